/*
 * Tests the category order screen and the parental lock screen on a seeded category table. Each
 * test first logs in through SharedPref and inserts three categories. It then changes them through
 * OrderControlActivity or ParentalControlActivity and reads the outcome back through the
 * GetCategory task. Database writes run off the main thread, and every wait runs the main looper,
 * which is where background results arrive.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.GetCategory;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.interfaces.GetCategoryListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The category order and the parental lock, over the live categories as the live load leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryControlTest {

    /**
     * The rule nulls the static fields of AppDatabase and CategoryDBClient, so getDatabase builds
     * a new instance for each test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInAndLoadCategories() {
        // Stores a logged-in session whose server URL is the test server's base URL. setIsLogged
        // marks the login as done.
        SharedPref sharedPref = new SharedPref(app);
        sharedPref.setLoginDetails("demo", "demo123", "", 1, "Active", "1893456000", "0", "1", "", "2", true,
                "1.5.12", 2, backend.server.baseUrl(), "", "", "http", "", 0, "", "UTC", "5", "ts");
        sharedPref.setIsLogged(true);
        // Room refuses queries on the main thread, so the inserts run through offMain. The seeded
        // order is France News (10), Sports (11) and Kids (12).
        TestBackend.offMain(() -> {
            AppDatabase.getDatabase(app).categoryDao().insertCategories(List.of(new Category(10, "France News", 1, 0, ""),
                    new Category(11, "Sports", 1, 0, ""), new Category(12, "Kids", 1, 0, "")));
            return null;
        });
    }

    /**
     * Runs GetCategory with 1 and collects the names it passes to onEnd, in order. waitUntil runs
     * the looper until the callback sets done, so the list is complete on return.
     */
    private static List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        boolean[] done = {false};
        new GetCategory(RuntimeEnvironment.getApplication(), 1, new GetCategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Category> arrayList) {
                arrayList.forEach(category -> names.add(category.getName()));
                done[0] = true;
            }
        }).execute();
        TestBackend.waitUntil(() -> done[0]);
        return names;
    }

    /**
     * Waits for the adapter, then idles the looper so the list lays out its rows.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * throw here.
     */
    private static View row(RecyclerView list, int position) {
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downMovesALiveCategoryInTheOrderGetCategoryGives() {
        OrderControlActivity activity = Robolectric.buildActivity(OrderControlActivity.class).setup().get();
        List<RecyclerView> tabs = new ArrayList<>();
        // Takes my_recycler_view from each fragment of the order screen; every list needs an
        // adapter before the first one is used.
        activity.getSupportFragmentManager().getFragments().forEach(tab -> tabs.add(tab.requireView().findViewById(R.id.my_recycler_view)));
        tabs.forEach(tab -> TestBackend.waitUntil(() -> tab.getAdapter() != null));
        // Down on row 0 moves France News below Sports: France News, Sports, Kids becomes Sports,
        // France News, Kids.
        row(tabs.get(0), 0).findViewById(R.id.down_btn).performClick();
        assertEquals(List.of("Sports", "France News", "Kids"), categoryNames());
    }

    @Test
    public void aClickLocksACategoryOutOfGetCategoryAndASecondUnlocksIt() {
        ParentalControlActivity activity = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        // Row 1 is Sports in the seeded order.
        View row = row(activity.findViewById(R.id.my_recycler_view), 1);
        row.findViewById(R.id.rl_category).performClick();
        // The lock icon shows once the click has been handled, so waiting for it lets the change
        // land before GetCategory reads.
        TestBackend.waitUntil(() -> row.findViewById(R.id.iv_lock_staus).getVisibility() == View.VISIBLE);
        // A locked category is left out of GetCategory's result, so Sports is missing.
        assertEquals(List.of("France News", "Kids"), categoryNames());

        // A new screen reads the lock from storage, not from the first screen's views.
        ParentalControlActivity reopened = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        assertEquals(View.VISIBLE, row(reopened.findViewById(R.id.my_recycler_view), 1).findViewById(R.id.iv_lock_staus).getVisibility());

        row.findViewById(R.id.rl_category).performClick();
        TestBackend.waitUntil(() -> row.findViewById(R.id.iv_lock_staus).getVisibility() == View.GONE);
        // Unlocking puts Sports back in its seeded place.
        assertEquals(List.of("France News", "Sports", "Kids"), categoryNames());

        // Two taps in a row, before the first one's write is done, lock and unlock it as well.
        row.findViewById(R.id.rl_category).performClick();
        // The second tap comes with no looper run after the first.
        row.findViewById(R.id.rl_category).performClick();
        // A third screen reads the stored state after both taps, and must show Sports unlocked and
        // listed again.
        ParentalControlActivity third = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        assertEquals(View.GONE, row(third.findViewById(R.id.my_recycler_view), 1).findViewById(R.id.iv_lock_staus).getVisibility());
        assertEquals(List.of("France News", "Sports", "Kids"), categoryNames());
    }
}
