/*
 * Holds the second counter that MyFirebaseMessagingService adds and resets.
 */
package com.dralevan.utility.firebase;

public class NotificationReceiver {
    /** Notifications received while the app was not running, and not read yet. */
    public static int unreadCount;
}
