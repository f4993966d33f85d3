/*
 * Holds the service host strings as public static fields and builds request and web-page URLs from
 * them. The region comes from the MMKV key host_type: 1 means CN, 4 means US and 5 means EU. When
 * the key is unset, LanguageUtils.isChineseRegion decides, and getBaseUrl and getRegionCode each
 * repeat that lookup on every call. The page builders join getBaseUrl, a fixed path and query
 * parameters for language, device, region, channel and login token. Version lookups sit in try
 * blocks, so a failure there still yields a URL, just without the version parameters.
 */
package com.base.baseus.api;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.baseus.net.http.ProxyUrlConstants;
import com.base.baseus.net.interceptor.OkHttpCacheInterceptor;
import com.base.valvodex.utils.ContextUtil;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.SystemInfoUtils;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.home.HomeAllBean;

/**
 * <p>@ClassName: NetWorkApi</p>
 * <p>@Description: (环境)</p>
 */
public class NetWorkApi {

    /**
     * Public, static and not final, so any code can reassign it at runtime. The other host fields
     * below work the same way.
     */
    public static String ossBaseUrl = "https://oss-cdn.example";

    //认证环境
    public static String authHost = "auth-api.example";
    public static String authUsHost = "auth-us.example";
    //API 正式域名
    public static String apiCnUrl = "https://api.example";
    //API 测试环境域名
    public static String devLocalUrl = "http://192.168.1.233:81";

    //认证环境
    public static String authUrl = "https://" + authHost;
    //AI 开发环境域名
    public static String devAppaiUrl = "https://dev-ai.example";
    //API 预发布环境域名
    public static String preApiUrl = "http://pre-api.example:8303";
    //预发布环境www域名
    public static String preWwwUrl = "http://pre-www.example";
    //API 开发域名
    public static String apiIdcmUrl = "https://api-dev.example:8333";
    //正式门户网站域名
    public static String idcmUrl = "https://portal.example:8000";

    /**
     * 地区 域名
     */
    //正式的api中国域名
    public static String bdsApiCnUrl = "https://api-cn.example";
    //正式的api美国域名
    public static String bdsApiUsUrl = "https://api-us.example";
    //正式的api欧洲域名
    public static String bdsApiEuUrl = "https://api-eu.example";
    //商城域名
    public static String wapCnUrl = "https://wap-cn.example";

    /**
     * 物联网api环境
     */
    public static String iotApiComUrl = "https://iot-api.example";
    /**
     * Read through getIotApiCnUrl. getMqttUrl, by contrast, builds on iotApiComUrl.
     */
    public static String iotApiCnUrl = "https://iot-api-cn.example";

    //正式www域名
    public static String wwwIdcmUrl = "https://www.example";

    /**
     * Returned as it is by getAppaiUrl.
     */
    public static String appaiUrl = "https://ai.example";

    /**
     * Static initialisers run in textual order, so this copies the value authUsHost has at class
     * load. Reassigning authUsHost later does not change authUsUrl.
     */
    public static String authUsUrl = "https://" + authUsHost;

    /**
     * API所有地址
     */
    public static final  String[] apiUrls = {
            apiCnUrl,
            preApiUrl,
            apiIdcmUrl,
            bdsApiCnUrl
    };
    /**
     * www所有地址
     */
    public static final String[] webUrls = {
            devLocalUrl,
            preWwwUrl,
            idcmUrl,
            wwwIdcmUrl
    };


    /**
     * Holds 3, the same index used just below. defaultApiUrl and defaultWebUrl use the literal 3,
     * however, so changing hostIndex does not move them.
     */
    public static int hostIndex = 3;

    /**
     * The arrays are filled at class load, so index 3 picks bdsApiCnUrl here and wwwIdcmUrl on the
     * next line. Both are fixed at class load, and later changes to those fields are not
     * reflected.
     */
    public static String defaultApiUrl = apiUrls[3];
    public static String defaultWebUrl = webUrls[3];





    /**
     * BDS Api环境
     */
    public static String getBaseUrl() {
        // 根据区域码获取当前环境配置
        int hostType = MMKVUtils.getInt("host_type", -1);
        // Only the Chinese result is written back. On other devices the key stays -1, and the
        // region check runs again on every call.
        if (hostType == -1) {
            // 未设置时根据LanguageUtils判断是否为中国区域
            if (LanguageUtils.isChineseRegion()) {
                // 中国区域
                hostType = 1;
                // Once stored, 1 is read directly on later calls, even if the locale changes,
                // until something overwrites host_type.
                MMKVUtils.putInt("host_type", 1);
            } else {
                // 其他区域，默认使用美国环境
                hostType = 4;
            }
        }
        
        // 选择API环境
        return selectByHostType(hostType, bdsApiCnUrl, bdsApiUsUrl, bdsApiEuUrl);
    }

