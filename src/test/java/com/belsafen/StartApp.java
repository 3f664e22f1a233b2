/*
 * Walks the app's start-up path under Robolectric with native graphics in a 640x360 dp landscape
 * configuration, so the final screen renders to real pixels. The start method builds
 * SplashActivity, then builds each activity named by the intents the app starts, until
 * waitForNextScreen finds none. It prints the last screen's visible texts, using
 * TestBackend.visibleTexts, and writes its bitmap to a file.
 */
package com.belsafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belsafen.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the stand-in backend, launches SplashActivity as the
 * launcher does, follows the screens the app opens, then prints the screen reached with its
 * texts and saves it as target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {

    /**
     * Before the test, the rule clears the app's static singletons, starts a StandInServer and
     * sets Callback's base URL to it. After the test, it stops the server.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend at " + backend.server.baseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        Intent next;
        // Each pass builds the activity class named in the intent's component and passes the
        // intent on, so its extras reach it. When the loop ends, activity is the last screen
        // opened.
        while ((next = waitForNextScreen()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Opened " + activity.getClass().getSimpleName());
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        for (String text : TestBackend.visibleTexts(screen)) {
            System.out.println("  | " + text);
        }
        // setup has laid out the decor view, so its width and height give the bitmap size. A zero
        // size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist for the stream to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * The next screen the app opens within 5 s, or null once it settles.
     */
    private static Intent waitForNextScreen() throws InterruptedException {
        // Up to 50 rounds, each advancing the looper clock 100 ms and sleeping 100 ms of real time
        // so background threads can post their results. After 5 s of looper time, null ends the
        // walk.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is taken from the queue and ignored, since start needs
            // a class name to build.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
