// Stand-in for the support library's DialogFragment: shows the view it makes in a Dialog with its theme.
package android.support.v4.a;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
    private Bundle arguments;
    private Activity activity;
    private int theme;

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Bundle i() {
        return arguments;
    }

    public void g(Bundle args) {
        arguments = args;
    }

    public Activity l() {
        return activity;
    }

    public void a(int style, int theme) {
        this.theme = theme;
    }

    public void a(t transaction, String tag) {
        activity = transaction.activity;
        a((Bundle) null);
        Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(a(dialog.getLayoutInflater(), null, null));
        dialog.show();
    }
}