    /** 按环境选择值的通用方法 */
    public static String selectByHostType(int hostType, String cnValue, String usValue, String euValue) {
        // 1 returns cnValue and 5 returns euValue. Every other value, including 4, 0, 2 or an
        // unset -1, returns usValue.
        if (hostType == 1) {
            return cnValue;
        } else if (hostType == 5) {
            return euValue;
        } else {
            // 默认返回美国环境的值（包括 hostType == 4 的情况）
            return usValue;
        }
    }

    /** 构建带通用查询参数的完整URL，自动添加版本、语言、平台等信息 */
    public static String buildCommonQuery(String model, String sn, int statusBarHeight, int currentTabBarHeight, String path) {
        // The language is read once and used for the lang parameter.
        String language = SystemInfoUtils.getLanguage();
        StringBuilder query = new StringBuilder();
        // height is first set to the fixed 44. env comes from getRegionCode, which reads the same
        // host_type key as getBaseUrl. Brand and phone model go through filterChineseValue before
        // they are appended.
        query.append("?").append("lang=").append(language)
                .append("&model=").append(model)
                .append("&sn=").append(sn)
                .append("&platform=1")
                .append("&appType=1")
                .append("&height=").append(44)
                .append("&osVersion=").append(SystemInfoUtils.getOsVersion())
                .append("&env=").append(getRegionCode())
                .append("&channel=").append(NetWorkHeaderParamUtils.getChannel())
                .append("&brand=").append(OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getBrand()))
                .append("&phoneModel=").append(OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getPhoneModel()))
                .append("&token=").append(UserLoginData.getLoginToken());
        // The version lookup runs after every field above is appended. A failure here keeps them
        // all and only loses the version data. Because the append of &appVersion= runs before its
        // argument is evaluated, a failing getVersionName leaves that key with no value.
        try {
            query.append("&appVersion=").append(Utils.getVersionName(ContextUtil.getContext()))
                    .append("&versionCode=").append(Utils.getVersionCode(ContextUtil.getContext()));
            // Both heights must be positive. For 24 and 56 the query gains
            // &statusBarHeight=24&height=56, and this second height follows the earlier height=44.
            if (statusBarHeight > 0 && currentTabBarHeight > 0) {
                query.append("&statusBarHeight=").append(statusBarHeight).append("&height=").append(currentTabBarHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // path is placed between the host and the query, which already begins with ?. path should
        // therefore start with / and carry no query string of its own.
        return getBaseUrl() + path + query;
    }

    public static String buildServiceUrl(HomeAllBean.DevicesDTO device) {
        // Uses the token variant with type fixed at 1. buildUseInfoUrl is the variant with showNav
        // and no token.
        return buildUseInfoUrlWithToken(device.getModel(), device.getCategoryId(), 1);
    }

    public static String buildServicesIndexUrl(int showNav) {
        String language = SystemInfoUtils.getLanguage();
        // The version name comes from BaseApplication.getCompanionContext, whereas
        // buildCommonQuery uses ContextUtil.getContext.
        try {
            return getBaseUrl() + "/doc/services/index.html?" +
                    "height=" + 44 +
                    "&lang=" + language +
                    "&type=" + showNav +
                    "&version=" + Utils.getVersionName(BaseApplication.getCompanionContext()) +
                    "&token=" + UserLoginData.getLoginToken();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the whole URL is rebuilt without the version parameter, keeping height,
            // lang, type and token.
            return getBaseUrl() + "/doc/services/index.html?" +
                    "height=" + 44 +
                    "&lang=" + language +
                    "&type=" + showNav +
                    "&token=" + UserLoginData.getLoginToken();
        }
    }

    public static String getMqttUrl() {
        // Always built on iotApiComUrl, whatever host_type holds.
        return iotApiComUrl + "/uac/device/mqtt";
    }

    public static String getIotApiCnUrl() {
        return iotApiCnUrl;
    }

    public static String getWapCnUrl() {
        return wapCnUrl;
    }

    public static String getAuthUsUrl() {
        return authUsUrl;
    }

    public static String getAppaiUrl() {
        return appaiUrl;
    }

    public static void applyProxyDomain() {
        // Passes the base URL as computed at call time. After host_type changes, this must be
        // called again for the proxy domain to follow.
        ProxyUrlConstants.setGlobalDomain(getBaseUrl());
    }

    public static String buildUseInfoUrl(HomeAllBean.DevicesDTO device) {
        // Calls buildUseInfoUrlWithNav with type 1 and showNav 1, so this URL carries no token.
        return buildUseInfoUrlWithNav(device.getModel(), device.getCategoryId(), 1, 1);
    }

    /**
     * 构建使用信息URL
     * 
     * @param model 设备型号
     * @param categoryId 分类ID
     * @param sn 类型
     * @param showNav 是否显示导航
     * @return 完整的使用信息URL
     */
    public static String buildUseInfoUrlWithNav(String model, long categoryId, int sn, int showNav) {
        String language = SystemInfoUtils.getLanguage();
        try {
            // The fixed prefix already holds version=1, and the success path adds a second version
            // parameter with the app version name. On failure only version=1 remains.
            return getBaseUrl() + "/doc/services/app_public/use-infomation.html?" +
                    "platform=1&version=1&action=1" +
                    "&lang=" + language +
                    "&model=" + model +
                    "&categoryId=" + categoryId +
                    "&type=" + sn +
                    "&version=" + Utils.getVersionName(BaseApplication.getCompanionContext()) +
                    "&showNav=" + showNav;
        } catch (Exception e) {
            e.printStackTrace();
            return getBaseUrl() + "/doc/services/app_public/use-infomation.html?" +
                    "platform=1&version=1&action=1" +
                    "&lang=" + language +
                    "&model=" + model +
                    "&categoryId=" + categoryId +
                    "&type=" + sn +
                    "&showNav=" + showNav;
        }
    }

    /**
     * 构建使用信息URL（带token）
     * 
     * @param model 设备型号
     * @param categoryId 分类ID
     * @param sn 类型
     * @return 完整的使用信息URL
     */
    public static String buildUseInfoUrlWithToken(String model, long categoryId, int sn) {
        String language = SystemInfoUtils.getLanguage();
        try {
            // Same page and prefix as buildUseInfoUrlWithNav, but ends with the login token
            // instead of showNav. The failure branch drops only the app version name.
            return getBaseUrl() + "/doc/services/app_public/use-infomation.html?" +
                    "platform=1&version=1&action=1" +
                    "&lang=" + language +
                    "&model=" + model +
                    "&categoryId=" + categoryId +
                    "&type=" + sn +
                    "&version=" + Utils.getVersionName(BaseApplication.getCompanionContext()) +
                    "&token=" + UserLoginData.getLoginToken();
        } catch (Exception e) {
            e.printStackTrace();
            return getBaseUrl() + "/doc/services/app_public/use-infomation.html?" +
                    "platform=1&version=1&action=1" +
                    "&lang=" + language +
                    "&model=" + model +
                    "&categoryId=" + categoryId +
                    "&type=" + sn +
                    "&token=" + UserLoginData.getLoginToken();
        }
    }

    public static String getRegionCode() {
        // 与API选择保持一致，根据区域码获取当前环境配置
        int regionCode = MMKVUtils.getInt("host_type", -1);
        // Defaults the same way as getBaseUrl, but never writes host_type back.
        if (regionCode == -1) {
            // 未设置时根据LanguageUtils判断是否为中国区域
            if (LanguageUtils.isChineseRegion()) {
                // 中国区域
                regionCode = 1;
            } else {
                // 其他区域，默认使用美国环境
                regionCode = 4;
            }
        }
        
        // 选择区域代码，未知类型按中国处理
        if (regionCode == 1) {
            return "CN";
        }
        if (regionCode == 4) {
            return "US";
        }
        if (regionCode == 5) {
            return "EU";
        }
        // Any other stored value ends here, so a stored 2 gives env=CN, while selectByHostType
        // maps 2 to the US URL.
        return "CN";
    }

    public static String buildMemberAlipayUrl(String model, String sn) {
        // Builds the same parameters as buildCommonQuery, without the optional status-bar and
        // tab-bar heights.
        String language = SystemInfoUtils.getLanguage();
        StringBuilder query = new StringBuilder();
        query.append("?").append("lang=").append(language)
                .append("&model=").append(model)
                .append("&sn=").append(sn)
                .append("&platform=1")
                .append("&appType=1")
                .append("&height=").append(44)
                .append("&osVersion=").append(SystemInfoUtils.getOsVersion())
                .append("&env=").append(getRegionCode())
                .append("&channel=").append(NetWorkHeaderParamUtils.getChannel())
                .append("&brand=").append(OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getBrand()))
                .append("&phoneModel=").append(OkHttpCacheInterceptor.filterChineseValue(SystemInfoUtils.getPhoneModel()))
                .append("&token=").append(UserLoginData.getLoginToken());
        try {
            query.append("&appVersion=").append(Utils.getVersionName(ContextUtil.getContext()))
                    .append("&versionCode=").append(Utils.getVersionCode(ContextUtil.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query is appended after a fixed page path under the region's base URL.
        return getBaseUrl()+"/doc/memberAlipay/index.html" + query.toString();
    }

    /**
     * 优惠券帮助页链接
     */
    public static String buildCouponHelpUrl() {
        // Ignores host_type and always uses the CN host with lang=zh_CN. The Chinese des value is
        // concatenated as it is.
        return bdsApiCnUrl+"/doc/helpcenter/cnt-mall.html?lang=zh_CN&platform=1&version=1&des=品牌券";
    }

    /**
     * 会员等级体系链接
     */
    public static String buildMemberLevelUrl() {
        // Like the coupon help page, this is tied to bdsApiCnUrl whatever region is stored.
        return bdsApiCnUrl + "/doc/menber_level/index.html";
    }
}
