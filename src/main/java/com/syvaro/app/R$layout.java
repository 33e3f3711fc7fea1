package com.syvaro.app;

/**
 * Layout ids, passed to inflation or setContentView. Each field corresponds to one layout file
 * name.
 */
public final class R$layout {
    private R$layout() {}

    /**
     * Worked number: 2131623964 is 0x7F0E001C, which splits into package 0x7F, type 0x0E and entry
     * 0x1C.
     */
    public static int activity_livetv = 2131623964;
    public static int activity_main = 2131623965;
    public static int activity_player = 2131623966;
    public static int activity_playlist_manager = 2131623967;
    public static int activity_series_detail = 2131623968;
    public static int activity_settings = 2131623969;
    public static int activity_splash = 2131623970;
    public static int activity_webview = 2131623971;
    public static int custom_player_controls = 2131623973;
    public static int dialog_about_version = 2131623989;
    public static int dialog_account_inactive = 2131623990;
    public static int dialog_contact_support = 2131623991;
    public static int dialog_exit_vip = 2131623992;
    public static int dialog_language_selection = 2131623993;
    public static int dialog_maintenance = 2131623994;
    public static int dialog_parental_setup = 2131623995;
    /**
     * This is a separately named layout with its own id, not a landscape-qualified variant, which
     * would share the portrait id. The calling code has to choose between the two.
     */
    public static int dialog_parental_setup_landscape = 2131623996;
    public static int dialog_pin_verify = 2131623997;
    public static int dialog_player_setup = 2131623998;
    public static int dialog_playlist_details = 2131623999;
    public static int dialog_promo = 2131624000;
    public static int dialog_refresh_vip = 2131624001;
    public static int dialog_update = 2131624002;
    public static int dialog_vip_confirm = 2131624003;
    public static int item_category = 2131624015;
    public static int item_channel = 2131624016;
    /**
     * item_episode, item_episode_simple and item_episode_vip are three separate layouts with
     * separate ids.
     */
    public static int item_episode = 2131624017;
    public static int item_episode_simple = 2131624018;
    public static int item_episode_vip = 2131624019;
    public static int item_season = 2131624020;
    public static int item_series_card = 2131624021;
    public static int item_swipe_channel = 2131624022;
    public static int layout_custom_loader = 2131624023;
    public static int layout_download_toast = 2131624024;
    public static int layout_favorite_toast = 2131624025;
    public static int layout_instruction_popup = 2131624026;
    public static int layout_language_toast = 2131624027;
    public static int layout_parental_warning_toast = 2131624028;
    public static int layout_ratio_toast = 2131624029;
    public static int layout_refresh_toast = 2131624030;
    public static int vip_toast = 2131624161;
}
