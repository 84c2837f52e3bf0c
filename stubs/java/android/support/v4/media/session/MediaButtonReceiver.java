// Stand-in for the support library's MediaButtonReceiver: builds the PendingIntent for a media button action.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MediaButtonReceiver {
    public static final String EXTRA_ACTION = "android.support.v4.media.session.action";

    /** A service PendingIntent for ACTION_MEDIA_BUTTON in the caller's package, carrying the action. */
    public static PendingIntent buildMediaButtonPendingIntent(Context context, long action) {
        // Puts the action, where the library puts a KeyEvent.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_ACTION, action);
        return PendingIntent.getService(context, (int) action, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
