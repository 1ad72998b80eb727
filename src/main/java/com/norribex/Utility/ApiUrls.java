/*
 * Builds the absolute endpoint addresses for the app's server calls by putting a shared base
 * address in front of a relative path. Most getters read the path from a string resource through
 * the Context they are given, while a few use a path written in code. Nothing is cached: each call
 * concatenates afresh, so the base value and resource lookup in effect at call time decide the
 * result. Callers such as FollowRequester pass the returned string straight to their network
 * request.
 */
package com.norribex.Utility;

import android.content.Context;

import com.norribex.R;

public class ApiUrls {
    public static String baseUrl = "https://api.deals.example/";
    public static String getRegisterUrl(Context context) {
        // getResources().getString and Context.getString resolve the same resource, so the two
        // styles used in this class are interchangeable. The lookup follows the Context's current
        // configuration, so a qualified resource folder could supply a different path. A null
        // context throws here.
        return baseUrl + context.getResources().getString(R.string.register_url);
    }

    /**
     * On a static method, final only stops a subclass from declaring a static method with the same
     * signature; callers see no difference. Because it needs no Context, this and the other
     * parameterless getters can be called where no Context is at hand.
     */
    public static final String getHomeSliderUrl() {
        return baseUrl + "homepageoption/slider";
    }

    public static String getUpdateCommentUrl(Context context) {
        // Each call does a fresh resource lookup plus a concatenation, so code that needs the
        // address repeatedly can keep the returned string, as long as baseUrl is not reassigned in
        // between.
        return baseUrl + context.getString(R.string.updateCommentUrl);
    }

    public static String getNotifUrl(Context context) {
        return baseUrl + context.getResources().getString(R.string.notif_url);
    }



    public static String getDeleteKeywordUrl(Context context) {
        // The delete, save and get keyword addresses each read their own resource, so a route
        // change on the server means editing each resource separately.
        return baseUrl + context.getString(R.string.deleteKeywordUrl);
    }

    public static String getSaveKeywordUrl(Context context) {
        return baseUrl + context.getString(R.string.saveKeywordUrl);
    }

    public static String getKeywordUrl(Context context) {
        return baseUrl + context.getString(R.string.getkeywordUrl);
    }

    public static String getSaveUserPrefUrl(Context context) {
        return baseUrl + context.getString(R.string.saveuserPrefUrl);
    }

    public static String getPasswordChangeUrl(Context context) {
        return baseUrl + context.getString(R.string.changepwd_url);

    }

    public static String getPublicProfileUrl(Context context) {
        return baseUrl + context.getString(R.string.publicprofileUrl);
    }

    public static String getWriteReviewUrl(Context context) {
        return baseUrl + context.getString(R.string.writereviewUrl);
    }

    public static String getReportUrl(Context context) {
        return baseUrl + context.getString(R.string.reportUrl);

    }


    public static String getLikeOfferUrl(Context context) {
        return baseUrl + context.getString(R.string.likeofferUrl);
    }

    public static String getCommentUrl(Context context) {
        return baseUrl + context.getString(R.string.commentUrl);

    }

    public static String getTagUrl(Context context) {
        return baseUrl + context.getString(R.string.gettagurl);

    }

    public static String getPrefUserUrl(Context context) {
        return baseUrl + context.getString(R.string.prefuserurl);

    }

    public static String getReferralTypeUrl(Context context) {
        return baseUrl + context.getString(R.string.referral_type);
    }

    public static String getAllBrandUrl(Context context) {
        return baseUrl + context.getString(R.string.allbrandUrl);

    }

    public static String getAllCatUrl(Context context) {
        return baseUrl + context.getString(R.string.allcatUrl);

    }

    public static String getAccountSaveUserUrl(Context context) {
        return baseUrl + context.getString(R.string.account_save_user);

    }

    public static String getLeaderUrl(Context context) {
        return baseUrl + context.getString(R.string.leaderUrl);

    }

    public static String getDeleteCommentUrl(Context context) {
        return baseUrl + context.getString(R.string.deleteCommentUrl);
    }

    public static String getSearchResultUrl(Context context) {
        return baseUrl + context.getString(R.string.searchresultUrl);
    }

    public static String getFullCashbackUrl(Context context) {
        return baseUrl + context.getString(R.string.fullcashback);
    }

    public static String getMatchesUrl(Context context) {
        return baseUrl + context.getString(R.string.matchesUrl);
    }

    public static String getPlayersUrl(Context context) {
        return baseUrl + context.getString(R.string.playersUrl);
    }

    public static String getDailyWinnerUrl(Context context) {
        return baseUrl + context.getString(R.string.dailyWinnerUrl);
    }

    public static String getAllUsersUrl(Context context) {
        return baseUrl + context.getString(R.string.allUsersUrl);

    }

    public static String getLeaderBoardUrl(Context context) {
        return baseUrl + context.getString(R.string.leaderBoardUrl);
    }

    public static String getCashStoreDetailUrl(Context context) {
        return baseUrl + context.getString(R.string.cash_store_detail_url);
    }

    public static String getGoalUrl(Context context) {
        return baseUrl + context.getString(R.string.goalUrl);
    }

