package com.belsafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.utils.GlobalArray;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.standin.StandInServer;

import org.junit.rules.ExternalResource;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in backend for a test and points the app at it; the app's singletons start
 * empty for each test, as Robolectric keeps classes loaded between tests.
 */
public class TestBackend extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        for (Class<?> type : new Class<?>[]{AppDatabase.class, CategoryDBClient.class, JSHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Android creates the manifest's content providers (Picasso's) as the app starts; Robolectric
        // only when one is first asked for.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.belsafen.com.squareup.picasso").close();
        GlobalArray.getInstance().clear();
        Callback.catId = "0";
        Callback.playPosLive = 0;
        Callback.playPosEpisodes = 0;
        Callback.arrayListLive.clear();
        Callback.arrayListEpisodes.clear();
        Callback.isAppUpdate = false;
        server = new StandInServer(0);
        Callback.setBaseUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (background work answers on it), for 15 s at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs a call off the main thread, as Room asks, and returns its result.
     */
    public static <T> T offMain(java.util.concurrent.Callable<T> call) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next screen the app starts, letting the main looper's clock run until there is one.
     */
    public static Intent nextStartedActivity() {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The texts shown in a view tree, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
