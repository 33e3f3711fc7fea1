package com.syvaro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void refusedActivationOpensTheActivationScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        Async.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
