// Stand-in for the support library's ContextCompat: reads a colour.
package android.support.v4.b;

import android.content.Context;

public class b {

    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
