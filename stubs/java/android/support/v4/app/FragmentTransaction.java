// Stand-in for the support library's fragment transaction: carries the activity a dialog fragment shows on.
package android.support.v4.app;

import android.app.Activity;

public class FragmentTransaction {
    final Activity activity;

    FragmentTransaction(Activity activity) {
        this.activity = activity;
    }
}
