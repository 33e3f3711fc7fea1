package com.syvaro.app;

/**
 * View ids. Each field name must equal an android:id in a layout. findViewById returns null when
 * the inflated layout has no view with that id.
 */
public final class R$id {
    private R$id() {}

    /**
     * Worked number: 2131427419 is 0x7F0B005B, which splits into package 0x7F, type 0x0B and entry
     * 0x5B.
     */
    public static int appExpiryText = 2131427419;
    /**
     * bar1 to bar5 are five separate ids that hold consecutive values here. Refer to each one by
     * name, not by adding to bar1, because the values are regenerated when resources change.
     */
    public static int bar1 = 2131427431;
    public static int bar2 = 2131427432;
    public static int bar3 = 2131427433;
    public static int bar4 = 2131427434;
    public static int bar5 = 2131427435;
    public static int bottom_controls_container = 2131427443;
    public static int brightnessBar = 2131427449;
    public static int brightnessContainer = 2131427450;
    public static int btnAbout = 2131427460;
    public static int btnAddPlaylistWeb = 2131427461;
    public static int btnBack = 2131427462;
    public static int btnBufferLarge = 2131427463;
    public static int btnBufferMed = 2131427464;
    public static int btnBufferSmall = 2131427465;
    /**
     * btnCancel, btnCancelLang, btnCancelPin, btnCancelPromo, btnPinCancel, btnPopupCancel and
     * vipBtnCancel are all distinct. Looking one up in a layout that declares another returns
     * null.
     */
    public static int btnCancel = 2131427466;
    public static int btnCancelLang = 2131427467;
    /**
     * btnCancelPin and btnPinCancel differ only in word order, yet they hold different values:
     * 2131427468 and 2131427491.
     */
    public static int btnCancelPin = 2131427468;
    public static int btnCancelPromo = 2131427469;
    public static int btnCatchUp = 2131427470;
    public static int btnCatchUpDashboard = 2131427471;
    public static int btnClearCache = 2131427472;
    public static int btnCloseAbout = 2131427473;
    public static int btnCloseContact = 2131427474;
    public static int btnClosePlayer = 2131427475;
    public static int btnCloseSearchOverlay = 2131427476;
    public static int btnContactUs = 2131427477;
    public static int btnEpisodeDownload = 2131427478;
    /**
     * btnExit and btnExitApp are separate ids.
     */
    public static int btnExit = 2131427479;
    public static int btnExitApp = 2131427480;
    public static int btnExoNext = 2131427481;
    public static int btnExoPrev = 2131427482;
    public static int btnFaq = 2131427483;
    public static int btnForgotPin = 2131427484;
    public static int btnHelpCenter = 2131427485;
    public static int btnLanguage = 2131427486;
    public static int btnLayout = 2131427487;
    public static int btnMainRefresh = 2131427488;
    public static int btnMovieDownload = 2131427489;
    public static int btnParentalControl = 2131427490;
    public static int btnPinCancel = 2131427491;
    public static int btnPinVerify = 2131427492;
    public static int btnPlayerFavorite = 2131427493;
    public static int btnPlayerSetup = 2131427494;
    public static int btnPopupCancel = 2131427495;
    public static int btnPopupConnect = 2131427496;
    public static int btnPopupDelete = 2131427497;
    public static int btnPower = 2131427498;
    public static int btnPrivacyPolicy = 2131427499;
    public static int btnPromoCode = 2131427500;
    public static int btnPromoCodeMain = 2131427501;
    public static int btnRatioFill = 2131427502;
    public static int btnRatioFit = 2131427503;
    public static int btnRatioStretch = 2131427504;
    public static int btnRatioZoom = 2131427505;
    /**
     * btnRefresh, btnMainRefresh, btnSideRefresh and refreshBtn are four distinct ids.
     */
    public static int btnRefresh = 2131427506;
    public static int btnReminders = 2131427507;
    public static int btnSavePin = 2131427508;
    public static int btnSavePlayerSettings = 2131427509;
    public static int btnScreenSize = 2131427510;
    public static int btnSeekBack = 2131427511;
    public static int btnSeekForward = 2131427512;
    /**
     * The AppInfo, General and Legal suffixes recur in the btnSide, iconSide, txtSide and layout
     * ids. Each combination is its own id, so adding a section means adding a field in every
     * family.
     */
    public static int btnSideAppInfo = 2131427513;
    public static int btnSideFavorite = 2131427514;
    public static int btnSideGeneral = 2131427515;
    public static int btnSideHome = 2131427516;
    public static int btnSideLegal = 2131427517;
    public static int btnSidePlaylist = 2131427518;
    public static int btnSidePower = 2131427519;
    public static int btnSideRefresh = 2131427520;
    public static int btnSideSearch = 2131427521;
    public static int btnSideSettings = 2131427522;
    public static int btnSubmitPromo = 2131427523;
    public static int btnTermsOfService = 2131427524;
    public static int btnUpdateLater = 2131427525;
    public static int btnUpdateNow = 2131427526;
    public static int btnVoiceSearch = 2131427527;
    public static int btnWebBack = 2131427528;
    /**
     * cardBar1 to cardBar5 form another five-entry set like bar1 to bar5, with distinct values.
     */
    public static int cardBar1 = 2131427536;
    public static int cardBar2 = 2131427537;
    public static int cardBar3 = 2131427538;
    public static int cardBar4 = 2131427539;
    public static int cardBar5 = 2131427540;
    public static int cardLoaderOverlay = 2131427541;
    public static int categoriesLayout = 2131427543;
    public static int categoriesRecyclerView = 2131427544;
    public static int categoryLockIcon = 2131427545;
    public static int categoryNameText = 2131427546;
    public static int categoryTotalText = 2131427547;
    public static int center_controls_container = 2131427551;
    public static int changePlaylistBtn = 2131427557;
    public static int channelFavIcon = 2131427558;
    public static int channelLogoContainer = 2131427559;
    public static int channelLogoImage = 2131427560;
    public static int channelLogoText = 2131427561;
    public static int channelNameText = 2131427562;
    public static int channelNumberText = 2131427563;
    public static int channelQualityText = 2131427564;
    public static int channelsLayout = 2131427565;
    public static int channelsLoadingText = 2131427566;
    public static int channelsRecyclerView = 2131427567;
    public static int clickChannelMessage = 2131427573;
    /**
     * copyMacButton, macAddressText, macInfoText and macText are all distinct ids.
     */
    public static int copyMacButton = 2131427599;
    public static int customKeyboardContainer = 2131427606;
    public static int customLoaderContainer = 2131427607;
    public static int customLoaderOverlay = 2131427608;
    public static int epgContainerFrame = 2131427666;
    public static int epgCurrentDesc = 2131427667;
    public static int epgCurrentTitle = 2131427668;
    public static int epgEndTime = 2131427669;
    public static int epgLayout = 2131427670;
    public static int epgLoaderView = 2131427671;
    public static int epgNextTitle = 2131427672;
    public static int epgProgressBar = 2131427673;
    public static int epgStartTime = 2131427674;
    public static int etParentalPin = 2131427676;
    public static int etPromoCode = 2131427677;
    public static int etSearchInput = 2131427678;
    public static int etSecurityAnswer = 2131427679;
    /**
     * The snake_case exo_ names stay exactly as written. They are matched by name against layout
     * XML, so renaming them unbinds those views.
     */
    public static int exo_duration = 2131427693;
    public static int exo_position = 2131427712;
    public static int exo_progress = 2131427714;
    public static int expiryText = 2131427732;
    /**
     * fsBar1 to fsBar5 form another five-entry set with their own values.
     */
    public static int fsBar1 = 2131427756;
    public static int fsBar2 = 2131427757;
    public static int fsBar3 = 2131427758;
    public static int fsBar4 = 2131427759;
    public static int fsBar5 = 2131427760;
    public static int fullscreenPlayerContainer = 2131427761;
    public static int fullscreenPlayerLoader = 2131427762;
    public static int fullscreenPlayerView = 2131427763;
    public static int fullscreen_info_row = 2131427765;
    public static int glass_player_area = 2131427768;
    public static int gvEpisodes = 2131427802;
    public static int gvSeriesGrid = 2131427803;
    public static int headerInfoLayout = 2131427804;
    public static int iconSideAppInfo = 2131427813;
    public static int iconSideGeneral = 2131427814;
    public static int iconSideLegal = 2131427815;
    public static int infoAutoPlay = 2131427825;
    public static int infoHw = 2131427826;
    public static int infoInstant = 2131427827;
    public static int infoPip = 2131427829;
    public static int infoStealth = 2131427830;
    /**
     * ivEpisodeThumb and ivEpisodeThumbnail are different ids, 2131427839 and 2131427840, even
     * though their names are nearly the same.
     */
    public static int ivEpisodeThumb = 2131427839;
    public static int ivEpisodeThumbnail = 2131427840;
    public static int ivFavoriteIcon = 2131427841;
    public static int ivMoviePoster = 2131427842;
    public static int ivParentalToastIcon = 2131427843;
    public static int ivPlayerFavIcon = 2131427844;
    public static int ivSeriesCover = 2131427845;
    /**
     * Ten language ids, ordered by name. That order is not necessarily the on-screen order.
     */
    public static int langAr = 2131427850;
    public static int langDe = 2131427851;
    public static int langEn = 2131427852;
    public static int langEs = 2131427853;
    public static int langHi = 2131427854;
    public static int langIt = 2131427855;
    public static int langJa = 2131427856;
    public static int langRu = 2131427857;
    public static int langTr = 2131427858;
    public static int langZh = 2131427859;
    /**
     * languageBtn and languageButton are separate ids. The view matches only the one its layout
     * declares.
     */
    public static int languageBtn = 2131427860;
    public static int languageButton = 2131427861;
    public static int languagesContainer = 2131427862;
    public static int layoutAppInfo = 2131427864;
    public static int layoutGeneral = 2131427865;
    public static int layoutLegal = 2131427866;
    public static int liveTvCard = 2131427907;
    public static int logoLayout = 2131427909;
    public static int logo_frame = 2131427910;
    public static int logoutBtn = 2131427911;
    public static int lvSeasons = 2131427912;
    public static int macAddressText = 2131427914;
    public static int macInfoText = 2131427915;
    public static int macText = 2131427916;
    public static int mainLayout = 2131427918;
    public static int maintenanceMessage = 2131427922;
    public static int miniPlayerContainer = 2131427963;
    public static int moviePlayerPanel = 2131427972;
    public static int moviesCard = 2131427973;
    public static int noFavoritesView = 2131428009;
    /**
     * pinBox1 to pinBox4 hold four entries, unlike the five-entry bar sets.
     */
    public static int pinBox1 = 2131428042;
    public static int pinBox2 = 2131428043;
    public static int pinBox3 = 2131428044;
    public static int pinBox4 = 2131428045;
    public static int pinError = 2131428046;
    public static int pinInput = 2131428047;
    /**
     * plBar1 to plBar5 form another five-entry set with distinct values.
     */
    public static int plBar1 = 2131428048;
    public static int plBar2 = 2131428049;
    public static int plBar3 = 2131428050;
    public static int plBar4 = 2131428051;
    public static int plBar5 = 2131428052;
    public static int playerButtonsContainer = 2131428057;
    public static int playerChannelLogo = 2131428058;
    public static int playerChannelName = 2131428059;
    public static int playerContainer = 2131428060;
    public static int playerCurrentProgram = 2131428061;
    public static int playerEpgWrapper = 2131428062;
    public static int playerLoader = 2131428063;
    public static int playerView = 2131428064;
    public static int player_epg_progress = 2131428065;
    public static int playlistGrid = 2131428067;
    public static int playlistNameText = 2131428068;
    /**
     * popTitle and popupTitle are distinct ids.
     */
    public static int popTitle = 2131428069;
    public static int popupPassword = 2131428070;
    public static int popupTitle = 2131428071;
    public static int popupUrl = 2131428072;
    public static int popupUsername = 2131428073;
    public static int qrCodeImage = 2131428079;
    public static int radiosCard = 2131428081;
    public static int refreshBtn = 2131428084;
    public static int rightPanelLayout = 2131428087;
    public static int searchListView = 2131428107;
    public static int searchNoResultsView = 2131428108;
    public static int searchOverlayLayout = 2131428109;
    public static int securityQuestionSection = 2131428136;
    public static int seriesCard = 2131428142;
    public static int seriesGridPanel = 2131428143;
    public static int settingsBtn = 2131428144;
    public static int sideBarLayout = 2131428151;
    public static int spinnerSecurityQuestion = 2131428164;
    public static int splashLogo = 2131428165;
    public static int statusText = 2131428182;
    public static int swAutoPlayLast = 2131428190;
    public static int swAutoStart = 2131428191;
    public static int swHideLocked = 2131428192;
    public static int swHwAccel = 2131428193;
    public static int swPipMode = 2131428194;
    public static int swipeChannelContainer = 2131428195;
    public static int swipeChannelLogo = 2131428196;
    public static int swipeChannelName = 2131428197;
    public static int swipeChannelPlaying = 2131428198;
    public static int swipeChannelPreview = 2131428199;
    public static int swipeChannelsOverlay = 2131428200;
    public static int swipeChannelsViewPager = 2131428201;
    public static int timeText = 2131428235;
    public static int timeline_container = 2131428236;
    public static int topBar = 2131428245;
    public static int top_controls_container = 2131428247;
    public static int trialLayout = 2131428259;
    public static int trialText = 2131428260;
    /**
     * tvAppExpiry, appExpiryText and expiryText are three distinct ids.
     */
    public static int tvAppExpiry = 2131428262;
    public static int tvAppVersion = 2131428263;
    public static int tvCategoriesHeader = 2131428264;
    public static int tvChannelsHeader = 2131428265;
    public static int tvCurrentlyPlaying = 2131428266;
    public static int tvDialogMessage = 2131428267;
    public static int tvDialogTitle = 2131428268;
    public static int tvDownloadToastTitle = 2131428269;
    public static int tvEpDetailDuration = 2131428270;
    public static int tvEpDetailPlot = 2131428271;
    public static int tvEpDetailRating = 2131428272;
    public static int tvEpDetailSeason = 2131428273;
    public static int tvEpDetailTitle = 2131428274;
    public static int tvEpisodeDownloadStatus = 2131428275;
    public static int tvEpisodeNumber = 2131428276;
    public static int tvEpisodeTitle = 2131428277;
    public static int tvEpisodesHeader = 2131428278;
    public static int tvExoNext = 2131428279;
    public static int tvExoPrev = 2131428280;
    public static int tvFavoriteMessage = 2131428281;
    public static int tvFavoriteStatus = 2131428282;
    public static int tvLanguageName = 2131428283;
    public static int tvMovieDownloadLabel = 2131428284;
    public static int tvMovieDownloadStatus = 2131428285;
    public static int tvMovieTagline = 2131428286;
    public static int tvMovieTitle = 2131428287;
    public static int tvParentalSubTitle = 2131428288;
    public static int tvParentalTitle = 2131428289;
    public static int tvParentalToastHeader = 2131428290;
    public static int tvParentalToastSubtitle = 2131428291;
    public static int tvParentalToastTitle = 2131428292;
    public static int tvPoint1 = 2131428293;
    public static int tvPoint2 = 2131428294;
    public static int tvPoint3 = 2131428295;
    public static int tvRatioName = 2131428296;
    public static int tvRefreshStatus = 2131428297;
    public static int tvSearchMessage = 2131428298;
    public static int tvSeasonName = 2131428299;
    public static int tvSelectEpisode = 2131428300;
    public static int tvSeriesGridHeader = 2131428301;
    public static int tvSeriesName = 2131428302;
    public static int tvSeriesTitle = 2131428303;
    public static int tvUpdateMessage = 2131428304;
    public static int tvUpdateTitle = 2131428305;
    public static int txtSideAppInfo = 2131428306;
    public static int txtSideGeneral = 2131428307;
    public static int txtSideLegal = 2131428308;
    public static int upcomingProgramsContainer = 2131428313;
    public static int vipBtnCancel = 2131428325;
    public static int vipBtnConfirm = 2131428326;
    public static int vipIcon = 2131428327;
    public static int vipMessage = 2131428328;
    public static int vipTitle = 2131428329;
    public static int vipToastIcon = 2131428330;
    public static int vipToastLabel = 2131428331;
    public static int vipToastText = 2131428332;
    public static int volumeBar = 2131428335;
    public static int volumeContainer = 2131428336;
    public static int webView = 2131428337;
}
