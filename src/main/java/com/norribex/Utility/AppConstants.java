package com.norribex.Utility;

/**
 * Mutable process-wide values. cashbackMode, cashbackAmount, storeId and dealId are shared state
 * that WebActivity reads and changes. They return to these defaults when the process restarts.
 */
public class AppConstants {

    // Intent extras: the deal header that DealDetail and DiscussionDetail show from the intent
    // when dealTypeKey is "0".
    public static String dealTitleKey = "fssfsfsfaf";
    public static String dealNewPriceKey = "fgadfasdfasfasf";
    public static String dealOldPriceKey = "werqwerwfwfe";
    public static String dealImageKey = "sfsajkhjkfhajfhajk";
    public static String postedByKey = "fioqwipfuwqioeufqw";
    public static String postedTimeKey = "afyaudfyqwpoifu";
    public static String userImageKey = "lfhfuHFUIWEFHOFYUBUQ";
    public static String dealSlugKey = "kdhgahfgasdhfgajkfa";
    public static String configKeyI = "fjasfhasjfitme";
    // Intent extra: the "type" sent with the deal-detail request.
    public static String dealTypeKey = "dshgsafhask";
    // Intent extra: the user whose PublicProfile opens.
    public static String profileUserKey = "sfhjsgfaskjfgaskffasfasdf";
    // Intent extra: the store, brand or category (slug, name or id) a detail screen opens.
    public static String slugKey = "afjkgaflagsflasjfhsajfhal";
    // Pref key: the referral code from the install referrer.
    public static String referralCodeKey = "klwfjqklrjrkjrefferajfadfa";
    public static String enabledFlag = "1";
    public static String hotTag = "hot";
    // The deal list on screen ("saved", "trending", "search", ...); deal taps map it to enabledFlag.
    public static String dealListSource = "kahaseaaya";
    public static String shareDealTitleKey = "sharedealtitle";
    public static String shareDealUrlKey = "sharedealurl";
    // Pref key: the FCM registration token, sent as the device or register id.
    public static String registerIdKey = "sgasgsagasgsad";
    public static String fcmToken = "YOUR_FCM_TOKEN";
    public static String configKeyU = "cousljghfjkfhsalkjdfhaslkfjhasljkfhljahfa";
    // Pref key for the CouponGenie (chat head) on/off flag: Settings writes it, ChatHeadService reads it.
    public static String configKeyChatHead = "chgeniehfjkasfhkjasgfajks";
    public static String listItemType = "listitem";
    public static String plusSign = "+";

    public static String cashbackMode = "1";
    public static String cashbackAmount = "";
    public static String storeId = "";
    public static String dealId = "";

    /**
     * WebActivity matches these by exact string equality to decide a page is static. Any change
     * must match the URL passed as "WEBURL" character for character.
     */
    public static String facebookUrl = "https://www.facebook.com/ExampleDeals/";
    public static String twitterUrl = "https://twitter.com/exampledeals";
    public static String youtubeUrl = "https://www.youtube.com/user/ExampleDeals";
    public static String googlePageUrl = "https://g.page/ExampleDeals?share";
    public static String linkedinUrl = "https://www.linkedin.com/company/exampledeals";
    public static String telegramUrl = "https://t.me/exampledeals";

    public static String defaultCode = "0";
    // PublicProfile shows the own-profile menu once when this is "23", then resets it to "11".
    public static String profileMenuFlag = "11";

    public static int thumbnailWidth = 100;
    public static int thumbnailHeight = 100;
    public static int pendingCount = 0;
    public static String statusOn = "1";
    public static String statusActive = "1";
    public static String statusLegacy = "2";

    public static String createTeamKey = "createteam";
    public static String altConfigKey = "1asdfgas";
    public static String privacyPolicyKey = "privacyafafkaj";
    public static String blogSlugKey = "afljkblogslugkjfsafasgfwiy";
    public static String blogTitleKey = "afljkblogstitlekjfsafasgfwiy";
    public static String blogSummaryKey = "afljkblosummarkjfsafasgfwiy";
    public static String blogSummaryDateKey = "afljkblosummarkjfdatesgfwiy";
    // Pref key: the package of the watched app that ChatHeadService last matched.
    public static String watchedAppPackageKey = "afghasdfhasdgasdgfhadsgfjhadsgfg";
    public static String configKeyZ = "adfasfsafasdfasdfsa";
    // Pref key: when ChattingScreen last fetched or sent messages (sent as "last_hit_time").
    public static String lastHitTimeKey = "lasthittimefjkafhasjkf";
    // The text of the current search (SearchResults).
    public static String searchKeyword = "";

}
