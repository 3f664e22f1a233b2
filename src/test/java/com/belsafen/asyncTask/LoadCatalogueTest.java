/*
 * Tests the three catalogue loaders, LoadLive, LoadMovies and LoadSeries, and DataService against
 * the test backend. login writes the SharedPref state a profile login leaves. run gives an Answer
 * listener to a loader and then waits until onEnd records its result, "1" for a completed load and
 * "0" for a refused or failed one in these tests. Results are read back from JSHelper's stores and
 * from the category table, which is queried off the main thread. names renders each category as
 * name:size so that whole lists compare in one assertion. The last test empties JSHelper's static
 * caches by reflection to show that DataService fills them again from the files on disk.
 */
package com.belsafen.asyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsafen.TestBackend;
import com.belsafen.Util.DataService;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.interfaces.LiveListener;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.live.ItemLive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoadCatalogueTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPref sharedPref = new SharedPref(app);

    /**
     * The login state a profile login leaves: a panel profile, or an M3U one (no user name, the
     * list's address).
     */
    public static void login(SharedPref sharedPref, String user, String password, String url) {
        // Only the user name, password and address vary between calls; an empty user name with a
        // playlist address gives an M3U profile.
        sharedPref.setLoginDetails(user, password, "", 1, "Active", "1893456000", "0", "1", "", "2", true,
                "1.5.12", 2, url, "", "", "http", "", 0, "", "UTC", "5", "ts");
        sharedPref.setIsLogged(true);
    }

    /**
     * Listens to a load of any of the three kinds for its answer.
     */
    public static class Answer implements LiveListener, SuccessListener {

        /**
         * Stays null until onEnd, which is what ends run's wait.
         */
        String success;

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd(String success) {
            this.success = success;
        }

        @Override
        public void onCancel(String message) {
        }
    }

    /**
     * Runs a load and waits for its answer.
     */
    public static String run(Consumer<Answer> load) {
        Answer answer = new Answer();
        // The consumer builds the loader around the listener and executes it.
        load.accept(answer);
        TestBackend.waitUntil(() -> answer.success != null);
        return answer.success;
    }

    private List<Category> categories(int type) {
        return TestBackend.offMain(() -> AppDatabase.getDatabase(app).categoryDao().getAllCategories(type));
    }

    private static List<String> names(List<Category> categories) {
        // For example, "France News:3" is the category France News holding three items.
        return categories.stream().map(c -> c.getName() + ":" + c.getSize()).collect(Collectors.toList());
    }

    @Test
    public void liveLoadFillsTheStoreAndTheLiveCategoriesFromThePanel() {
        login(sharedPref, "demo", "demo123", backend.server.baseUrl());
        assertEquals("1", run(l -> new LoadLive(app, l).execute()));
        // The category "" returns every channel, six in all; category 11 holds two.
        assertEquals(6, JSHelper.getInstance(app).getLive("", false, 0).size());
        assertEquals(2, JSHelper.getInstance(app).getLive("11", false, 0).size());

        List<Category> live = categories(1);
        assertEquals(List.of("France News:3", "Sports:2", "Kids:1"), names(live));
        // The first live category has id 10.
        assertEquals(10, live.get(0).getCategory_id());
        assertTrue(live.get(0).getIcon(), live.get(0).getIcon().endsWith("/fr.png"));
        // The Sports category's icon is the image of channel 201, which the M3U test shows is
        // Sport One, its first channel.
        assertEquals(backend.server.baseUrl() + "img/201.png", live.get(1).getIcon());
        // Among the live categories, only France News comes back from the archived query with
        // argument 1.
        List<Category> archived = TestBackend.offMain(() -> AppDatabase.getDatabase(app).categoryDao().getAllCategoriesArchived(1, 1));
        assertEquals(List.of("France News:3"), names(archived));
    }

    @Test
    public void anM3uProfilesLiveLoadBuildsChannelsAndCategoriesFromTheGroupTitles() {
        login(sharedPref, "", "", backend.server.baseUrl() + "m3u/demo.m3u");
        assertEquals("1", run(l -> new LoadLive(app, l).execute()));
        assertEquals(List.of("France News", "Sports", "Kids"), categories(1).stream().map(Category::getName).collect(Collectors.toList()));
        // M3U categories get no fixed ids from the panel, so the id is read from the second stored
        // category, Sports.
        ArrayList<ItemLive> sports = JSHelper.getInstance(app).getLive("" + categories(1).get(1).getCategory_id(), false, 0);
        assertEquals(List.of("Sport One", "Sport Extra"), sports.stream().map(ItemLive::getName).collect(Collectors.toList()));
        // The M3U login has no user name, so this URL, with demo/demo123 in its path, comes as
        // listed in the playlist.
        assertEquals(backend.server.baseUrl() + "live/demo/demo123/201.ts", sports.get(0).getStream_url());
    }

    @Test
    public void movieAndSeriesLoadsStoreTheirItemsAndCategories() {
        login(sharedPref, "demo", "demo123", backend.server.baseUrl());
        assertEquals("1", run(l -> new LoadMovies(app, l).execute()));
        assertEquals(2, JSHelper.getInstance(app).getMovies("20").size());
        assertEquals(List.of("Action:2", "Comedy:1"), names(categories(2)));
        assertEquals("1", run(l -> new LoadSeries(app, l).execute()));
        assertEquals(1, JSHelper.getInstance(app).getSeries("31").size());
        assertEquals(List.of("Drama:1", "Documentary:1"), names(categories(3)));
        assertEquals(backend.server.baseUrl() + "img/702.png", categories(3).get(1).getIcon());
    }

    @Test
    public void loadsThatThePanelRefusesAnswerZero() {
        login(sharedPref, "demo", "wrong", backend.server.baseUrl());
        assertEquals("0", run(l -> new LoadLive(app, l).execute()));
        assertEquals("0", run(l -> new LoadMovies(app, l).execute()));
        assertEquals("0", run(l -> new LoadSeries(app, l).execute()));
        // A playlist the server cannot supply also answers "0" and stores no live categories.
        login(sharedPref, "", "", backend.server.baseUrl() + "m3u/nobody.m3u");
        assertEquals("0", run(l -> new LoadLive(app, l).execute()));
        assertTrue(categories(1).isEmpty());
        // An address that answers, but with no playlist entries, is downloaded once.
        login(sharedPref, "", "", backend.server.baseUrl() + "api/v1/app");
        assertEquals("0", run(l -> new LoadLive(app, l).execute()));
        // That address answers with no playlist entries, so the load answers "0", and the backend
        // sees a single GET for it.
        assertEquals(1, backend.server.requests().stream().filter(r -> r.startsWith("GET /api/v1/app")).count());
    }

    @Test
    public void aReloadReplacesTheCatalogueAndOneThatCannotReachThePanelKeepsIt() {
        // Two loads from the panel, then one that cannot reach it.
        for (int load = 0; load < 3; load++) {
            // Loads 0 and 1 reach the panel; load 2 points at port 1, which refuses the
            // connection.
            login(sharedPref, "demo", "demo123", load < 2 ? backend.server.baseUrl() : "http://127.0.0.1:1/");
            String answer = load < 2 ? "1" : "0";
            assertEquals(answer, run(l -> new LoadLive(app, l).execute()));
            assertEquals(answer, run(l -> new LoadMovies(app, l).execute()));
            assertEquals(answer, run(l -> new LoadSeries(app, l).execute()));
        }
        // The totals match a single load, so the second load replaced the first rather than adding
        // to it, and the failed third left both the categories and the stores unchanged.
        assertEquals(List.of("France News:3", "Sports:2", "Kids:1"), names(categories(1)));
        assertEquals(List.of("Action:2", "Comedy:1"), names(categories(2)));
        assertEquals(List.of("Drama:1", "Documentary:1"), names(categories(3)));
        // Six channels, not twelve.
        assertEquals(6, JSHelper.getInstance(app).getLive("", false, 0).size());
    }

    @Test
    public void theDataServiceReadsTheStoredCatalogueIntoMemory() throws Exception {
        login(sharedPref, "demo", "demo123", backend.server.baseUrl());
        run(l -> new LoadLive(app, l).execute());
        run(l -> new LoadMovies(app, l).execute());
        run(l -> new LoadSeries(app, l).execute());
        // As at a new launch: the stores are on disk, none in memory.
        List<Field> caches = new ArrayList<>();
        for (String name : new String[]{"liveList", "movieList", "seriesList"}) {
            Field cache = JSHelper.class.getDeclaredField(name);
            cache.setAccessible(true);
            // Sets each static cache to null, as at a fresh launch where the stores exist only on
            // disk.
            cache.set(null, null);
            caches.add(cache);
        }
        // Creates the service and delivers one start command, with no flags and start id 1.
        Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        // The service fills the caches asynchronously; the wait ends once all three are non-null.
        TestBackend.waitUntil(() -> caches.stream().allMatch(cache -> {
            try {
                return cache.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        for (String name : new String[]{"live", "movie", "serie"}) {
            // Each delete must succeed, which shows the stores were on disk; the sizes below
            // therefore come from memory alone.
            assertTrue(new File(app.getFilesDir(), name).delete());
        }
        JSHelper store = JSHelper.getInstance(app);
        // Three movies (Action 2, Comedy 1) and two series (Drama 1, Documentary 1), alongside the
        // six channels.
        assertEquals(List.of(6, 3, 2), List.of(store.getLive("", false, 0).size(), store.getMovies("").size(), store.getSeries("").size()));
    }
}
