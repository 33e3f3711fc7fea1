/*
 * Runs the app's startup path under Robolectric. It starts the backend and provider servers, sets
 * up the splash and waits for the screen the splash starts, then builds that activity from the
 * captured intent. The new screen's visible texts are printed depth-first, and its decor view is
 * drawn into a bitmap saved as a PNG. Native graphics mode and the fixed landscape size give the
 * drawing real pixels at a set size. The finally block stops both servers even when a step throws.
 */
package com.syvaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.BackendServer;
import stubs.ProviderServer;

/**
 * Not a test: the start command (see README). Launches the app at its launcher activity with the
 * stand-ins running, follows the screen it opens, prints that screen's texts and writes a
 * screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        ProviderServer provider = ProviderServer.start();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent[] next = new Intent[1];
            // The lambda needs an effectively final variable, so splash copies screen, which is
            // reassigned below.
            Activity splash = screen;
            Async.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
            System.out.println("Screen: " + type.getSimpleName() + " (provider stand-in at " + provider.url + ")");
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size, which follows from the configured
            // screen qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream throws if the target directory does not exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            provider.stop();
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
