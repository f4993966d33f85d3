/*
 * Returns fixed channel identifiers and SDK credentials, and derives boolean channel flags from
 * them. Each flag is a getter that re-runs its comparison on every read. Most flags compare
 * getChannelName against one literal, and the first two compare getChannelScheme instead, so
 * changing the returned name or scheme changes which flags are true. isPlayerEnabled takes its
 * value from BuildConfig, not from a constant in this object.
 */
package com.galnevex.businesssdk.utils

import com.galnevex.businesssdk.BuildConfig

object ChannelUtil {
    fun getChannelName(): String = "valvodex"

    fun getChannelId(): String = "valvodex"

    fun getChannelScheme(): String = "valvodex"

    /**
     * Returns an empty string, so no default listen package id is supplied.
     */
    fun getDefaultListenPackageId(): String = ""

    /**
     * ENABLE_PLAYER is fixed when BuildConfig is generated, so this cannot change at run time.
     */
    fun isPlayerEnabled() : Boolean{
        return BuildConfig.ENABLE_PLAYER
    }

    /**
     * 获取常量SN
     */
    fun getSN(): String {
        return "YOUR_SN"
    }
    /**
     * 获取常量Secret
     */
    fun getSecret(): String {
        return "YOUR_APP_SECRET"
    }

    /**
     * 获取常量AppKey
     */
    fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    /**
     * Scheme and name are checked separately. The scheme is "valvodex", so both scheme flags are
     * always false.
     */
    val isStandardChannel: Boolean
        get() = getChannelScheme() == "standard"
    
    /**
     * Matches the scheme, not the name. Every flag after this one compares getChannelName, so a
     * channel whose name and scheme differ can set flags from both groups.
     */
    val isCommonChannel: Boolean
        get() = getChannelScheme() == "common"
    
    val isNoetixChannel: Boolean
        get() = getChannelName() == "noetix"
    
    val isMaokingChannel: Boolean
        get() = getChannelName() == "maoking"
    
    val isTencentChannel: Boolean
        get() = getChannelName() == "tencent"
    
    val isCodingChannel: Boolean
        get() = getChannelName() == "coding"
    
    val isFzsChannel: Boolean
        get() = getChannelName() == "fzs"
    
    val isOnemoreChannel: Boolean
        get() = getChannelName() == "onemore"
    
    val isFengyuChannel: Boolean
        get() = getChannelName() == "fengyu"
    
    val isWakeChannel: Boolean
        get() = getChannelName() == "wake"
    
    val isUcChannel: Boolean
        get() = getChannelName() == "uc"
    
    val isHonorChannel: Boolean
        get() = getChannelName() == "honor"
    
    val isYishitengChannel: Boolean
        get() = getChannelName() == "yishiteng"
    
    /**
     * The only channel flag that is true here, since getChannelName always returns "valvodex".
     */
    val isValvodexChannel: Boolean
        get() = getChannelName() == "valvodex"
    
    val isHaobaiChannel: Boolean
        get() = getChannelName() == "haobai"
    
    val isYidabaoChannel: Boolean
        get() = getChannelName() == "yidabao"
    
    val isTopstepChannel: Boolean
        get() = getChannelName() == "topstep"
    
    val isNajingyunChannel: Boolean
        get() = getChannelName() == "najingyun"
    
    val isRrtingChannel: Boolean
        get() = getChannelName() == "rrting"
}