    public static String getLoginUrl(Context context) {
    return baseUrl + context.getString(R.string.login_url);
    }

    public static String getBrandDetailsUrl(Context context) {
    return baseUrl + context.getString(R.string.branddetailsUrl);
    }

    public static String getStoreDetailsUrl(Context context) {
    return baseUrl + context.getString(R.string.storedetailsUrl);
    }

    public static String getCouponDetailUrl(Context context) {
    return baseUrl + context.getString(R.string.coupondetailUrl);
    }

    public static String getDealDetailUrl(Context context) {
    return baseUrl + context.getString(R.string.dealdetail_url);
    }

    public static String getHotDealsUrl(Context context) {
    return baseUrl + context.getString(R.string.hotdeals_url);

    }

    public static String getAnyDealsUrl(Context context) {
    return baseUrl + context.getString(R.string.geanydealsUrl);

    }

    public static String getSaveSettingUrl(Context context) {
    return baseUrl + context.getString(R.string.savesetting_url);

    }

    public static String getVerifyEmailUrl(Context context) {
    return baseUrl + context.getString(R.string.verify_email_url);

    }

    public static String getUpdateUserPhoneUrl(Context context) {
    return baseUrl + context.getString(R.string.updateUserPhoneUrl);

    }

    public static String getVerifyOtpUrl(Context context) {
        return baseUrl + context.getString(R.string.verify_otp);

    }

    public static String getVerifyTempUserUrl(Context context) {
        return baseUrl + context.getString(R.string.verify_tempuser_url);
    }

    public static String getUserAccountUrl(Context context) {
        return baseUrl + context.getString(R.string.useraccount);

    }

    /**
     * The path is fixed in code, so the result depends only on baseUrl; the Context and any
     * configuration-specific resources play no part in it.
     */
    public static String getCbRequestUrl(Context context) {
        return baseUrl + "cashback/v2/saverefcbrequest/cbrequest";

    }

    public static String getConfirmOtpUrl(Context context) {
        return baseUrl + "cashback/v2/saverefcbrequest/confirmotp";

    }

    public static String getUnmaskUrl() {
        return baseUrl + "getunmaskurl";
    }

    public static String getCashbackStoreFormUrl(Context context) {
        return baseUrl + context.getString(R.string.cashback_store_form_url);

    }

    public static String getCustomFormStoreUrl(Context context) {
        return baseUrl + context.getString(R.string.customformstore);

    }

    public static String getCashbackStoresUrl(Context context) {
        return baseUrl + context.getString(R.string.cashback_stores_url);

    }

    public static String getMessageUrl(Context context) {
        return baseUrl + context.getString(R.string.message_url);

    }

    public static String getClickHistoryUrl(Context context) {
        return baseUrl + context.getString(R.string.clickhis_url);

    }

    public static String getChatUrl(Context context) {
        return baseUrl + context.getString(R.string.chat_url);

    }

    public static String getMissingStoreUrl(Context context) {
        return baseUrl + context.getString(R.string.missing_store_url);

    }

    public static String getWithdrawAmountUrl(Context context) {
        return baseUrl + context.getString(R.string.withdraw_amount);

    }

    public static String getMissingClicksUrl(Context context) {
        return baseUrl + context.getString(R.string.missing_clicks_url);

    }

    public static String getAccountSummaryUrl(Context context) {
        return baseUrl + context.getString(R.string.acc_summ_url);

    }

    public static String getSaveActionUrl(Context context) {
    return baseUrl + context.getString(R.string.saveActionUrl);

    }

    public static String getAllStoresUrl(Context context) {
        return baseUrl + context.getString(R.string.allstores_url);

    }

    public static String getSettingUrl(Context context) {
        return baseUrl + context.getString(R.string.setting_url);

    }

    public static String getOfferScreenUrl(Context context) {
        return baseUrl + context.getString(R.string.offer_screen);

    }

    public static String getCategoryDetailUrl(Context context) {
        return baseUrl + context.getString(R.string.categorydetail_url);

    }

    public static String getArticleDetailUrl(Context context) {
        return baseUrl + context.getString(R.string.article_detail_url);

    }

    public static String getMissingCashbackHistoryUrl(Context context) {
        return baseUrl + context.getString(R.string.missing_cashback_history);
    }

    public static String getFestivalUrl(Context context) {
        return baseUrl + context.getString(R.string.festivalUrl);
    }

    /**
     * The address is a literal, like getCbRequestUrl, so the Context argument does not change what
     * is returned.
     */
    public static String getCbVideoUrl(Context context) {
        return baseUrl + "fkmcbvedio";
    }

    public static String getUploadImageUrl(Context context) {
        return baseUrl + context.getString(R.string.uploadImageUrl);
    }

    public static String getSaveMissingUrl(Context context) {
        return baseUrl + context.getString(R.string.save_missing);
    }

    public static String getOtpUrl(Context context) {
        return baseUrl + context.getString(R.string.getotp);

    }

    /**
     * The literal "livefeed" does not depend on the livefeed_Url resource read by
     * getLiveFeedResUrl; editing one leaves the other unchanged.
     */
    public static String getLiveFeedUrl() {
        return baseUrl + "livefeed";
    }

