// Stand-in for the support library's DialogFragment: shows the view it makes in a Dialog with its theme.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment {
    private Bundle arguments;
    private Activity activity;
    private int theme;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The style argument is ignored here; in the library it also sets the dialog's frame, such as
     * no title.
     */
    public void setStyle(int style, int theme) {
        this.theme = theme;
    }

    public void show(FragmentTransaction transaction, String tag) {
        activity = transaction.activity;
        onCreate(null);
        Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(onCreateView(dialog.getLayoutInflater(), null, null));
        dialog.show();
    }
}
