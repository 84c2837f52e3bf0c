// Stand-in for the support library's fragment transaction: carries the activity a dialog fragment shows on.
package android.support.v4.a;

import android.app.Activity;

public class t {
    final Activity activity;

    t(Activity activity) {
        this.activity = activity;
    }
}
