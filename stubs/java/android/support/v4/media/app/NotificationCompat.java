// Stand-in for the support library's media notification style (NotificationCompat.MediaStyle): hands on to Notification.MediaStyle.
package android.support.v4.media.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.media.session.MediaSessionCompat;

public class NotificationCompat {
    public static class MediaStyle {
        private final Notification.MediaStyle style = new Notification.MediaStyle();
        private MediaSessionCompat.Token token;
        private boolean showCancelButton;
        private PendingIntent cancelIntent;

        /** Keeps the compat token: the in-process session has no framework token to give the style. */
        public MediaStyle setMediaSession(MediaSessionCompat.Token token) {
            this.token = token;
            return this;
        }

        public MediaStyle setShowActionsInCompactView(int... actions) {
            style.setShowActionsInCompactView(actions);
            return this;
        }

        /**
         * Stored, never applied; the library uses it only before Lollipop.
         */
        public MediaStyle setShowCancelButton(boolean show) {
            showCancelButton = show;
            return this;
        }

        public MediaStyle setCancelButtonIntent(PendingIntent intent) {
            cancelIntent = intent;
            return this;
        }

        public Notification.MediaStyle getStyle() {
            return style;
        }
    }
}
