package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.LoadCatalogueTest;
import com.belsafen.asyncTask.LoadLive;

import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The live players' tests begin behind the licence: logged in to the stand-in panel as a profile
 * login leaves it, with the live stores loaded from the panel.
 */
final class LiveStores {

    private LiveStores() {
    }

    /**
     * An Xtream profile (xui, output ts), its live stores loaded by LoadLive.
     */
    static void xtream(Context ctx, String panel) {
        load(ctx, "demo", "demo123", panel);
    }

    /**
     * An M3U profile, its list loaded by LoadLive.
     */
    static void m3u(Context ctx, String list) {
        load(ctx, "", "", list);
    }

    private static void load(Context ctx, String user, String password, String url) {
        LoadCatalogueTest.login(new SharedPref(ctx), user, password, url);
        assertEquals("1", LoadCatalogueTest.run(answer -> new LoadLive(ctx, answer).execute()));
    }

    /**
     * Waits until the AsyncTasks started (the screens' loads and Room writes) have ended and
     * answered on the main looper.
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestBackend.waitUntil(() -> {
            // An AsyncTask waits in the serial queue, or is handed to a thread not yet running it,
            // where the pool does not count it; a task queued after it runs once it has ended.
            FutureTask<Void> after = new FutureTask<>(() -> null);
            AsyncTask.execute(after);
            try {
                after.get(15, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }
}
