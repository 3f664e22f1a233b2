package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.belsafen.TestBackend;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.asyncTask.LoadLive;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.interfaces.LiveListener;
import com.belsafen.item.live.ItemLive;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The live players' tests begin behind the licence: logged in to the stand-in panel as a profile
 * login leaves it, with the live stores loaded from the panel.
 */
final class LiveStores {

    private LiveStores() {
    }

    /**
     * An Xtream profile (xui, output ts). LoadLive matches category names to the country list of
     * the catalogue's asset, which the home's part brings, so the stores are filled here from the
     * panel's own answers as LoadLive keeps them.
     */
    static void xtream(Context ctx, String panel) throws Exception {
        SharedPref sharedPref = new SharedPref(ctx);
        sharedPref.setLoginDetails("demo", "demo123", "", 1, "Active", "1893456000", "0", "1", "", "2", true,
                "1.5.12", 2, panel, "", "", "http", "", 0, "", "UTC", "5", "ts");
        sharedPref.setIsLogged(true);
        Helper helper = new Helper(ctx);
        String streams = TestBackend.offMain(() -> ApplicationUtil.responsePost(sharedPref.getAPI(), helper.getAPIRequest("get_live_streams", "demo", "demo123")));
        ArrayList<ItemLive> live = new Gson().fromJson(streams, new TypeToken<ArrayList<ItemLive>>() {
        }.getType());
        JSHelper.getInstance(ctx).addToLiveData(streams, live.size(), live);
        JSONArray categories = new JSONArray(TestBackend.offMain(() -> ApplicationUtil.responsePost(sharedPref.getAPI(), helper.getAPIRequest("get_live_categories", "demo", "demo123"))));
        TestBackend.offMain(() -> {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String id = category.getString("category_id");
                int size = (int) live.stream().filter(item -> item.getCategory_id().equals(id)).count();
                AppDatabase.getDatabase(ctx).categoryDao().insertCategory(new Category(Integer.parseInt(id), category.getString("category_name"), 1, size, ""));
            }
            return null;
        });
    }

    /**
     * An M3U profile, its list loaded by LoadLive.
     */
    static void m3u(Context ctx, String list) {
        SharedPref sharedPref = new SharedPref(ctx);
        sharedPref.setLoginDetails("", "", "", 0, "", "", "", "", "", "", false, "0", 0, list, "", "", "", "", 0, "", "", "6", "");
        sharedPref.setIsLogged(true);
        String[] result = new String[1];
        new LoadLive(ctx, new LiveListener() {
            public void onStart() {
            }

            public void onEnd(String success) {
                result[0] = success;
            }

            public void onCancel(String message) {
            }
        }).execute();
        TestBackend.waitUntil(() -> result[0] != null);
        assertEquals("1", result[0]);
    }

    /**
     * Waits until the AsyncTasks started (the screens' loads and Room writes) have ended and
     * answered on the main looper.
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestBackend.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
