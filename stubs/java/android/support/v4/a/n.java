// Stand-in for the support library's fragment manager: begins transactions on its activity.
package android.support.v4.a;

import android.app.Activity;

public class n {
    private final Activity activity;

    public n(Activity activity) {
        this.activity = activity;
    }

    public t a() {
        return new t(activity);
    }
}
