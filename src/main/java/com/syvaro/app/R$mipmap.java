package com.syvaro.app;

/**
 * Mipmap ids. ic_launcher and ic_launcher_foreground here differ from the R$drawable fields that
 * have the same names.
 */
public final class R$mipmap {
    private R$mipmap() {}
    public static int ic_launcher = 2131755008;
    public static int ic_launcher_foreground = 2131755009;
    public static int ic_launcher_round = 2131755010;
    public static int icon = 2131755011;
    public static int logo = 2131755012;
}
