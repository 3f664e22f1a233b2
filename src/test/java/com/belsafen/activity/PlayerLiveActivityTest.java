/*
 * Drives the two live players, PlayerLiveActivity and PlayerLiveActivityExo, under Robolectric
 * against the TestBackend rule's server, after LiveStores has seeded either an xtream or an m3u
 * source. Each test launches a player through start or open, acts on it with clicks, D-pad key
 * events or main-looper idling, then reads back what the player holds: the playing address taken
 * by reflection from its private exoPlayer, texts on screen, and the live recents and favourites
 * rows in AppDatabase. Every launched controller goes into started so close can destroy it once
 * the test ends. Database reads go through TestBackend.offMain, and where the screen's write may
 * still be pending they are polled with waitUntil.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Favorite;
import com.belsafen.database.History;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller a test builds, the MultipleScreenActivity one included, so close can
     * destroy each activity; without it launched players would stay undestroyed after their test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void close() {
        started.forEach(ActivityController::destroy);
    }

    /**
     * Opens a media3 live player on a category and waits for its channel, categories and guide.
     */
    private <T extends android.app.Activity> T open(Class<T> player, String catId) {
        T activity = start(player, catId);
        LiveStores.settle();
        return activity;
    }

    /**
     * Returns right after setup without LiveStores.settle, which lets
     * aCategoryTappedWhileTheChannelsLoadListsAndPlaysJustItsOwn tap a category while the channels
     * are still loading; the cat_id extra picks the category shown first.
     */
    private <T extends android.app.Activity> T start(Class<T> player, String catId) {
        // Callback.playPosLive is static, so it is cleared to 0 before every launch; otherwise a
        // value left by an earlier test, or by the other player class in the same loop, would
        // carry into this launch.
        Callback.playPosLive = 0;
        // setup() takes the activity through create, start, post-create, resume and visible before
        // it returns.
        ActivityController<T> controller = Robolectric.buildActivity(player, new Intent(app, player).putExtra("cat_id", catId)).setup();
        started.add(controller);
        return controller.get();
    }

    private static String playing(android.app.Activity activity) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so each
        // player class must declare its own exoPlayer field or this throws NoSuchFieldException.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("exoPlayer");
        field.setAccessible(true);
        // With no media item set, getCurrentMediaItem is null and this throws, so callers only use
        // it once a channel has been chosen.
        return ((ExoPlayer) field.get(activity)).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both player classes open category 10 and must play channel 101 at the base URL plus
     * demo/demo123/101.ts, titled Info Direct and numbered 001. The two launches leave two live
     * recents, and index 0, the newest as the guide test's ordering shows, must be 101.
     */
    @Test
    public void aCategorysChannelPlaysFromItsBuiltAddressAndIsRecordedAsRecent() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        for (Class<? extends android.app.Activity> player : List.of(PlayerLiveActivity.class, PlayerLiveActivityExo.class)) {
            android.app.Activity activity = open(player, "10");
            assertEquals(backend.server.baseUrl() + "demo/demo123/101.ts", playing(activity));
            assertEquals("Info Direct", text(activity, R.id.tv_player_title));
            assertEquals("001", text(activity, R.id.number));
        }
        // Polls until the second launch's recent row is there; Room rejects queries on the main
        // thread, hence offMain.
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).recentDao().getAllRecents("live")).size() == 2);
        assertEquals("101", TestBackend.offMain(() -> AppDatabase.getDatabase(app).recentDao().getAllRecents("live")).get(0).getIdObject());
    }

    /**
     * M3U channels carry their own stream_url, so the expected address is read from the first
     * channel JSHelper lists, and the player is opened on that channel's category_id.
     */
    @Test
    public void anM3uChannelPlaysFromItsOwnAddress() throws Exception {
        LiveStores.m3u(app, backend.server.baseUrl() + "m3u/demo.m3u");
        String first = JSHelper.getInstance(app).getLive("", false, 0).get(0).getStream_url();
        // Keeps an empty expected value from matching an empty played address in the equality
        // below.
        assertFalse(first.isEmpty());
        assertEquals(first, playing(open(PlayerLiveActivityExo.class, JSHelper.getInstance(app).getLive("", false, 0).get(0).getCategory_id())));
    }

    /**
     * UP moves from 101 to 102; two DOWNs then end on 101 rather than 103, so DOWN on the first
     * channel of category 10, which holds 101 to 103, does not wrap round. Tapping the category
     * strip at position 3 then switches to Sport One, channel 201.
     */
    @Test
    public void zappingAndTheCategoryStripChangeTheChannel() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        PlayerLiveActivity activity = open(PlayerLiveActivity.class, "10");
        activity.findViewById(R.id.iv_close_player_list).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(backend.server.baseUrl() + "demo/demo123/102.ts", playing(activity));
        assertEquals("002", text(activity, R.id.number));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(backend.server.baseUrl() + "demo/demo123/101.ts", playing(activity));

        RecyclerView categories = activity.findViewById(R.id.rv_cat);
        // Idling the main looper lets the strip lay out, so findViewHolderForAdapterPosition(3)
        // returns a holder instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        categories.findViewHolderForAdapterPosition(3).itemView.performClick();
        LiveStores.settle();
        assertEquals("Sport One", text(activity, R.id.tv_player_title));
        assertEquals(backend.server.baseUrl() + "demo/demo123/201.ts", playing(activity));
        LiveStores.settle();
    }

    /**
     * After two quick UPs the guide must stay hidden on 103 even if an earlier channel's guide
     * answer comes in late. After the category tap and one more UP, the newest three recents must
     * be 202, 201, 103 with no repeats. Both passes share one database, so the second pass checks
     * the top three again on top of the first pass's rows.
     */
    @Test
    public void theGuideAndTheRecentsFollowTheChannelOnceWhenZappingAndSwitchingCategory() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        for (Class<? extends android.app.Activity> player : List.of(PlayerLiveActivity.class, PlayerLiveActivityExo.class)) {
            android.app.Activity activity = open(player, "10");
            activity.findViewById(R.id.iv_close_player_list).performClick();
            // Two channels up before the first one's guide answers: 103 has no guide.
            activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            LiveStores.settle();
            assertEquals(View.GONE, activity.findViewById(R.id.epg_lin).getVisibility());

            ((RecyclerView) activity.findViewById(R.id.rv_cat)).findViewHolderForAdapterPosition(3).itemView.performClick();
            LiveStores.settle();
            activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            // Waits for 202 to reach the top before reading the top three, since the last UP's
            // recent row may land after the key press returns.
            TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).recentDao().getAllRecents("live")).get(0).getIdObject().equals("202"));
            assertEquals(List.of("202", "201", "103"), TestBackend.offMain(() -> AppDatabase.getDatabase(app).recentDao().getAllRecents("live")).stream().limit(3).map(History::getIdObject).collect(Collectors.toList()));
        }
    }

    /**
     * A category tapped while the first category's channels are held back must win: once the lock
     * is released, the player must play 201 and the channel list rv must hold only that category's
     * two channels.
     */
    @Test
    public void aCategoryTappedWhileTheChannelsLoadListsAndPlaysJustItsOwn() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        for (Class<? extends android.app.Activity> player : List.of(PlayerLiveActivity.class, PlayerLiveActivityExo.class)) {
            android.app.Activity activity;
            // The channels' store is held, so the first category's channels are still loading.
            synchronized (JSHelper.getInstance(app)) {
                activity = start(player, "10");
                RecyclerView categories = activity.findViewById(R.id.rv_cat);
                // Polls because the category strip may fill in after setup, and holder 3 must
                // exist before it can be clicked.
                TestBackend.waitUntil(() -> categories.findViewHolderForAdapterPosition(3) != null);
                categories.findViewHolderForAdapterPosition(3).itemView.performClick();
                // The click's posted main-thread work runs while the lock is still held, so the
                // tap is handled before the first category's channels finish loading.
                shadowOf(Looper.getMainLooper()).idle();
            }
            LiveStores.settle();
            assertEquals(backend.server.baseUrl() + "demo/demo123/201.ts", playing(activity));
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        }
    }

    /**
     * Category -1 is opened with favourite 101 already stored. With no channel, the favourite,
     * multiple-screen and ll_user_add buttons must neither finish the activity nor change
     * favourites, so 101 stays the only live favourite.
     */
    @Test
    public void theControllersButtonsLeaveAnEmptyChannelListAlone() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        // The insert goes through offMain because Room rejects writes on the main thread; the
        // lambda returns null because offMain takes a value-returning callable.
        TestBackend.offMain(() -> {
            AppDatabase.getDatabase(app).favoriteDao().insert(new Favorite("101", "live"));
            return null;
        });
        for (Class<? extends android.app.Activity> player : List.of(PlayerLiveActivity.class, PlayerLiveActivityExo.class)) {
            // No channel has been played yet, so Recent lists none.
            android.app.Activity activity = open(player, "-1");
            for (int id : new int[]{R.id.iv_player_fav, R.id.ll_multiple_screen, R.id.ll_user_add}) {
                activity.findViewById(id).performClick();
            }
            LiveStores.settle();
            assertFalse(activity.isFinishing());
            assertEquals(List.of("101"), TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getAllFavorites("live")).stream().map(History::getIdObject).collect(Collectors.toList()));
        }
    }

    /**
     * Resize mode 4 is AspectRatioFrameLayout's zoom, the mode the toast names. The play button
     * pauses, and an aspect click made while locked leaves the mode at 4. Back then unwinds step
     * by step: the first press hides rl_data and keeps the controller, the second hides the
     * controller, and only the third finishes.
     */
    @Test
    public void theControllerResizesPausesLocksAndBackClosesStepByStep() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        PlayerLiveActivity activity = open(PlayerLiveActivity.class, "10");
        PlayerView video = activity.findViewById(R.id.nSoftsPlayerView);
        activity.findViewById(R.id.ll_aspect_ratio).performClick();
        assertEquals(4, video.getResizeMode());
        assertEquals(app.getString(R.string.video_resize_zoom), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_play).performClick();
        assertFalse(video.getPlayer().getPlayWhenReady());
        activity.findViewById(R.id.iv_lock_player).performClick();
        activity.findViewById(R.id.ll_aspect_ratio).performClick();
        assertEquals(4, video.getResizeMode());

        activity.onBackPressed();
        // 300 ms of idle lets any delayed step of the first back press run before the visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.controller).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The first click stores 101 and shows fav_success, the second removes it and shows
     * fav_remove_success; the rows are polled because the toast is checked at once while the
     * database change may still be pending.
     */
    @Test
    public void theFavouriteButtonAddsAndRemovesTheChannel() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        PlayerLiveActivityExo activity = open(PlayerLiveActivityExo.class, "10");
        activity.findViewById(R.id.iv_player_fav).performClick();
        assertEquals(app.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getAllFavorites("live")).stream().map(History::getIdObject).collect(Collectors.toList()).equals(List.of("101")));
        activity.findViewById(R.id.iv_player_fav).performClick();
        assertEquals(app.getString(R.string.fav_remove_success), ShadowToast.getTextOfLatestToast());
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getAllFavorites("live")).isEmpty());
    }

    /**
     * After one second of idle with the list closed, the guide rows must show Now and Next with
     * their titles, epg_title must begin with the current programme followed by a space, and
     * progress_title must be at least 50. The ll_user_add popup must then list three programmes.
     */
    @Test
    public void theGuideShowsNowAndNextAndStartsTheProgressBar() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        for (Class<? extends android.app.Activity> player : List.of(PlayerLiveActivity.class, PlayerLiveActivityExo.class)) {
            android.app.Activity activity = open(player, "10");
            activity.findViewById(R.id.iv_close_player_list).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> texts = TestBackend.visibleTexts(activity.findViewById(R.id.rv_epg));
            assertTrue(texts.toString(), texts.containsAll(List.of("Now", "Morning Journal", "Next", "Midday Report")));
            assertTrue(text(activity, R.id.epg_title).startsWith("Morning Journal "));
            assertTrue(((ProgressBar) activity.findViewById(R.id.progress_title)).getProgress() >= 50);

            activity.findViewById(R.id.ll_user_add).performClick();
            LiveStores.settle();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            // The popup content is measured and laid out by hand at 480 by 800 so its rows exist
            // for visibleTexts to find.
            popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            popup.layout(0, 0, 480, 800);
            assertTrue(TestBackend.visibleTexts(popup).containsAll(List.of("Morning Journal", "Midday Report", "Evening Debate")));
        }
    }

    /**
     * The multiple-screen button must start an activity with stream_id 101; that intent is
     * replayed into MultipleScreenActivity, whose first player must play 101. Tapping the second
     * pane opens a list dialog, and picking its item 3 must put channel 201 on player_tow.
     */
    @Test
    public void multipleScreensPlayTheChannelAndAChosenOne() throws Exception {
        LiveStores.xtream(app, backend.server.baseUrl());
        open(PlayerLiveActivity.class, "10").findViewById(R.id.ll_multiple_screen).performClick();
        Intent intent = TestBackend.nextStartedActivity();
        assertEquals("101", intent.getStringExtra("stream_id"));
        ActivityController<MultipleScreenActivity> controller = Robolectric.buildActivity(MultipleScreenActivity.class, intent).setup();
        // Added so close destroys this screen too, along with its players.
        started.add(controller);
        MultipleScreenActivity screens = controller.get();
        TestBackend.waitUntil(() -> ((PlayerView) screens.findViewById(R.id.player_one)).getPlayer().getCurrentMediaItem() != null);
        assertEquals(backend.server.baseUrl() + "demo/demo123/101.ts", ((PlayerView) screens.findViewById(R.id.player_one)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        screens.findViewById(R.id.vw_player_tow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(3);
        assertEquals(backend.server.baseUrl() + "demo/demo123/201.ts", ((PlayerView) screens.findViewById(R.id.player_tow)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
