package com.syvaro.app;

import org.junit.rules.ExternalResource;

import stubs.BackendServer;
import stubs.ProviderServer;

/** Runs the IPTV provider's and the backend's stand-ins (stubs/) around each test. */
public final class StandIns extends ExternalResource {
    ProviderServer provider;
    private BackendServer backend;

    @Override
    protected void before() throws Throwable {
        provider = ProviderServer.start();
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        provider.stop();
        backend.stop();
    }
}
