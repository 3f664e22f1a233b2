/*
 * Checks that MyNotificationListenerService's static unread count rises only for notifications
 * posted by com.belsafen, ignores removals from other packages, and stops at zero when more
 * removals arrive than posts.
 */
package com.belsafen.Util;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationListenerServiceTest {

    /**
     * Both package arguments are pkg, with id 1 and an empty Notification, so calls differ only by
     * package.
     */
    private static StatusBarNotification from(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0L);
    }

    @Test
    public void onlyThisPackageCountsAndTheCountNeverGoesBelowZero() {
        MyNotificationListenerService service = new MyNotificationListenerService();
        // The count is static and may carry over between tests, so the expected values are
        // relative to it.
        int before = MyNotificationListenerService.getUnreadNotificationCount();
        service.onNotificationPosted(from("com.belsafen"));
        service.onNotificationPosted(from("com.other.app"));
        assertEquals(before + 1, MyNotificationListenerService.getUnreadNotificationCount());
        service.onNotificationRemoved(from("com.other.app"));
        assertEquals(before + 1, MyNotificationListenerService.getUnreadNotificationCount());
        // Runs before + 2 removals, one more than the count holds, so the last one would push it
        // below zero without a floor.
        for (int i = 0; i <= before + 1; i++) {
            service.onNotificationRemoved(from("com.belsafen"));
        }
        assertEquals(0, MyNotificationListenerService.getUnreadNotificationCount());
    }
}
