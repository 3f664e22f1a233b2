package com.belsafen.Util;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class MyNotificationListenerService extends NotificationListenerService {

    /**
     * Static, so one count is shared by the whole process and starts at 0 again after a restart.
     * Only posts and removals seen while the listener is bound are counted.
     */
    private static int unreadNotificationCount = 0;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Check if the notification is yours (filter by package name)
        if (sbn.getPackageName().equals("com.belsafen")) {
            unreadNotificationCount++;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Decrease count if notification is removed
        if (sbn.getPackageName().equals("com.belsafen")) {
            // A removal that was never counted would otherwise make the count negative.
            unreadNotificationCount = Math.max(unreadNotificationCount - 1, 0);  // Ensure count doesn't go below 0
        }
    }

    // Method to get the count of unread notifications
    public static int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }
}
