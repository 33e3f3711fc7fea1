package com.syvaro.app;

/**
 * Drawable resource ids. Each value must match the compiled resource table, since lookups go by
 * number.
 */
public final class R$drawable {
    private R$drawable() {}
    /**
     * Worked number: 2131230841 is 0x7F080079, which splits into package 0x7F, type 0x08 and entry
     * 0x79.
     */
    public static int bg_rounded_dark = 2131230841;
    public static int button_background = 2131230850;
    public static int card_focus_border = 2131230851;
    public static int card_glow_bg = 2131230852;
    /**
     * card_glow_bg, card_glow_bg_selector and card_glow_selector are three distinct ids. Changing
     * which one a view uses changes the resource it gets.
     */
    public static int card_glow_bg_selector = 2131230853;
    public static int card_glow_selector = 2131230854;
    public static int category_item_bg = 2131230855;
    public static int channel_item_bg = 2131230856;
    public static int channel_number_bg = 2131230857;
    public static int dashboard_bg = 2131230858;
    public static int dialog_vip_bg = 2131230864;
    public static int epg_card_orange_bg = 2131230865;
    public static int epg_glass_bg = 2131230866;
    public static int epg_progress_blue = 2131230867;
    public static int epg_progress_dark = 2131230868;
    public static int glass_border_glow = 2131230948;
    public static int glass_button_bg = 2131230949;
    public static int glass_separator_glow = 2131230950;
    public static int header_bg = 2131230951;
    public static int ic_check_custom = 2131230953;
    public static int ic_download_custom = 2131230956;
    public static int ic_favorite_custom = 2131230957;
    public static int ic_home_custom = 2131230958;
    public static int ic_info_bubble = 2131230959;
    public static int ic_info_glow = 2131230960;
    /**
     * Same name as R$mipmap.ic_launcher but a different id. Pass the id whose type matches what
     * the calling API expects.
     */
    public static int ic_launcher = 2131230962;
    public static int ic_launcher_background = 2131230963;
    public static int ic_launcher_foreground = 2131230964;
    public static int ic_lock_custom = 2131230965;
    public static int ic_mic = 2131230969;
    public static int ic_playlist_premium = 2131230974;
    public static int ic_power_custom = 2131230975;
    public static int ic_refresh_custom = 2131230976;
    public static int ic_search_custom = 2131230978;
    public static int ic_settings_custom = 2131230979;
    public static int icon = 2131230980;
    public static int list_header_bg = 2131231031;
    public static int loading_dot = 2131231032;
    /**
     * pin_box_empty and pin_box_filled are separate resources with separate ids.
     */
    public static int pin_box_empty = 2131231104;
    public static int pin_box_filled = 2131231105;
    public static int player_container_bg = 2131231106;
    public static int playlist_card_bg = 2131231107;
    public static int playlist_card_selected_bg = 2131231108;
    public static int playlist_circle_bg = 2131231109;
    public static int premium_dashboard_bg = 2131231110;
    public static int rect_glow_bg = 2131231111;
    public static int sidebar_bg = 2131231112;
    public static int sidebar_glow_bg = 2131231113;
    public static int sidebar_icon_bg = 2131231114;
    public static int status_dot_green = 2131231115;
    public static int toggle_thumb_custom = 2131231117;
    public static int toggle_track_custom = 2131231118;
    public static int toggle_track_vip = 2131231119;
    public static int tv_button_selector = 2131231122;
    public static int tv_list_item_selector = 2131231123;
    public static int tv_list_selector = 2131231124;
    public static int vertical_progress_bar = 2131231125;
    public static int vertical_progress_bar_green = 2131231126;
    public static int vip_delete_btn_bg = 2131231127;
    public static int vip_icon_circle_bg = 2131231128;
    public static int vip_toast_bg = 2131231129;
    public static int warning_bubble = 2131231130;
}
