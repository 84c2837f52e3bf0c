// Stand-in for the support library's FragmentActivity: empty, so that Glide's class checks resolve.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
