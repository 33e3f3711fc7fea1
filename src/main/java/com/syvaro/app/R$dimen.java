package com.syvaro.app;

/**
 * Dimension ids for the live TV and player screens. Pass them to dimension lookups, never use them
 * as pixel sizes.
 */
public final class R$dimen {
    private R$dimen() {}
    /**
     * Worked number: 2131165614 is 0x7F0701AE, which splits into package 0x7F, type 0x07 and entry
     * 0x1AE. Every field here shares the 0x7F07 prefix.
     */
    public static int live_category_icon_size = 2131165614;
    public static int live_category_item_height = 2131165615;
    public static int live_category_text_size = 2131165616;
    public static int live_category_total_size = 2131165617;
    public static int live_category_width = 2131165618;
    public static int live_channel_item_height = 2131165619;
    public static int live_channel_logo_size = 2131165620;
    public static int live_channel_num_size = 2131165621;
    public static int live_channel_text_size = 2131165622;
    public static int live_channel_width = 2131165623;
    public static int live_header_height = 2131165624;
    public static int live_header_text_size = 2131165625;
    public static int live_sidebar_width = 2131165626;
    public static int live_sidebtn_margin = 2131165627;
    public static int live_sidebtn_padding = 2131165628;
    public static int live_sidebtn_size = 2131165629;
    public static int live_topbar_height = 2131165630;
    /**
     * The player_ ids are a separate family from live_ and share no values with it.
     */
    public static int player_btn_height = 2131166176;
    public static int player_btn_text_size = 2131166177;
    public static int player_btn_wide_width = 2131166178;
    public static int player_btn_width = 2131166179;
    public static int player_card_emoji_size = 2131166180;
    public static int player_card_height = 2131166181;
    public static int player_card_text_size = 2131166182;
    public static int player_info_padding_h = 2131166183;
    public static int player_info_padding_v = 2131166184;
    public static int player_info_text_size = 2131166185;
    public static int player_logo_height = 2131166186;
}
