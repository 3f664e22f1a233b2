/*
 * Tests the programme guide in EpgActivity for category 10 against TestBackend's server. openGuide
 * logs in, runs LoadLive to load the live channels, opens the guide and lays its list out at
 * 1280x720 so rows have view holders. The tests read rows by adapter position: row 0 holds the
 * channel logos, and rows 1 to 3 each hold one channel's programmes. They check titles, a channel
 * with no programmes, the text shown on focus, and the hour labels following the programme scroll.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.adapter.epg.ItemPost;
import com.belsafen.asyncTask.LoadLive;
import com.belsafen.interfaces.LiveListener;
import com.belsafen.item.live.ItemEpg;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EpgActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openGuide, which every test calls first, and read back by reflection for its private
     * rows.
     */
    private EpgActivity activity;
    private RecyclerView rv;

    /**
     * Behind the licence, logged in to the demo panel with its live channels loaded, opens the guide
     * of "France News" (channels 101, 102 and 103, the last without EPG id) until all programmes came.
     */
    private void openGuide() {
        SharedPref sharedPref = new SharedPref(app);
        sharedPref.setLoginDetails("demo", "demo123", "", 1, "Active", "1893456000", "0", "1", "", "2", true,
                "1.5.12", 2, backend.server.baseUrl(), "", "", "http", "", 0, "", "UTC", "5", "ts");
        sharedPref.setIsLogged(true);
        String[] loaded = {null};
        // Only onEnd sets loaded, so if LoadLive cancels instead, waitUntil times out and fails.
        new LoadLive(app, new LiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success) {
                loaded[0] = success;
            }

            @Override
            public void onCancel(String message) {
            }
        }).execute();
        TestBackend.waitUntil(() -> loaded[0] != null);
        // The category id is passed as the string extra cat_id.
        activity = Robolectric.buildActivity(EpgActivity.class, new Intent(app, EpgActivity.class).putExtra("cat_id", "10")).setup().get();
        rv = activity.findViewById(R.id.rv_epg);
        // the logo row, three channel rows and the progress row, which goes once every channel answered
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        // Measuring and laying out at a fixed 1280x720 gives the rows view holders that row can
        // look up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1280, 720);
    }

    /**
     * Finds the view with this id inside the row at that adapter position; the row must be laid
     * out.
     */
    private RecyclerView row(int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theGuideListsTheCategorysChannelsWithTheirDecodedProgrammes() {
        openGuide();
        // Row 0 holds one logo per channel: 101, 102 and 103.
        assertEquals(3, row(0, R.id.rv_home_cat).getChildCount());
        List<String> programmes = List.of("Morning Journal", "Midday Report", "Evening Debate");
        // Rows 1 and 2, the channels with EPG ids, show the same three programmes in time order.
        assertEquals(programmes, TestBackend.visibleTexts(row(1, R.id.rv_home_cat)));
        assertEquals(programmes, TestBackend.visibleTexts(row(2, R.id.rv_home_cat)));
    }

    @Test
    public void aChannelWithoutProgrammesStillHasItsLogo() {
        openGuide();
        // Row 3 is channel 103, which has no EPG id, so its programme list has no children.
        assertEquals(0, row(3, R.id.rv_home_cat).getChildCount());
        // Its logo is still the third child of the logo row, with an image URL on the server's
        // img/103.png.
        SimpleDraweeView logo = (SimpleDraweeView) row(0, R.id.rv_home_cat).getChildAt(2);
        assertTrue(logo.getController().toString().contains(backend.server.baseUrl() + "img/103.png"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void focusingAProgrammeShowsItsTitleAndTimes() throws Exception {
        openGuide();
        // Focuses the second programme of row 2; the screen's epg_title text follows the focused
        // programme.
        row(2, R.id.rv_home_cat).getChildAt(1).findViewById(R.id.parent_relative).requestFocus();
        // The expected times are read from the activity's private arrayList, whose index 2 is the
        // same row, so the test fixes no timestamps of its own.
        Field rows = EpgActivity.class.getDeclaredField("arrayList");
        rows.setAccessible(true);
        ItemEpg programme = ((ArrayList<ItemPost>) rows.get(activity)).get(2).getArrayListEpg().get(1);
        // Timestamps are seconds, multiplied by 1000 for the formatter, which uses the default
        // time zone. For example, a start of 3600 gives 01:00 in UTC.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        assertEquals("Midday Report " + time.format(Long.parseLong(programme.getStartTimestamp()) * 1000) + " - "
                        + time.format(Long.parseLong(programme.getStopTimestamp()) * 1000),
                ((TextView) activity.findViewById(R.id.epg_title)).getText().toString());
    }

    /**
     * On a 2x screen a programme cell is as tall as its dimension, the hour labels start at the
     * programme on now (half an hour in), and after a rebind they follow the programmes' scroll once.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theHourLabelsStayOverTheProgrammes() {
        openGuide();
        // getDimension returns _20sdp in xhdpi pixels as a float; the cast drops the fraction, and
        // the result must equal the cell's height.
        assertEquals((int) app.getResources().getDimension(R.dimen._20sdp), row(1, R.id.rv_home_cat).getChildAt(0).findViewById(R.id.parent_relative).getLayoutParams().height);
        // Rebinding every row and laying out again is the case the hour labels must recover from.
        rv.getAdapter().notifyDataSetChanged();
        rv.layout(0, 0, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView timer = row(1, R.id.rv_timer);
        // The labels start already scrolled to the programme on now, so the offset is positive.
        int start = timer.computeHorizontalScrollOffset();
        assertTrue(String.valueOf(start), start > 0);
        // Scrolling the programmes 50 px must move the hour labels by exactly 50 px.
        row(1, R.id.rv_home_cat).scrollBy(50, 0);
        assertEquals(start + 50, timer.computeHorizontalScrollOffset());
    }
}
