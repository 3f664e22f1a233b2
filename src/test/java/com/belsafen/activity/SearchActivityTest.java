/*
 * Drives the search screen under Robolectric against the test backend. setUp renames one live
 * channel so that a single query can match one item of each kind, then logs in and loads the
 * catalogue. search starts the screen with a type extra and submits text through the editor's
 * search action, and result returns the first row of a list once MoviesAndSeriesTest.shown has run
 * on the activity. The tests check which lists appear and what each row opens, that a card from
 * replaced results opens nothing, and that short or unmatched text lists nothing.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.callback.Callback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // "ight" is found in each kind: "Sport Nights", "Night Chase", "City Lights"
        backend.server.data().getAsJsonArray("live_streams").get(4).getAsJsonObject().addProperty("name", "Sport Nights");
        // Runs after the rename, so the catalogue it loads already holds "Sport Nights".
        MoviesAndSeriesTest.loginAndLoad(backend);
    }

    private SearchActivity search(String type, String text) {
        // setup() takes the activity through create, start and resume before any text is entered,
        // so the field exists and a search handed on in the intent has already begun.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("type", type)).setup().get();
        EditText field = activity.findViewById(R.id.text_search);
        field.setText(text);
        // Fires the IME search action on the field, which is what starts the search here; setting
        // the text alone is not enough.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    private View result(SearchActivity activity, int list) {
        // Called only for what it does to the activity; the texts it returns are dropped.
        MoviesAndSeriesTest.shown(activity);
        // Position 0 is the list's first row; findViewHolderForAdapterPosition returns null when
        // that row has not been laid out.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aWordListsTheMatchingChannelsMoviesAndSeriesAndEachOpensItsScreen() {
        // The expected results show that the padded, upper-case "  IGHT " matched "ight"
        // regardless of case and surrounding spaces, while the field keeps the text exactly as
        // typed.
        SearchActivity activity = search("0", "  IGHT ");
        // The three searches finish asynchronously, so the test waits until every list is visible.
        TestBackend.waitUntil(() -> activity.findViewById(R.id.list_serie).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.list_vod).getVisibility() == View.VISIBLE && activity.findViewById(R.id.list_live).getVisibility() == View.VISIBLE);
        // The visible texts read in order: the typed query, then each section heading followed by
        // its single match.
        assertEquals(List.of("  IGHT ", app.getString(R.string.live_tv_home), "Sport Nights", app.getString(R.string.movies_home), "Night Chase",
                app.getString(R.string.series_home), "City Lights"), MoviesAndSeriesTest.shown(activity));

        result(activity, R.id.recycle_vod).performClick();
        Intent movie = TestBackend.nextStartedActivity();
        assertEquals(DetailsMovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("501", movie.getStringExtra("stream_id"));
        assertEquals("mp4", movie.getStringExtra("container_extension"));
        // The movie screen also receives a bitmap as a parcelable extra.
        assertNotNull(movie.getParcelableExtra("Bitmap"));

        result(activity, R.id.recycle_serie).performClick();
        Intent series = TestBackend.nextStartedActivity();
        assertEquals(DetailsSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("701", series.getStringExtra("series_id"));

        // The live row is clicked through its inner card view, not through the row itself.
        result(activity, R.id.recycle_live).findViewById(R.id.cardlive).performClick();
        Intent live = TestBackend.nextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("11", live.getStringExtra("cat_id"));
        // playPosLive indexes arrayListLive, the channels of category 11, so channel 202 sits
        // second (index 1) in its category.
        assertEquals(1, Callback.playPosLive); // its place in its category
        assertEquals("202", Callback.arrayListLive.get(Callback.playPosLive).getStreamID());
    }

    @Test
    public void aCardTappedWhileANewSearchReplacesTheResultsOpensNothing() throws InterruptedException {
        SearchActivity activity = search("1", "Sport");
        TestBackend.waitUntil(() -> activity.findViewById(R.id.list_live).getVisibility() == View.VISIBLE);
        // The old card is kept before a new search replaces the results.
        View card = result(activity, R.id.recycle_live).findViewById(R.id.cardlive);
        EditText field = activity.findViewById(R.id.text_search);
        field.setText("Info");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView.Adapter<?> results = ((RecyclerView) activity.findViewById(R.id.recycle_live)).getAdapter();
        // the card is tapped once the new results are in, before the list is laid out again
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping while the looper is idle so background
        // work can post, until the adapter holds the single "Info" result or 15 seconds pass.
        // Stopping as soon as the count changes leaves the next layout pass unrun, so the old card
        // is still attached when it is tapped.
        for (long end = System.currentTimeMillis() + 15000; results.getItemCount() != 1 && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        card.performClick();
        // Lets posted work run for a simulated second, so that any delayed start would be
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoCharactersSearchNothingAndNoMatchSaysSo() {
        // Two characters: the progress bar stays gone and only the typed text is shown, so no
        // search ran.
        SearchActivity activity = search("2", "ni");
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertEquals(List.of("ni"), MoviesAndSeriesTest.shown(activity));

        // a text handed on is searched at once
        SearchActivity other = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("type", "2").putExtra("text", "Sport")).setup().get();
        // The text handed on in the intent is searched with no editor action; the test waits for
        // the empty view.
        TestBackend.waitUntil(() -> other.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Sport", app.getString(R.string.err_no_data_found)), MoviesAndSeriesTest.shown(other));
    }
}
