/*
 * Drives the OneUIActivity home against the TestBackend server. A profile login is written to
 * SharedPref; the home then loads the catalogues that have no stamp, and its carousel lists
 * Favourites and Recent before the live categories. Tests tap carousel tiles and toolbar entries
 * and read the intents they start, switch the live player through the settings dialog, lock a
 * category through the database, and check the error view with its retry. The per-type stamps in
 * SharedPref (getCurrent) show which loads ran, and the server's request log shows which panel
 * calls were made.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.asyncTask.LoadCatalogueTest;
import com.belsafen.callback.Callback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneUIActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the home reads, so values set here are the ones the
     * activity sees.
     */
    private final SharedPref sharedPref = new SharedPref(app);

    /**
     * Only the password changes between tests: "wrong" makes the home's load fail, "demo123" lets
     * it through.
     */
    private void login(String password) {
        LoadCatalogueTest.login(sharedPref, "demo", password, backend.server.baseUrl());
    }

    /**
     * The carousel once the home has shown its categories, laid out on a 1280 x 720 screen.
     */
    private RecyclerView carousel(OneUIActivity home) {
        RecyclerView rv = home.findViewById(R.id.rv_home_cat);
        // Categories arrive from a background load, so the count is polled before the 1280x720
        // layout binds the tiles.
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1280, 720);
        return rv;
    }

    private String openCategory(OneUIActivity home, int position) {
        // The click is carried by the tile's image, iv_cat, not by the whole row.
        carousel(home).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_cat).performClick();
        Intent player = TestBackend.nextStartedActivity();
        // Each call in this file opens position 2, France News, whose category id "10" travels in
        // the intent; the returned class name shows which player was chosen.
        assertEquals("10", player.getStringExtra("cat_id"));
        return player.getComponent().getClassName();
    }

    private void switchPlayer(OneUIActivity home, int button) {
        // iv_setting opens the player-choice dialog, and the given button answers it.
        home.findViewById(R.id.iv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theHomeLoadsTheTypesWithoutAStampAndShowsTheLiveCategoriesFavouriteAndRecentFirst() {
        login("demo123");
        // Only the series type is stamped beforehand, and its stamp is kept, so the home must skip
        // the series load and leave that stamp unchanged.
        sharedPref.setCurrentDate(Callback.TAG_SERIES);
        String seriesStamp = sharedPref.getCurrent(Callback.TAG_SERIES);
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        List<String> texts = TestBackend.visibleTexts(carousel(home));
        assertEquals(List.of("Favourites", "Recent", "France News", "Sports", "Kids"), texts);
        // Glide shows the Favourite tile's drawable.
        ImageView favourite = carousel(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cat);
        // Glide loads the image on its own thread, so the drawable is polled.
        TestBackend.waitUntil(() -> favourite.getDrawable() != null);
        assertEquals(View.GONE, home.findViewById(R.id.pb_loader).getVisibility());
        // Live and movie get stamps from their loads, while series keeps the one set above; the
        // request log agrees: get_vod_streams was asked, get_series never.
        assertFalse(sharedPref.getCurrent(Callback.TAG_TV).isEmpty());
        assertFalse(sharedPref.getCurrent(Callback.TAG_MOVIE).isEmpty());
        assertEquals(seriesStamp, sharedPref.getCurrent(Callback.TAG_SERIES));
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.contains("action=get_vod_streams")));
        assertFalse(backend.server.requests().stream().anyMatch(r -> r.contains("action=get_series")));

        // With every stamp recorded, a new home asks the panel nothing.
        long panelRequests = backend.server.requests().stream().filter(r -> r.contains("player_api")).count();
        carousel(Robolectric.buildActivity(OneUIActivity.class).setup().get());
        assertEquals(panelRequests, backend.server.requests().stream().filter(r -> r.contains("player_api")).count());
    }

    @Test
    public void backFromTheSettingsTheHomeLeavesOutALockedCategory() {
        login("demo123");
        // The controller is kept so the test can take the home through its lifecycle.
        org.robolectric.android.controller.ActivityController<OneUIActivity> controller = Robolectric.buildActivity(OneUIActivity.class).setup();
        carousel(controller.get());
        // Inserting FilteredId("11", "1") through offMain locks category 11, Sports, which is the
        // tile that disappears below.
        TestBackend.offMain(() -> {
            com.belsafen.database.AppDatabase.getDatabase(app).filteredIdDao().insert(new com.belsafen.database.FilteredId("11", "1"));
            return null;
        });
        // Stopping and restarting the home makes it read the filtered ids again: five tiles become
        // four, without Sports.
        controller.pause().stop().restart().start().resume();
        RecyclerView rv = controller.get().findViewById(R.id.rv_home_cat);
        TestBackend.waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(List.of("Favourites", "Recent", "France News", "Kids"), TestBackend.visibleTexts(carousel(controller.get())));
    }

    @Test
    public void aFailedLoadShowsTheErrorWhoseRetryLoadsAgain() {
        // With the wrong password the load fails: the error view shows, and no live stamp is
        // written.
        login("wrong");
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        View error = home.findViewById(R.id.ll_empty_try);
        TestBackend.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(List.of(app.getString(R.string.err_server_not_connected), app.getString(R.string.retry)), TestBackend.visibleTexts(error));
        assertTrue(sharedPref.getCurrent(Callback.TAG_TV).isEmpty());

        // Logging in correctly before the retry lets the same home load: five tiles, the error
        // hidden, the series stamped.
        login("demo123");
        home.findViewById(R.id.btn_try_again).performClick();
        assertEquals(5, carousel(home).getAdapter().getItemCount());
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(sharedPref.getCurrent(Callback.TAG_SERIES).isEmpty());
    }

    @Test
    public void anM3uProfilesHomeLoadsItsLiveChannelsAlone() {
        // An empty user and password with a list address make an M3U profile: only live channels
        // load, so the movie stamp stays empty.
        LoadCatalogueTest.login(sharedPref, "", "", backend.server.baseUrl() + "m3u/demo.m3u");
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        assertEquals(5, carousel(home).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty_try).getVisibility());
        assertFalse(sharedPref.getCurrent(Callback.TAG_TV).isEmpty());
        assertTrue(sharedPref.getCurrent(Callback.TAG_MOVIE).isEmpty());
    }

    @Test
    public void aCategoryOpensTheLivePlayerThatTheListTypeAndTheSwitchChoose() {
        login("demo123");
        // A left-over playPosLive of 4 must be reset to 0 when a category opens, and
        // Callback.catId takes "10".
        Callback.playPosLive = 4;
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        assertEquals("com.belsafen.activity.PlayerLiveActivity", openCategory(home, 2));
        assertEquals("10", Callback.catId);
        assertEquals(0, Callback.playPosLive);

        // After one confirm and one cancel the tile opens PlayerLiveActivityExo; two further
        // confirms bring the saved live player back to 0.
        switchPlayer(home, R.id.tv_do_exit);
        switchPlayer(home, R.id.tv_cancel);
        assertEquals("com.belsafen.activity.PlayerLiveActivityExo", openCategory(home, 2));
        switchPlayer(home, R.id.tv_do_exit);
        switchPlayer(home, R.id.tv_do_exit);
        assertEquals(0, sharedPref.getLivePlayer());

        // With JSHelper's type list at 2 the same tile opens the list screen
        // PlayerLiveActivityListeIjk.
        JSHelper.getInstance(app).setTypeList(2);
        assertEquals("com.belsafen.activity.PlayerLiveActivityListeIjk", openCategory(home, 2));
    }

    @Test
    public void theEntriesOpenTheirScreensAndBackAsksToExit() {
        login("demo123");
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        carousel(home);
        // entries and screens are parallel arrays: each entry's click must start the screen at the
        // same index.
        int[] entries = {R.id.userlist, R.id.iv_filter, R.id.iv_lock_staus, R.id.iv_profile, R.id.notif};
        Class<?>[] screens = {UsersListActivity.class, OrderControlActivity.class, ParentalControlActivity.class, ProfileActivity.class, NotificationsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), TestBackend.nextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.epg).performClick();
        Intent guide = TestBackend.nextStartedActivity();
        assertEquals(EpgActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("10", guide.getStringExtra("cat_id"));
        home.findViewById(R.id.iv_search).performClick();
        Intent search = TestBackend.nextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0", search.getStringExtra("type"));
        // select_rec swaps a VodFavFragment into frame; with nothing watched its fl_empty turns
        // visible.
        home.findViewById(R.id.select_rec).performClick();
        TestBackend.waitUntil(() -> {
            androidx.fragment.app.Fragment movies = home.getSupportFragmentManager().findFragmentById(R.id.frame);
            return movies instanceof com.belsafen.fragment.VodFavFragment && movies.getView().findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE;
        });
        // iv_grid opens a dialog holding the carousel view, and ll_user_add one holding
        // R.id.french.
        home.findViewById(R.id.iv_grid).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.carousel));
        home.findViewById(R.id.ll_user_add).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.french));
        // Back asks before leaving; confirming with tv_do_exit finishes the home.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_exit).performClick();
        assertTrue(home.isFinishing());
    }
}
