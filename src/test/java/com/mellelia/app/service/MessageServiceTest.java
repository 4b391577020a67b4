/*
 * Checks the background notice service against TestServer. Both notice cursors are moved back, and
 * the notices that should become notifications are worked out from the seeded Store. The service
 * is started, and the test waits until its notices are posted and its Bluetooth table is
 * refreshed. Each notification's tap intent is then checked, and one of them opens the detail
 * screen. The expected set and the newest urgent notice come from the seed data before the service
 * runs, so the result depends on that data's publish times and order.
 */
package com.mellelia.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.notice.NoticeDetailAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The notice push: the service asks for the notices published since its cursors, posts a
 * notification for each new urgent one and each new normal one the server marks for push, and a
 * tap opens the notice's detail; it also refreshes the stations' Bluetooth table.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Test
    public void newNoticesArePostedAndATapOpensTheirDetail() {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // the cursors: three and a half hours ago
        Date since = new Date(System.currentTimeMillis() - 210 * 60 * 1000L);
        AppUtil.setLatestUgentNoticeTime(since);
        AppUtil.setLatestNormalNoticeTime(since);
        List<Notice> expected = new ArrayList<Notice>();
        Notice newestUrgent = null;
        for (Notice n : Store.get().notices.notices) {
            // This is the same rule the service applies. A notice after the cursor counts if it is
            // an emergency or is marked for push, and an unmarked normal notice is left out.
            if (n.getPublishTime().after(since) && (n.getType() == NoticeType.emergency || n.isIsPush())) {
                expected.add(n);
                // Only the first emergency found is kept, so this expects Store to list notices
                // newest first. The cursor check further down relies on that.
                if (n.getType() == NoticeType.emergency && newestUrgent == null) {
                    newestUrgent = n;
                }
            }
        }
        // Pins the seed data. If a matching notice is added or removed, the test fails here rather
        // than timing out on the notification count.
        assertEquals(3, expected.size());

        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both conditions are awaited because the notice posts and the table refresh finish
        // independently. A non-null modify time shows the Bluetooth refresh has stored its result.
        TestUtil.waitUntil(() -> shadowOf(nm).size() == 3
                && AppUtil.getDBHelper().getSiteBluetoothLastModifyTime() != null);
        service.destroy();
        // After posting, the urgent cursor has moved to the newest urgent publish time, so another
        // run would not post that notice again.
        assertEquals(newestUrgent.getPublishTime(), AppUtil.getLatestUgentNoticeTime());
        // The first beacon's modify time is what the database helper is expected to have saved
        // from the refresh.
        assertEquals(Store.get().home.beacons.get(0).getModifyTime(), AppUtil.getDBHelper().getSiteBluetoothLastModifyTime());

        List<String> titles = new ArrayList<String>();
        Intent urgentTap = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The shadow returns the Intent wrapped in the PendingIntent, so its target and extras
            // can be read without sending it.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(NoticeDetailAct.class.getName(), tap.getComponent().getClassName());
            Notice notice = (Notice) tap.getSerializableExtra("notice");
            titles.add(notice.getTitle());
            // Compared by id because the extra is a deserialized copy, not the Store object.
            if (notice.getId().equals(newestUrgent.getId())) {
                urgentTap = tap;
            }
        }
        for (Notice n : expected) {
            // Titles are matched as a set, so the order in which notifications were posted is not
            // checked.
            assertTrue(n.getTitle(), titles.contains(n.getTitle()));
        }

        // the tap's intent carries what the detail screen reads
        assertNotNull(urgentTap);
        // Building the detail from the exact tap intent shows that the "notice" extra alone is
        // enough to render it. A visible bottom toolbar is the check.
        NoticeDetailAct detail = Robolectric.buildActivity(NoticeDetailAct.class, urgentTap).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_toolbar).getVisibility());
    }
}
