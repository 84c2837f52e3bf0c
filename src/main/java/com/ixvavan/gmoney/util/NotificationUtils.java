/*
 * Removes every notification this app has posted, through cancelAll on the system
 * NotificationManager.
 */
package com.ixvavan.gmoney.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
