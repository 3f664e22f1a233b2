/*
 * Opens NotificationsActivity against the TestBackend server and waits for its progress bar to go
 * GONE, which ends both a load that succeeds and one that fails. One test lays the list out and
 * reads a row's title, text and date; the other stops the server first and expects the empty state
 * with an empty adapter.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private NotificationsActivity open() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_bar);
        TestBackend.waitUntil(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsTheBackendsNotifications() {
        RecyclerView list = open().findViewById(R.id.recycle_view);
        // A 2000-pixel-tall list has room for every row, so the three children are all the
        // notifications the backend sends.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 2000);
        assertEquals(3, list.getChildCount());
        List<String> row = TestBackend.visibleTexts(list.getChildAt(1));
        assertEquals(List.of("New channels", "Sports channels were added.", "2026-12-08"), row);
    }

    @Test
    public void failedLoadShowsTheEmptyState() {
        // Stopping the server before the activity is built makes its request fail.
        backend.server.stop();
        NotificationsActivity activity = open();
        assertTrue(activity.findViewById(R.id.ll_empty_try).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }
}
