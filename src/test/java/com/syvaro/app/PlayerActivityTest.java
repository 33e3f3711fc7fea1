package com.syvaro.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private ProviderServer provider;

    @Before
    public void startProvider() throws Exception {
        provider = ProviderServer.start();
    }

    @After
    public void stopProvider() {
        provider.stop();
    }

    private PlayerActivity open(String user, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("playlist_name", "Home").putExtra("expiry", "Lifetime").putExtra("playlist_type", "xtream")
                .putExtra("xtream_url", provider.url).putExtra("xtream_username", user).putExtra("xtream_password", password);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void dashboardShowsTheProviderExpiry() {
        PlayerActivity player = open("demo", "demo123");
        TextView expiry = player.findViewById(R.id.expiryText);
        Async.await(() -> expiry.getText().toString().startsWith("Exp:"));
        assertTrue(expiry.getText().toString(), expiry.getText().toString().contains("2031"));
        assertTrue(!player.isExpired);
    }
}
