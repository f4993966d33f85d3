/*
 * Holds the string keys that the ad code shares: ad slot codes, grouped slot lists, ad format
 * names, caller source tags and Google's public test ad unit IDs. The grouped lists are built from
 * the single slot constants, so renaming a slot value updates every list that holds it.
 * ALL_POS_CODES covers only the three main-app slots; the miniapp slots appear only in
 * REWARDED_POS_CODES and MINI_APP_POS_CODES.
 */
package com.calverex.smart.advertisement.admob.api.constants

/**
 * AdMob 服务常量
 */
object AdMobConstants {

    /** 主页广告位 */
    const val POS_CODE_INDEX = "pos_index"

    /** 我的页广告位 */
    const val POS_CODE_MY = "pos_my"

    /** 侧边栏广告位 */
    const val POS_CODE_SIDEBAR = "pos_sidebar"

    /** 观看插屏视频任务类型 */
    const val TASK_TYPE_WATCH_INTERSTITIAL_VIDEO = "watch_interstitial_video"

    /** miniapp native 广告位 */
    const val POS_CODE_MP_NATIVE = "pos_faremini"

    /** miniapp 激励视频广告位 */
    const val POS_CODE_MP_REWARDED = "pos_rewardedAd"

    /** miniapp 插屏广告位 */
    const val POS_CODE_MP_REWARDED_INTERSTITIAL = "pos_interstitialAd"

    /** 登录后可请求的广告位 */
    val LOGIN_POS_CODES = listOf(POS_CODE_INDEX, POS_CODE_MY)

    /** 所有广告位 */
    val ALL_POS_CODES = listOf(POS_CODE_INDEX, POS_CODE_MY, POS_CODE_SIDEBAR)

    /** 所有激励类广告位 */
    val REWARDED_POS_CODES = listOf(POS_CODE_MP_REWARDED, POS_CODE_MP_REWARDED_INTERSTITIAL)

    /** 所有 miniapp 广告位 */
    val MINI_APP_POS_CODES = listOf(
        POS_CODE_MP_NATIVE,
        POS_CODE_MP_REWARDED,
        POS_CODE_MP_REWARDED_INTERSTITIAL,
    )

    // --- 广告格式 ---
    const val AD_FORMAT_NATIVE = "NATIVE"
    /**
     * Format names are uppercase plain strings, so any equality check against them must use the
     * same case.
     */
    const val AD_FORMAT_BANNER = "BANNER"
    const val AD_FORMAT_REWARDED = "REWARDED"

    // --- 调用来源 ---
    const val SOURCE_TASK = "task"
    /**
     * SOURCE_TASK_INTERSTITIAL below has the same value as TASK_TYPE_WATCH_INTERSTITIAL_VIDEO, so
     * both constants match the same string.
     */
    const val SOURCE_CHECKIN = "checkin"
    const val SOURCE_CARD_FLIP = "card_flip"

    // --- 插屏视频任务来源 ---
    const val SOURCE_TASK_INTERSTITIAL = "watch_interstitial_video"

    // --- Google 官方测试广告 ID ---

    /** Native 测试广告 */
    const val TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"

    /** Native 视频测试广告 */
    const val TEST_NATIVE_VIDEO_ID = "ca-app-pub-3940256099942544/1044960115"

    /** Banner 测试广告 */
    const val TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"

    /** Rewarded 激励测试广告 */
    const val TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917"

    /** Rewarded Interstitial 激励插页测试广告 */
    const val TEST_REWARDED_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379"
}
