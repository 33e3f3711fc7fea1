package com.syvaro.app;

/**
 * Colour resource ids. The fields are not final, so callers read them at run time and do not
 * inline the number.
 */
public final class R$color {
    private R$color() {}
    /**
     * Worked number: 2131099681 is 0x7F060021, which splits into package 0x7F, type 0x06 and entry
     * 0x21.
     */
    public static int black = 2131099681;
    public static int black_base = 2131099682;
    public static int blue_link = 2131099683;
    public static int deep_navy = 2131099696;
    public static int glass_bg = 2131099751;
    public static int glass_border = 2131099752;
    public static int gold_glow = 2131099753;
    /**
     * Same name as R$drawable.ic_launcher_background, but a different id of a different type.
     */
    public static int ic_launcher_background = 2131099756;
    public static int loading_text = 2131099810;
    public static int neon_blue = 2131100331;
    public static int neon_orange = 2131100332;
    public static int neon_pink = 2131100333;
    public static int orange = 2131100337;
    public static int soft_white = 2131100352;
    public static int splash_background = 2131100353;
    public static int status_green_glow = 2131100354;
    public static int white = 2131100363;
}
