/*
 * Walks the app's screens under Robolectric, starting from SplashActivity. Each activity is built
 * and set up, the main looper is settled, its name is printed, and its window and any showing
 * dialog are drawn into PNG files. The next activity comes from the intent the current one
 * started. The walk stops when a screen starts nothing or after ten screens.
 */
package com.duowan.xunyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.duowan.makefriends.prelogin.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app from its launcher through the real Application,
 * follows each screen it opens, prints its name and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ten-screen cap stops endless walking between screens that keep starting each other.
        for (int i = 0; screen != null && i < 10; i++) {
            settle();
            System.out.println("screen: " + screen.getClass().getName());
            save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
            // Only the latest dialog is checked, and only while it still shows.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog over it");
                save(dialog.getWindow().getDecorView(), screen.getClass().getSimpleName() + "-dialog");
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent without a component cannot be built as an activity here, so the walk ends.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Builds the started activity with its own intent, so it sees the extras it was
            // started with.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets the main looper and the background executor finish what start-up posted. */
    static void settle() throws InterruptedException {
        // Twenty rounds move the main looper clock on by 10 s in all, while the short real sleeps
        // let background threads post back. The final idle runs what those rounds posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(View root, String name) throws Exception {
        // A view not yet laid out has zero size, so it is drawn into a 480 by 800 bitmap instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // FileOutputStream overwrites an existing file, so a screen reached twice keeps only its
        // last shot.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