    public static String getLikeActionUrl(Context context) {
    return baseUrl + context.getString(R.string.likeActionUrl);

    }

    public static String getFollowUrl(Context context) {
        return baseUrl + context.getString(R.string.follow_url);

    }

    public static String getStoreRelatedUrl(Context context) {
        return baseUrl + context.getString(R.string.store_related_url);

    }

    public static String getSavedDealsUrl(Context context) {
    return baseUrl + context.getString(R.string.saveddealsUrl);

    }

    public static String getInstallInfoUrl(Context context) {
    return baseUrl + context.getString(R.string.installInfoUrl);
    }

    public static String getStoreMainUrl(Context context) {
    return baseUrl + context.getString(R.string.storemainUrl);

    }

    public static String getReferEarnUrl() {
        return baseUrl + "reffer-earn";
    }

    public static String getTrendingUrl(Context context) {
    return baseUrl + context.getString(R.string.trending_url);

    }

    /**
     * Also a literal path, independent of the resources, despite taking a Context.
     */
    public static String getLiveFeedCategoryUrl(Context context) {
        return baseUrl + "livefeed-category";

    }

    public static String getSuggestionUrl(Context context) {
    return baseUrl + context.getString(R.string.suggestionUrl);
    }

    public static String getForgotUrl(Context context) {
    return baseUrl + context.getString(R.string.forgot_url);

    }

    public static String getPendingCashUrl(Context context) {
    return baseUrl + context.getString(R.string.pending_cash);

    }

    public static String getDodUrl(Context context) {
    return baseUrl + context.getString(R.string.dodurl);

    }

    /**
     * Shares the "cashback/v2/" prefix with getReferUserAccountUrl and the three saverefcbrequest
     * addresses, all written in code rather than in resources.
     */
    public static String getWithdrawalModesUrl() {
        return baseUrl + "cashback/v2/getwithdralmodes";
    }

    public static String getCreateEditUrl(Context context) {
        return baseUrl + context.getString(R.string.createedit);
    }

    public static String getReferUserAccountUrl(Context context) {
        return baseUrl + "cashback/v2/refuseraccount";
    }

    public static String getResendOtpUrl(Context context) {
        // This literal resend address is separate from the resource-based getResendWithdrawOtpUrl,
        // so the two cannot be swapped without changing which endpoint is called.
        return baseUrl + "cashback/v2/saverefcbrequest/resentotp";
    }

    public static String getAllCashbackUrl(Context context) {
        return baseUrl + context.getString(R.string.allcashback_url);
    }

    public static String getResendWithdrawOtpUrl(Context context) {
        // The resend address comes from the resend_otp_withdrawl resource, unlike getResendOtpUrl,
        // which is fixed in code.
        return baseUrl + context.getString(R.string.resend_otp_withdrawl);
    }

    public static String getVerifyWithdrawUrl(Context context) {
        return baseUrl + context.getString(R.string.verifyWithDrawUrl);
    }

    public static String getAllBlogUrl(Context context) {
        return baseUrl + context.getString(R.string.allblog_url);
    }

    public static String getPreSearchUrl(Context context) {
        return baseUrl + context.getResources().getString(R.string.presearch_url);
    }

    public static String getTopStoresUrl(Context context) {
        return baseUrl + context.getString(R.string.topstores_url);
    }

    public static String getVersionUrl(Context context) {
        return baseUrl + context.getString(R.string.versionUrl);
    }

    public static String getIgnoreBannerUrl(Context context) {
        return baseUrl + context.getString(R.string.ignoreBannerUrl);
    }

    public static String getReplyUrl(Context context) {
        return baseUrl + context.getString(R.string.replyUrl);
    }

    public static String getReferralSummaryUrl(Context context) {
        return baseUrl + context.getString(R.string.referral_summary);
    }

    public static String getDeleteUrl(Context context) {
        return baseUrl + context.getString(R.string.delete_url);
    }

    public static String getTeamNameUrl(Context context) {
        return baseUrl + context.getString(R.string.teamnameUrl);
    }

    public static String getPrefsBrandUrl(Context context) {
        return baseUrl + context.getString(R.string.prefsBrandUrl);
    }

    public static String getDealOfferUrl(Context context) {
        return baseUrl + context.getString(R.string.dealofferurl);
    }

    public static String getDiscussDetailUrl(Context context) {
        return baseUrl + context.getString(R.string.discussDetailUrl);
    }

    public static String getNewRegisterUrl(Context context) {
        // Reads new_register_url, a resource distinct from the register_url used by
        // getRegisterUrl, so which getter a caller uses decides which endpoint it reaches.
        return baseUrl + context.getString(R.string.new_register_url);
    }

    public static String getLiveFeedResUrl(Context context) {
        // The resource-based counterpart of getLiveFeedUrl; the two return the same address only
        // if the resource happens to hold "livefeed".
        return baseUrl + context.getString(R.string.livefeed_Url);
    }

    public static String getRedeemCouponUrl(Context context) {
        return baseUrl + context.getString(R.string.redeem_coupon_url);
    }
}
