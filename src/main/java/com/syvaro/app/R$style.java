package com.syvaro.app;

/**
 * Underscores stand for the dots in the XML style names, so Theme_SyvaRo_Splash is
 * Theme.SyvaRo.Splash.
 */
public final class R$style {
    private R$style() {}
    public static int Theme_SyvaRo = 2132017749;
    public static int Theme_SyvaRo_Splash = 2132017750;
    public static int TransparentDialog = 2132017947;
}
