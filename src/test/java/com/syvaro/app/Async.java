package com.syvaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** Runs the main looper until a condition holds, while the app's OkHttp calls reach the stand-ins. */
final class Async {
    private Async() {}

    static void await(BooleanSupplier condition) {
        // The 15 s cap makes a stuck wait fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the main-thread work posted so far, including callbacks posted from background
            // threads, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs an action and waits for the toast that answers it (not a "...ing..." one). */
    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        String[] text = new String[1];
        // The array keeps the text read inside the lambda, which can't assign a local. A progress
        // toast ending in "..." keeps the wait going.
        await(() -> (text[0] = ShadowToast.getTextOfLatestToast()) != null && !text[0].endsWith("..."));
        return text[0];
    }
}
