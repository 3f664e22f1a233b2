/*
 * Exercises the profile list, the add and edit screens and the language choice under Robolectric
 * against the test backend. Opening the list runs the device check, which the licence answers by
 * sending the app to registration with an expired status of -1. Tests then add profiles straight
 * into the activity's private arrayList by reflection and lay the list out at 1280 by 720 so that
 * row holders exist. Tapping a row logs in, and the result is checked through SharedPref, the
 * catalogue stores and the next started intent. Other tests cover the edit and delete buttons,
 * failed requests reported by a toast, long-press panels, and an add tile that waits for the
 * device check.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.PreferenceManager;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.utils.GlobalArray;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.item.ItemUsersDB;
import com.belsafen.item.live.ItemLive;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsersListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same application preferences that the screens write.
     */
    private final SharedPref sharedPref = new SharedPref(app);

    /**
     * Opens the profile list, which the licence sends on to the registration screen.
     */
    private UsersListActivity openList() {
        UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class).setup().get();
        Intent next = TestBackend.nextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The expired extra is a ServerResult in JSON; status -1 is the licence's refusal.
        assertEquals(-1, new com.google.gson.Gson().fromJson(next.getStringExtra("expired"), com.belsafen.item.ServerResult.class).getStatus());
        return activity;
    }

    /**
     * Behind the licence: the list holds the given profile as it would from the device check.
     */
    @SuppressWarnings("unchecked")
    private View row(UsersListActivity activity, ItemUsersDB profile) throws Exception {
        // arrayList is private, so it is reached by reflection; the adapter reads this same list,
        // so after the notify below the added profile shows as a row.
        Field list = UsersListActivity.class.getDeclaredField("arrayList");
        list.setAccessible(true);
        ((ArrayList<ItemUsersDB>) list.get(activity)).add(profile);
        RecyclerView rv = activity.findViewById(R.id.rv);
        // RecyclerView creates view holders only when laid out, so the list is notified, measured
        // and laid out at a fixed 1280 by 720; without this findViewHolderForAdapterPosition
        // returns null.
        rv.getAdapter().notifyDataSetChanged();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1280, 720);
        // Always returns position 0, the first row, even after later profiles are added.
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private Intent login(ItemUsersDB profile) throws Exception {
        UsersListActivity activity = openList();
        // The login is started by the row's inner ll_users_list view.
        row(activity, profile).findViewById(R.id.ll_users_list).performClick();
        return TestBackend.nextStartedActivity();
    }

    @Test
    public void loggingInToAPanelProfileStoresItsLoginAndOpensTheHome() throws Exception {
        // The asserts below show the ItemUsersDB argument order: id "5", display name, user name,
        // password, then server address.
        Intent home = login(new ItemUsersDB("5", "Living room", "demo", "demo123", backend.server.baseUrl()));
        assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("demo", sharedPref.getUserName());
        assertEquals("demo123", sharedPref.getPassword());
        assertEquals("5", sharedPref.getUserId());
        assertEquals("Active", sharedPref.getIsStatus());
        assertEquals(backend.server.baseUrl(), sharedPref.getServerURL());
        // The API address is the server address with "player_api.php" appended.
        assertEquals(backend.server.baseUrl() + "player_api.php", sharedPref.getAPI());
        assertEquals("Living room", sharedPref.getAnyName());
        assertTrue(sharedPref.isLogged());
        assertEquals(Callback.TAG_LOGIN_ONE_UI, sharedPref.getLoginType());
    }

    @Test
    public void aWrongPasswordStoresNothing() throws Exception {
        UsersListActivity activity = openList();
        row(activity, new ItemUsersDB("5", "Living room", "demo", "wrong", backend.server.baseUrl())).findViewById(R.id.ll_users_list).performClick();
        // A wrong password ends in the not-connected toast; the test waits for it, then checks
        // that the user name is still "" and nothing is logged in.
        TestBackend.waitUntil(() -> app.getString(R.string.err_server_not_connected).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sharedPref.getUserName());
        assertFalse(sharedPref.isLogged());
    }

    @Test
    public void anM3uProfileLogsInWithItsAddress() throws Exception {
        String list = backend.server.baseUrl() + "m3u/demo.m3u";
        // An M3U profile has a null user and password, and the playlist's address stands in for
        // the server.
        Intent home = login(new ItemUsersDB("6", "Kitchen", null, null, list));
        assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(list, sharedPref.getServerURLData());
        assertEquals("", sharedPref.getUserName());
        assertEquals("6", sharedPref.getUserId());
    }

    @Test
    public void loggingInAsAnotherUserWipesThePreviousOnesStores() throws Exception {
        // Seeds an earlier login, a live store, a category of type 1 and a current-TV marker, all
        // of which the new login must clear.
        sharedPref.setLoginDetails("old", "old", "", 1, "Active", "", "", "", "", "", false, "", 0, "http://old/", "", "", "", "", 0, "", "", "3", "ts");
        sharedPref.setCurrentDate(Callback.TAG_TV);
        ArrayList<ItemLive> live = new ArrayList<>(List.of(new ItemLive("Old", "1", "", "9", "live", 0)));
        JSHelper.getInstance(app).addToLiveData("[{\"name\":\"Old\",\"stream_id\":\"1\",\"category_id\":\"9\"}]", 1, live);
        AppDatabase db = AppDatabase.getDatabase(app);
        // The category DAO is called through offMain, off the main thread, as every database call
        // in these tests is.
        TestBackend.offMain(() -> {
            db.categoryDao().insertCategory(new Category(9, "Old", 1, 1, ""));
            return null;
        });
        login(new ItemUsersDB("5", "Living room", "demo", "demo123", backend.server.baseUrl()));
        // The wipe finishes asynchronously, so the test waits until type-1 categories are empty
        // before checking the other stores.
        TestBackend.waitUntil(() -> TestBackend.offMain(() -> db.categoryDao().getAllCategories(1)).isEmpty());
        assertTrue(JSHelper.getInstance(app).getLive("", false, 0).isEmpty());
        // The current-TV marker is reset to "".
        assertEquals("", sharedPref.getCurrent(Callback.TAG_TV));
        assertTrue(GlobalArray.getInstance().getEntryArray().isEmpty());
        assertEquals("5", sharedPref.getUserId());
    }

    @Test
    public void addingAProfileStoresItAtTheBackend() {
        // Opens the add screen for backend user "1"; the from extra is empty.
        Intent intent = new Intent(app, SignInActivity.class).putExtra("id", "1").putExtra("from", "");
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_any_name)).setText("Bedroom");
        ((EditText) activity.findViewById(R.id.et_url)).setText(backend.server.baseUrl());
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("demo");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("demo123");
        activity.findViewById(R.id.bt_save_password).performClick();
        assertEquals(UsersListActivity.class.getName(), TestBackend.nextStartedActivity().getComponent().getClassName());
        // The backend now holds the new profile under user "1", with is_xs set to "1".
        JsonObject profile = backend.server.profiles("1").get(0);
        assertEquals("Bedroom", profile.get("profile_name").getAsString());
        assertEquals("demo", profile.get("username").getAsString());
        assertEquals("1", profile.get("is_xs").getAsString());
    }

    @Test
    public void theRowsEditButtonEditsAndItsDeleteButtonDeletes() throws Exception {
        UsersListActivity activity = openList();
        View row = row(activity, new ItemUsersDB("7", "Office", "demo", "demo123", backend.server.baseUrl()));
        row.findViewById(R.id.btn_popup_edit).performClick();
        Intent edit = TestBackend.nextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the row's id and display name.
        assertEquals("7", edit.getStringExtra("user_id"));
        assertEquals("Office", edit.getStringExtra("name"));

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, edit).setup().get();
        // Built from that intent, the edit screen fills in the profile's user name.
        assertEquals("demo", ((EditText) update.findViewById(R.id.et_user_name)).getText().toString());

        row.findViewById(R.id.btn_popup_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_do_exit confirms the delete; a progress dialog then becomes the latest dialog.
        dialog.findViewById(R.id.tv_do_exit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting until the progress dialog closes ensures the DELETE request has been sent and
        // answered.
        TestBackend.waitUntil(() -> !progress.isShowing());
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.startsWith("DELETE /api/users/7")));
    }

    @Test
    public void aDeleteThatGetsNoAnswerSaysSo() throws Exception {
        UsersListActivity activity = openList();
        View row = row(activity, new ItemUsersDB("7", "Office", "demo", "demo123", backend.server.baseUrl()));
        // Port 1 on the loopback address refuses connections, so the delete gets no answer and the
        // not-connected toast follows.
        Callback.setBaseUrl("http://127.0.0.1:1/");
        row.findViewById(R.id.btn_popup_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_exit).performClick();
        TestBackend.waitUntil(() -> app.getString(R.string.err_server_not_connected).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLongPressOpensARowsPanelAndClosesItWithoutLoggingIn() throws Exception {
        UsersListActivity activity = openList();
        row(activity, new ItemUsersDB("7", "Office", "demo", "demo123", backend.server.baseUrl()));
        row(activity, new ItemUsersDB("8", "Kitchen", "demo", "demo123", backend.server.baseUrl()));
        longPress(activity, 0);
        longPress(activity, 1);
        // Opening row 1's panel left row 0's panel hidden, so only one panel is visible at a time.
        assertEquals(View.INVISIBLE, panel(activity, 0));
        assertEquals(View.VISIBLE, panel(activity, 1));
        longPress(activity, 1);
        // A further long press on the open row shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // a third profile comes in and every row is drawn again, with no panel open
        row(activity, new ItemUsersDB("9", "Garage", "demo", "demo123", backend.server.baseUrl()));
        // After the third row is added and all rows are drawn again, every panel is hidden.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, panel(activity, i));
        }
    }

    @Test
    public void withoutAnAnswerFromTheDeviceCheckTheAddTileWaits() {
        // With the base address unreachable the device check gets no answer; the list still shows,
        // but tapping its first tile, the add tile, starts nothing.
        Callback.setBaseUrl("http://127.0.0.1:1/");
        UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class).setup().get();
        TestBackend.waitUntil(() -> activity.findViewById(R.id.rv).getVisibility() == View.VISIBLE);
        laidOut(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static RecyclerView laidOut(UsersListActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Runs posted work for a simulated second so pending adapter updates land before the
        // measure and layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1280, 720);
        return rv;
    }

    private static int panel(UsersListActivity activity, int position) {
        // The row's edit view is its panel, and its visibility is what the tests compare.
        return laidOut(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit).getVisibility();
    }

    /**
     * Holds a finger on the row past the long-press time, then lifts it.
     */
    private static void longPress(UsersListActivity activity, int position) {
        View view = laidOut(activity).findViewHolderForAdapterPosition(position).itemView;
        long down = SystemClock.uptimeMillis();
        // Both events use the same down time and point (5, 5) so that they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper 200 ms past the long-press timeout, so the long-press callback
        // fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the long press and the lift posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingFrenchShowsTheNextScreenInFrenchAndArabicLaysItOutRightToLeft() {
        UsersListActivity activity = openList();
        // The add tile opens a language dialog; choosing French stores "fr" in PreferenceManager.
        activity.findViewById(R.id.ll_user_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.french).performClick();
        assertEquals("fr", PreferenceManager.getLanguage(app));
        // A screen built after the choice shows its title in French.
        SignInActivity next = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("Ajouter un profil", ((android.widget.TextView) next.findViewById(R.id.title_page)).getText().toString());

        activity.findViewById(R.id.ll_user_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.arabic).performClick();
        SignInActivity arabic = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // After Arabic is chosen, the next screen lays its title out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.findViewById(R.id.title_page).getLayoutDirection());
    }
}
