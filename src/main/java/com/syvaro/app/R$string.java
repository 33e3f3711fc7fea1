package com.syvaro.app;

/**
 * String ids. Resolve them through resources, because the int itself is not the text.
 */
public final class R$string {
    private R$string() {}
    /**
     * Worked number: 2131951644 is 0x7F13001C, which splits into package 0x7F, type 0x13 and entry
     * 0x1C.
     */
    public static int app_name = 2131951644;
    public static int checking_network = 2131951655;
    public static int disclaimer = 2131951657;
    public static int exit_app = 2131951660;
    public static int language = 2131951720;
    public static int live_tv = 2131951759;
    public static int movies = 2131951793;
    public static int playlists = 2131951862;
    public static int refresh = 2131951863;
    public static int series = 2131951868;
    public static int settings = 2131951869;
    public static int sports = 2131951872;
}
