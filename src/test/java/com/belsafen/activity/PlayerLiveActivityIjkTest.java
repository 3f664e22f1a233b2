/*
 * Drives the IJK live players, the full-screen PlayerLiveActivityIjk and the list screen
 * PlayerLiveActivityListeIjk, for an Xtream profile whose live stores LiveStores fills before each
 * test. ShadowMediaPlayer takes the place of decoding: every platform player created is recorded
 * in players, and the last one's data source tells which stream address plays. Each screen is
 * built through setup, waited on until its channel list has an adapter, then settled so the
 * background loads and guide requests have answered; after each test close destroys every
 * controller. The tests zap with keys, tap categories and rows, search by text and by voice, and
 * check guides, favourites, retries and full screen.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.database.AppDatabase;
import com.belsafen.item.live.ItemLive;
import com.skyfishjy.library.RippleBackground;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveActivityIjkTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer in the order made; the last one is the one now playing.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Controllers built by the tests, each destroyed in close.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Media does not decode here: the platform players NSTPlayer opens take any address, and the
     * test reads the one each was given.
     */
    @Before
    public void mediaPlayers() throws Exception {
        // Every data source is answered with a default MediaInfo, and the create listener records
        // each player as it is made; both are set before LiveStores loads the panel's live stores.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        LiveStores.xtream(app, backend.server.baseUrl());
    }

    @After
    public void close() {
        started.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T open(Class<T> player, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        started.add(controller);
        // An adapter on rv means the first channel list has come; settle then waits for the guide
        // and Room work before any assertion.
        TestBackend.waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.rv)).getAdapter() != null);
        LiveStores.settle();
        return controller.get();
    }

    private void assertPlaying(String streamId) {
        // The address is the base URL, the user and password, then the stream id with ".ts":
        // stream 201 gives base + "demo/demo123/201.ts".
        assertEquals(DataSource.toDataSource(backend.server.baseUrl() + "demo/demo123/" + streamId + ".ts"), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    /**
     * iv_play pauses the playing platform player, and a second click resumes it.
     */
    private void assertPlayPauses(Activity activity) {
        // Taken before the clicks, so the same player is checked through the pause and the resume.
        MediaPlayer playing = players.get(players.size() - 1);
        activity.findViewById(R.id.iv_play).performClick();
        assertFalse(playing.isPlaying());
        activity.findViewById(R.id.iv_play).performClick();
        assertTrue(playing.isPlaying());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> channels() {
        // Reads the list screen's static arrayListLive, which the tests treat as the channels now
        // listed.
        return PlayerLiveActivityListeIjk.arrayListLive.stream().map(ItemLive::getName).collect(Collectors.toList());
    }

    @Test
    public void theIjkPlayerPlaysTheBuiltAddressStartsTheGuideAndZaps() {
        // Category "11" is Sports: its first channel, Sport One, plays stream 201 and is numbered
        // "001".
        PlayerLiveActivityIjk activity = open(PlayerLiveActivityIjk.class, new Intent(app, PlayerLiveActivityIjk.class).putExtra("cat_id", "11"));
        assertPlaying("201");
        assertEquals("Sport One", text(activity, R.id.tv_player_title));
        assertEquals("001", text(activity, R.id.number));
        // A second of main-looper time lets the guide's current programme and its progress show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(activity, R.id.epg_title).startsWith("Morning Journal "));
        assertTrue(((ProgressBar) activity.findViewById(R.id.progress_title)).getProgress() >= 50);
        assertPlayPauses(activity);

        // With the channel list closed, DPAD_UP moves to the next channel, stream 202, numbered
        // "002".
        activity.findViewById(R.id.iv_close_player_list).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertPlaying("202");
        assertEquals("002", text(activity, R.id.number));
        // The aspect-ratio button moves to fixed width and says so in a toast.
        activity.findViewById(R.id.ll_aspect_ratio).performClick();
        assertEquals(app.getString(R.string.video_resize_fixed_width), ShadowToast.getTextOfLatestToast());
        LiveStores.settle();
    }

    private static void clickCategory(Activity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.rv_cat)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_cat).performClick();
    }

    /**
     * Categories: Favourite, Recent, France News, Sports, Kids. The channels are read while the
     * test holds the store, so the tap comes before the first page.
     */
    @Test
    public void aCategoryTappedBeforeTheFirstPageIsListedAndEachCategoryStartsPlayingOnce() {
        PlayerLiveActivityIjk activity;
        // The JSHelper instance's lock is held from setup until the tap, so the screen's read of
        // the channels waits and the Kids tap (position 4) lands first; the lock is let go before
        // waiting on rv, which needs that read.
        synchronized (JSHelper.getInstance(app)) {
            ActivityController<PlayerLiveActivityIjk> controller = Robolectric.buildActivity(PlayerLiveActivityIjk.class, new Intent(app, PlayerLiveActivityIjk.class).putExtra("cat_id", "11")).setup();
            started.add(controller);
            activity = controller.get();
            TestBackend.waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.rv_cat)).getAdapter() != null);
            clickCategory(activity, 4);
        }
        TestBackend.waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter() != null);
        LiveStores.settle();
        assertEquals(List.of("Cartoon Time"), PlayerLiveActivityIjk.arrayListLive.stream().map(ItemLive::getName).collect(Collectors.toList()));
        assertPlaying("301");

        // Tapping France News (position 2) must make exactly one new player, playing 101.
        int opened = players.size();
        clickCategory(activity, 2);
        LiveStores.settle();
        assertPlaying("101");
        assertEquals(opened + 1, players.size());
        assertEquals("Info Direct", text(activity, R.id.tv_player_title));
    }

    /**
     * Two zaps before either guide answers: the guide shows the last channel's now and next once.
     */
    @Test
    public void aQuickSecondZapShowsOnlyTheLastChannelsGuide() {
        PlayerLiveActivityIjk activity = open(PlayerLiveActivityIjk.class, new Intent(app, PlayerLiveActivityIjk.class).putExtra("cat_id", "11"));
        activity.findViewById(R.id.iv_close_player_list).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // UP then DOWN brings the zap back to 201, the channel the guide must show.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        LiveStores.settle();
        assertPlaying("201");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_epg)).getAdapter().getItemCount());
    }

    @Test
    public void aFailingAddressIsRetriedForFiveSecondsThenTheRetryButtonPlaysItAgain() {
        // Every open of stream 201 now throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(backend.server.baseUrl() + "demo/demo123/201.ts"), new IOException("refused"));
        PlayerLiveActivityIjk activity = open(PlayerLiveActivityIjk.class, new Intent(app, PlayerLiveActivityIjk.class).putExtra("cat_id", "11"));
        int opened = players.size();
        // After 3 s more players have been made, the retries, and the reset button is still
        // hidden; after 6 s in all, past the five seconds, it shows with the server-error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(players.size() > opened);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_reset).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_reset).getVisibility());
        assertEquals(app.getString(R.string.err_server_error), ShadowToast.getTextOfLatestToast());

        int failed = players.size();
        // The reset click makes exactly one new player.
        activity.findViewById(R.id.iv_reset).performClick();
        assertEquals(failed + 1, players.size());
        LiveStores.settle();
    }

    @Test
    public void theListScreenShowsTheFirstCategoryAndPlaysTheClickedChannel() {
        // With no cat_id the list screen shows five categories and lists France News' three
        // channels, playing 101.
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_cat)).getAdapter().getItemCount());
        assertEquals(List.of("Info Direct", "Paris Actu", "Monde 24"), channels());
        assertPlaying("101");
        assertTrue(TestBackend.visibleTexts(activity.findViewById(R.id.rv_epg2)).containsAll(List.of("Now", "Morning Journal", "Next", "Midday Report")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((ProgressBar) activity.findViewById(R.id.progress_title)).getProgress() >= 50);
        assertPlayPauses(activity);

        ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPlaying("102");
        assertEquals("Paris Actu", text(activity, R.id.tv_player_title2));
        // The favourite goes to the channel playing, 102, counted under type "live".
        activity.findViewById(R.id.iv_player_fav2).performClick();
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getFavCount("live")) == 1);

        // Full screen hides the left and bottom panels; the first back leaves the left one hidden,
        // the second shows it again without finishing the screen.
        activity.findViewById(R.id.iv_fullscreen2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.leftplayer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomplayer).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.leftplayer).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leftplayer).getVisibility());
        assertFalse(activity.isFinishing());
        LiveStores.settle();
    }

    /**
     * The list screen's categories are rows: a tapped one starts its first channel once. An empty
     * Favourite category leaves the channel playing, and the favourite button then does nothing
     * (no channel of the list is at the playing position).
     */
    @Test
    public void theListScreensCategoryStartsPlayingOnceAndAnEmptyOneKeepsTheChannel() {
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        int opened = players.size();
        ((RecyclerView) activity.findViewById(R.id.rv_cat)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // Sports (position 3) lists its two channels and plays 201 with exactly one new player.
        LiveStores.settle();
        assertEquals(List.of("Sport One", "Sport Extra"), channels());
        assertPlaying("201");
        assertEquals(opened + 1, players.size());

        ((RecyclerView) activity.findViewById(R.id.rv_cat)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The Favourite category (position 0) is empty; no toast follows the favourite click, and
        // 201 keeps playing.
        LiveStores.settle();
        assertEquals(List.of(), channels());
        activity.findViewById(R.id.iv_player_fav2).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertPlaying("201");
        LiveStores.settle();
    }

    /**
     * Three quick row taps before any guide answers: Monde 24's guide is empty, and only the last
     * channel's now and next show.
     */
    @Test
    public void quickRowTapsOnTheListScreenShowOnlyTheLastChannelsGuide() {
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Rows 1, 2 and 1 again are tapped before any guide answers; 102, the last, plays and its
        // guide holds two rows.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        LiveStores.settle();
        assertPlaying("102");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_epg2)).getAdapter().getItemCount());
    }

    /**
     * A search result played from the Kids category (one channel) keeps playing when the search
     * is left and the category listed again.
     */
    @Test
    public void leavingASearchKeepsItsPlayedChannel() {
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        ((RecyclerView) activity.findViewById(R.id.rv_cat)).findViewHolderForAdapterPosition(4).itemView.performClick();
        LiveStores.settle();
        activity.findViewById(R.id.ivSearch).performClick();
        EditText search = activity.findViewById(R.id.text_search);
        // Searching "sport" from the Kids category lists the two Sports channels.
        search.setText("sport");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> channels().equals(List.of("Sport One", "Sport Extra")));
        LiveStores.settle();
        ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPlaying("202");

        // Leaving the search lists Kids again, while the channel chosen in the search, 202, keeps
        // playing.
        activity.findViewById(R.id.iv_back_page).performClick();
        LiveStores.settle();
        assertEquals(List.of("Cartoon Time"), channels());
        assertPlaying("202");
    }

    @Test
    public void aTypedSearchOfThreeCharactersListsTheMatchingChannels() {
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        activity.findViewById(R.id.ivSearch).performClick();
        EditText search = activity.findViewById(R.id.text_search);
        // "sp" has only two characters, so the list stays on France News' channels.
        search.setText("sp");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Info Direct", "Paris Actu", "Monde 24"), channels());

        // "SPORT" in capitals still finds both Sports channels.
        search.setText("SPORT");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitUntil(() -> channels().equals(List.of("Sport One", "Sport Extra")));

        activity.findViewById(R.id.iv_back_page).performClick();
        LiveStores.settle();
        assertEquals(List.of("Info Direct", "Paris Actu", "Monde 24"), channels());
    }

    @Test
    public void aVoiceSearchRunsTheSameSearchWhileTheRippleShows() {
        PlayerLiveActivityListeIjk activity = open(PlayerLiveActivityListeIjk.class, new Intent(app, PlayerLiveActivityListeIjk.class));
        // The mic asks for RECORD_AUDIO; the grant, passed with request code 100, starts the
        // speech recognizer with an intent.
        activity.findViewById(R.id.ivSpeak).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertNotNull(recognizer.getLastRecognizerIntent());

        RippleBackground ripple = activity.findViewById(R.id.content);
        // The ripple runs from the beginning of speech until results arrive; the result "cartoon"
        // is written into the search box and searched.
        activity.onBeginningOfSpeech();
        assertTrue(ripple.isRippleAnimationRunning());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("cartoon")));
        recognizer.triggerOnResults(results);
        TestBackend.waitUntil(() -> channels().equals(List.of("Cartoon Time")));
        assertFalse(ripple.isRippleAnimationRunning());
        assertEquals("cartoon", text(activity, R.id.text_search));

        // The BACK key leaves the search and lists France News' channels again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LiveStores.settle();
        assertEquals(List.of("Info Direct", "Paris Actu", "Monde 24"), channels());
    }
}
