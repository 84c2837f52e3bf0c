// Stand-in for the support library's media notification style (NotificationCompat.MediaStyle as a_2.a_3): hands on to Notification.MediaStyle.
package android.support.v4.media.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.media.session.MediaSessionCompat;

public class a_2 {
    public static class a_3 {
        private final Notification.MediaStyle style = new Notification.MediaStyle();
        private MediaSessionCompat.Token token;
        private boolean showCancelButton;
        private PendingIntent cancelIntent;

        /** Keeps the compat token: the in-process session has no framework token to give the style. */
        public a_3 a(MediaSessionCompat.Token token) {
            this.token = token;
            return this;
        }

        public a_3 a(int... actions) {
            style.setShowActionsInCompactView(actions);
            return this;
        }

        public a_3 a(boolean show) {
            showCancelButton = show;
            return this;
        }

        public a_3 a(PendingIntent intent) {
            cancelIntent = intent;
            return this;
        }

        public Notification.MediaStyle getStyle() {
            return style;
        }
    }
}
