package com.syvaro.app;

/**
 * Resource id holder with static fields only. The value must match the compiled resource table.
 */
public final class R$bool {
    /**
     * Private so the class is never instantiated.
     */
    private R$bool() {}
    public static int is_tv_device = 2131034114;
}
