/*
 * Tracks unread messages in two counters, this one and NotificationReceiver's; clearing
 * notifications zeroes both, and the badge value is their sum.
 */
package com.dralevan.utility.firebase;

import android.app.NotificationManager;
import android.content.Context;

import unnamed.AppConfig;

public class MyFirebaseMessagingService {
    /** Messages received and not read yet. */
    public static int unreadCount;

    /** Removes the app's notifications; they count as read. */
    public static void cancelNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        unreadCount = 0;
        // Both counters are reset, so the sum updateBadge logs drops to zero.
        NotificationReceiver.unreadCount = 0;
    }

    /** The launcher has no badge to set here, so the count is logged. */
    public static void updateBadge(Context context) {
        AppConfig.log("badge", String.valueOf(unreadCount + NotificationReceiver.unreadCount));
    }
}
