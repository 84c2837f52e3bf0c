// Stand-in for the support library's NotificationCompat (ab) with its builder d: hands on to Notification.Builder.
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.media.a.a_2;

public class ab {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public d a(a_2.a_3 style) {
            builder.setStyle(style.getStyle());
            return this;
        }

        public d b(int color) {
            builder.setColor(color);
            return this;
        }

        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d b(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public d c(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        public d a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
