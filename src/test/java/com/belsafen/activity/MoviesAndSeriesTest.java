/*
 * Drives the movie and series screens under Robolectric against the TestBackend rule's server.
 * setUp logs a profile in and fills the movie, series and live stores; each test then builds
 * activities from intents, waits until they have drawn, and clicks through them. Movie details
 * feed the favourite and recent lists that VodFavFragment shows. Series details hand an episode to
 * PlayerEpisodesActivity through Callback's static fields, and that player is checked for its
 * address, resume dialog, speed, audio track, resize and favourite. Room counts are read off the
 * main thread and polled with waitUntil, because the writes end on background tasks.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.player.CustomPlayerView;
import com.belsafen.asyncTask.LoadCatalogueTest;
import com.belsafen.asyncTask.LoadLive;
import com.belsafen.asyncTask.LoadMovies;
import com.belsafen.asyncTask.LoadSeries;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.fragment.VodFavFragment;
import com.belsafen.item.series.ItemEpisodes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesAndSeriesTest {

    /**
     * Each test gets its own server; its base URL is the panel address given to the login, and its
     * data() JSON is what the panel serves.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The Robolectric application, used as context for intents, strings and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts logged in with all three catalogues loaded, so the details screens
        // find their streams in the stores.
        loginAndLoad(backend);
    }

    /**
     * Behind the licence: the login state a profile login leaves, and the stores filled by the
     * catalogue loads from the stand-in panel.
     */
    static void loginAndLoad(TestBackend backend) {
        Application app = RuntimeEnvironment.getApplication();
        // The user and password given here reappear in every stream address the players build,
        // e.g. series/demo/demo123/... below.
        LoadCatalogueTest.login(new SharedPref(app), "demo", "demo123", backend.server.baseUrl());
        // The loads run one after another: run returns only once the task has answered, and each
        // answer must be "1" before the next load starts.
        assertEquals("1", LoadCatalogueTest.run(answer -> new LoadMovies(app, answer).execute()));
        assertEquals("1", LoadCatalogueTest.run(answer -> new LoadSeries(app, answer).execute()));
        assertEquals("1", LoadCatalogueTest.run(answer -> new LoadLive(app, answer).execute()));
    }

    /**
     * The texts of a screen, once laid out on a 1920x1080 screen.
     */
    static List<String> shown(Activity activity) {
        // Measuring and laying out the decor view at exactly 1920x1080 makes the RecyclerViews
        // bind the rows that fit, so visibleTexts can read them. Callers also call shown only for
        // this layout, before reaching rows with findViewHolderForAdapterPosition.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        return TestBackend.visibleTexts(root);
    }

    /**
     * Opens the movie details through setup (create, start, resume) with the id and name extras,
     * then waits until more than eight texts show, which this screen reaches only once the panel's
     * movie info has filled it.
     */
    private DetailsMovieActivity openMovie(String id, String name) {
        Intent intent = new Intent(app, DetailsMovieActivity.class).putExtra("stream_id", id).putExtra("stream_name", name);
        DetailsMovieActivity activity = Robolectric.buildActivity(DetailsMovieActivity.class, intent).setup().get();
        TestBackend.waitUntil(() -> shown(activity).size() > 8);
        return activity;
    }

    /**
     * VodFavFragment in a host screen, once it has listed its movies or shown its empty view.
     */
    private FragmentActivity listed(int index) {
        // A bare FragmentActivity hosts the fragment in android.R.id.content; commitNow adds it at
        // once, so its views exist before the wait starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, VodFavFragment.newInstance(index)).commitNow();
        // The fragment ends in one of two states: an adapter on rv when it has movies, or a child
        // in fl_empty when it has none; either one ends the wait.
        TestBackend.waitUntil(() -> ((RecyclerView) host.findViewById(R.id.rv)).getAdapter() != null
                || ((ViewGroup) host.findViewById(R.id.fl_empty)).getChildCount() > 0);
        return host;
    }

    @Test
    public void movieDetailsShowThePanelInfoAndFeedTheFavouritesAndRecents() {
        // Before any click the favourites list (index 0) shows only the no-data text.
        assertEquals(List.of(app.getString(R.string.err_no_data_found)), shown(listed(0)));

        DetailsMovieActivity details = openMovie("501", "Night Chase");
        List<String> texts = shown(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("Night Chase", "A courier races across the city before dawn.", "Action", "J. Weber", "01:42:00")));
        // The heart click writes the favourite on a background task, so the count of "movie"
        // favourites is polled off the main thread until it reaches 1.
        details.findViewById(R.id.iv_fav).performClick();
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getFavCount("movie")) == 1);

        // A new host reads the favourites afresh from the database.
        FragmentActivity favourites = listed(0);
        assertEquals(List.of("Night Chase"), shown(favourites));
        // its view made anew, the fragment lists its movies again, once each
        Fragment fragment = favourites.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach destroys the fragment's view and attach builds a new one on the same fragment
        // instance, so the reload runs with the fragment's earlier state still held; the one-row
        // check below shows nothing was doubled.
        favourites.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        favourites.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        TestBackend.waitUntil(() -> ((RecyclerView) favourites.findViewById(R.id.rv)).getAdapter() != null
                || ((ViewGroup) favourites.findViewById(R.id.fl_empty)).getChildCount() > 0);
        assertEquals(List.of("Night Chase"), shown(favourites));
        ((RecyclerView) favourites.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click starts DetailsMovieActivity with that movie's stream id; nextStartedActivity
        // hands back the intent it was given.
        Intent next = TestBackend.nextStartedActivity();
        assertEquals(DetailsMovieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("stream_id"));

        // the recents hold each movie once, the newest first
        openMovie("502", "Harbour Heist");
        // Index 1 is the recents: opened 501 then 502, they list as 502 then 501.
        assertEquals(List.of("Harbour Heist", "Night Chase"), shown(listed(1)));
        // Opening 501 again moves it to the top of the recents instead of adding a second row, and
        // a click on its heart, already set, removes the favourite, so the count falls to 0.
        openMovie("501", "Night Chase").findViewById(R.id.iv_fav).performClick();
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getFavCount("movie")) == 0);
        // Recents now read Night Chase, Harbour Heist, and the favourites are back to the no-data
        // text.
        assertEquals(List.of("Night Chase", "Harbour Heist"), shown(listed(1)));
        assertEquals(List.of(app.getString(R.string.err_no_data_found)), shown(listed(0)));
    }

    /**
     * Reads the media3 Player behind the activity's CustomPlayerView, so the tests can check its
     * current item, position, speed and track overrides.
     */
    private Player player(ActivityController<PlayerEpisodesActivity> controller) {
        return ((CustomPlayerView) controller.get().findViewById(R.id.nSoftsPlayerView)).getPlayer();
    }

    @Test
    public void anEpisodePlaysFromTheSeriesAddressAndASavedPositionOffersToResume() {
        Intent intent = new Intent(app, DetailsSeriesActivity.class).putExtra("series_id", "701").putExtra("series_name", "City Lights");
        DetailsSeriesActivity details = Robolectric.buildActivity(DetailsSeriesActivity.class, intent).setup().get();
        ViewGroup seasons = details.findViewById(R.id.lin_button);
        // The screen adds one button per season to lin_button; two children means both seasons of
        // series 701 have arrived from the panel.
        TestBackend.waitUntil(() -> seasons.getChildCount() == 2);
        assertTrue(shown(details).containsAll(List.of("Lives that cross in one district.", "Season 2", "City Lights S01E01", "City Lights S01E02")));
        // The second season's button lists its episodes; tapping the first again brings season 1
        // back.
        seasons.getChildAt(1).performClick();
        assertTrue(shown(details).contains("City Lights S02E01"));
        seasons.getChildAt(0).performClick();
        // The row below is the second episode of season 1.
        shown(details); // lays the first season's episodes out again
        ((RecyclerView) details.findViewById(R.id.rv_episodes)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = TestBackend.nextStartedActivity();
        assertEquals(PlayerEpisodesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("series_id"));
        // The chosen index reaches the player through the static Callback.playPosEpisodes, not
        // through the intent.
        assertEquals(1, Callback.playPosEpisodes);

        ActivityController<PlayerEpisodesActivity> controller = Robolectric.buildActivity(PlayerEpisodesActivity.class, next).setup();
        // The address joins the panel base URL, "series", the profile's user and password, and the
        // episode's file name.
        String address = backend.server.baseUrl() + "series/demo/demo123/7012.mp4";
        assertEquals(address, player(controller).getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(shown(controller.get()).contains("City Lights S01E02"));
        // The controller goes through pause, stop and destroy so this player is released before
        // the second one is built from the same intent.
        controller.pause().stop().destroy();

        // Records a saved position of 5000 ms for this episode of series 701, which the next
        // player must offer to resume.
        new DBHelper(app).addToSeekSerie("5000", "701", "City Lights", "7012", "1");
        controller = Robolectric.buildActivity(PlayerEpisodesActivity.class, next).setup();
        // With a saved position the player sets no media item at first and asks the question in a
        // dialog.
        assertNull(player(controller).getCurrentMediaItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.visibleTexts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.contenu_watching_question)));
        // After the confirm button, idling the main looper runs the work the click queued; the
        // player then holds the same address and stands at 5000 ms.
        dialog.findViewById(R.id.tv_do_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, player(controller).getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(5000, player(controller).getCurrentPosition());
        controller.pause().stop().destroy();
    }

    @Test
    public void thePlayerSwitchesEpisodeFromItsListSetsTheSpeedAndSizeAndFavoursTheSeries() {
        // The episodes of season "1" of series 701 are parsed with Gson from the server's own
        // JSON, so the list matches what the panel serves.
        ItemEpisodes[] episodes = new com.google.gson.Gson().fromJson(backend.server.data().getAsJsonObject("series_info")
                .getAsJsonObject("701").getAsJsonObject("episodes").get("1"), ItemEpisodes[].class);
        // The player reads its episodes from the static Callback.arrayListEpisodes, filled here
        // directly without the details screen.
        Callback.arrayListEpisodes.addAll(List.of(episodes));
        Intent intent = new Intent(app, PlayerEpisodesActivity.class).putExtra("series_id", "701").putExtra("series_name", "City Lights");
        ActivityController<PlayerEpisodesActivity> controller = Robolectric.buildActivity(PlayerEpisodesActivity.class, intent).setup();
        PlayerEpisodesActivity activity = controller.get();

        // ll_player_list opens the episode list, and shown lays it out so row 1 has a view holder.
        activity.findViewById(R.id.ll_player_list).performClick();
        shown(activity);
        ((RecyclerView) activity.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is the second episode, so the player moves to its address.
        assertEquals(backend.server.baseUrl() + "series/demo/demo123/7012.mp4", player(controller).getCurrentMediaItem().localConfiguration.uri.toString());

        // In the settings dialog speed3 is the choice that gives 1.5x once confirmed with
        // tv_do_exit.
        activity.findViewById(R.id.exo_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.speed3).performClick();
        dialog.findViewById(R.id.tv_do_exit).performClick();
        assertEquals(1.5f, player(controller).getPlaybackParameters().speed, 0f);

        // a track with neither label nor language is listed as undetermined; the one chosen stays
        // through the settings
        Tracks.Group track = new Tracks.Group(new TrackGroup(new Format.Builder().setId("1").setSampleMimeType(MimeTypes.AUDIO_AAC).build()),
                false, new int[]{C.FORMAT_HANDLED}, new boolean[]{false});
        // The track is added to the activity's audio list by hand: an AAC format with id "1", no
        // label and no language, handled but not selected.
        activity.arrayListAudio.add(track);
        activity.findViewById(R.id.audio_desc).performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        // The row reads "Unknown language( und )", und being the undetermined language code.
        assertEquals("Unknown language( und )", ((TextView) firstTrack(audio).findViewById(R.id.tv_episodes)).getText().toString());
        audio.findViewById(R.id.tv_do_exit).performClick();
        // Exit closes the track dialog without a choice.
        assertFalse(audio.isShowing());
        activity.findViewById(R.id.audio_desc).performClick();
        // Choosing the first row sets an override for its track group; the settings dialog is then
        // opened and confirmed, and the override must still be there.
        firstTrack(ShadowDialog.getLatestDialog()).performClick();
        activity.findViewById(R.id.exo_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_exit).performClick();
        assertTrue(player(controller).getTrackSelectionParameters().overrides.containsKey(track.getMediaTrackGroup()));

        activity.findViewById(R.id.exo_resize).performClick();
        // One click on resize moves to zoom and says so in a toast.
        assertEquals(app.getString(R.string.video_resize_zoom), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.exo_fav).performClick();
        // The player favours the whole series, counted under type "serie", polled off the main
        // thread like the other counts.
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> AppDatabase.getDatabase(app).favoriteDao().getFavCount("serie")) == 1);
        controller.pause().stop().destroy();
    }

    /**
     * The first row of a player's track dialog, once laid out.
     */
    private static View firstTrack(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // The decor view is laid out first so the dialog's RecyclerView binds row 0; unlaid,
        // findViewHolderForAdapterPosition returns null.
        return ((RecyclerView) dialog.findViewById(R.id.recycler_v)).findViewHolderForAdapterPosition(0).itemView;
    }
}
