// Stand-in for the support library's Fragment: empty, so that Glide's class checks resolve.
package android.support.v4.app;

public class Fragment {
}
