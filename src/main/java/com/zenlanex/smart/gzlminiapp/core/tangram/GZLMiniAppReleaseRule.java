/*
 * Reads release-rule switches and tunables from a configuration center JSON document fetched
 * through GZLWrapper under one path and key. Every public query fetches the JSON string again,
 * parses it with fastjson and reads a single key; nothing is cached, so each call reflects the
 * current config. An empty config, a parse failure or an absent key falls back to a per-method
 * default, and most failures are logged rather than thrown. Percent-based rollout is decided by
 * hashing the user id obtained from GZLWrapper.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

/**
 * 小程序线上配置参数获取
 */
public class GZLMiniAppReleaseRule {

    public static final String TAG = "GZLMiniAppReleaseRule";
    /**
     * Path and key that getConfigStr passes to GZLWrapper, so every query reads the same JSON
     * document.
     */
    private static final String CONFIG_PATH = "miniApp:ReleaseRule";
    private static final String CONFIG_KEY = "ReleaseRule";
    @Deprecated
    private static final String KEY_CACHE_MINIAPP_SWITCH = "Android_cacheMiniAppSwitch";
    private static final String QUICKJS_GRAY_RANGE = "Android_quickjs_gray_range";
    private static final String ANDROID_QJS_BLACK_LIST = "Android_qjs_black_list";
    private static final String KEY_DOWNLOADJOB_ENABLE = "android_downloadjob_enable";

    /**
     * Code Cache 灰度。
     * Value 0 = 全量关闭，100 = 全量开启，其他值按 uid hash % 100 灰度。
     */
    private static final String KEY_CODE_CACHE_GRAY = "android_code_cache_gray";


    @Deprecated
    private static final String KEY_CACHE_PANEL_MINIAPP_SWITCH= "Android_cache_panel";


    private static final String KEY_CLOSE_RN_BRIDGE = "android_rn_close";

    private static final String KEY_DECODE_URL_ENABLE = "decode_url_enable";

    private static final String KEY_CLOSE_VERIFY_SIGN = "closeVerifySign";
    private static final String KEY_CLOSE_LOADING_HOLD_TIME = "holdTime";
    private static final String KEY_CLOSE_HOME_PAGE_HOLD_TIME = "homePageHoldTime";

    /**
     * 处理线上配置的方法，直接获取json
     *
     * @return json
     */
    private static String getConfigStr() {
        return GZLWrapper.INSTANCE.getConfigCenterJson(CONFIG_PATH, CONFIG_KEY);
    }

    /**
     * 处理标准json方法
     * 已完成 try、log、空值。
     *
     * @return 直接处理过的json，或者null
     */
    private static JSONObject parseConfigStr() {
        // Shared by the generic int, long and string-array readers. It returns null for an empty
        // string, for unparseable text, or when parsing yields null, so callers need only one null
        // check.
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                return JSON.parseObject(resultJSONStr);
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return null;
    }

    /**
     * Defaults to enabled: an empty config, a missing key or a parse failure returns true. When
     * the key exists, any non-zero integer enables the feature, so 2 returns true and 0 returns
     * false.
     */
    public static boolean isDownloadJobEnable() {
        String config = getConfigStr();
        if (TextUtils.isEmpty(config)) {
            return true;
        }
        try {
            JSONObject configObj = JSON.parseObject(config);
            if (configObj != null && configObj.containsKey(KEY_DOWNLOADJOB_ENABLE)) {
                return configObj.getIntValue(KEY_DOWNLOADJOB_ENABLE) != 0;
            }
        } catch (Exception e) {
            GZLLog.e(TAG, "isDownloadJobEnable fetch failed: " + e.getMessage());
        }
        return true;
    }

    @Deprecated
    public static boolean isCachePanelSwitchOn() {
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                if (resultJSON != null && resultJSON.containsKey(KEY_CACHE_PANEL_MINIAPP_SWITCH)) {
                    // Unlike the download job switch, a present key enables the feature only when
                    // its value is exactly 1, so 0 or 2 returns false. Without the key the result
                    // stays true.
                    return resultJSON.getLongValue(KEY_CACHE_PANEL_MINIAPP_SWITCH) == 1;
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return true;
    }

    /**
     * 线上配置的签名校验开关
     *
     * @return 配置值，未配置时为 1
     */
    public static int isCloseVerifySign() {
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                // Returns the raw configured integer rather than a boolean. A parse failure prints
                // the stack trace instead of going through GZLLog, then falls back to 1.
                return resultJSON != null && resultJSON.containsKey(KEY_CLOSE_VERIFY_SIGN) ? resultJSON.getIntValue(KEY_CLOSE_VERIFY_SIGN) : 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Reads the holdTime key as a long. It returns defaultTime when the config is empty,
     * unparseable or lacks the key, and the result is boxed to Long.
     */
    public static Long getHoldTime(long defaultTime) {
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                return resultJSON != null && resultJSON.containsKey(KEY_CLOSE_LOADING_HOLD_TIME) ? resultJSON.getLongValue(KEY_CLOSE_LOADING_HOLD_TIME) : defaultTime;
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return defaultTime;
    }

    /**
     * Follows the same fallback rules as getHoldTime but reads the homePageHoldTime key.
     */
    public static Long getHomePageHoldTime(long defaultTime) {
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                return resultJSON != null && resultJSON.containsKey(KEY_CLOSE_HOME_PAGE_HOLD_TIME) ? resultJSON.getLongValue(KEY_CLOSE_HOME_PAGE_HOLD_TIME) : defaultTime;
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return defaultTime;
    }

    /**
     * 获取 quickJS 兜底灰度范围
     *
     * @return 配置的范围，未配置或解析失败时为 {-1, -1}
     */
    public static int[] getQuickJSGrayRange() {
        int[] configValue = new int[]{-1, -1};
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                if (resultJSON != null && resultJSON.containsKey(QUICKJS_GRAY_RANGE)) {
                    // A present key must hold an array with at least two elements. A null or
                    // shorter array throws, the exception is caught, and the method returns {-1,
                    // -1}. Only the first two elements are read, so [10, 30, 50] yields {10, 30}.
                    int[] range = new int[2];
                    JSONArray rangeArray = resultJSON.getJSONArray(QUICKJS_GRAY_RANGE);
                    range[0] = rangeArray.getIntValue(0);
                    range[1] = rangeArray.getIntValue(1);
                    return range;
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return configValue;
    }

    @Nullable
    private static String[] getConfigStringArrayValue(String key) {
        JSONObject resultJson = parseConfigStr();
        if (resultJson != null) {
            try {
                if (resultJson.containsKey(key)) {
                    JSONArray array = resultJson.getJSONArray(key);
                    String[] resultStrArray = new String[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        resultStrArray[i] = array.get(i).toString();
                    }
                    return resultStrArray;
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: key=" + key, e);
            }
        }
        return null;
    }

    /**
     * Generic reader over parseConfigStr in which fastjson's getIntValue coerces the stored value.
     * The default is returned only when the config or key is absent or reading throws.
     */
    private static int getConfigIntValue(String key, int defaultValue) {
        JSONObject resultJson = parseConfigStr();
        if (resultJson != null) {
            try {
                if (resultJson.containsKey(key)) {
                    return resultJson.getIntValue(key);
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: key=" + key, e);
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("SameParameterValue")
    private static long getConfigLongValue(String key, long defaultValue) {
        JSONObject resultJson = parseConfigStr();
        if (resultJson != null) {
            try {
                if (resultJson.containsKey(key)) {
                    return resultJson.getLongValue(key);
                }
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: key=" + key, e);
            }
        }
        return defaultValue;
    }

    /**
     * 根据灰度百分比和 UID 判断当前用户是否命中灰度。
     * 0 = 全关，100 = 全开，其他按 uid hash % 100 < grayPercent。
     */
    private static boolean calculateGrayHit(int grayPercent) {
        // A percent outside 1..100 never hits, and 100 hits for every user without needing a uid.
        if (grayPercent <= 0 || grayPercent > 100) {
            return false;
        }
        if (grayPercent == 100) {
            return true;
        }
        String uid = GZLWrapper.INSTANCE.getUid();
        if (uid == null) {
            return false;
        }
        // Buckets the user by string hash. If the uid hashes to 12345, the bucket is 45, so the
        // user hits when grayPercent is 46 or more and misses at 30. A given uid always lands in
        // the same bucket, so raising the percent only adds users.
        return Math.abs(uid.hashCode()) % 100 < grayPercent;
    }

    /**
     * Code Cache 是否命中灰度。
     */
    public static boolean isCodeCacheEnabled() {
        // With no android_code_cache_gray key the percent is 0, so code cache is off by default.
        return calculateGrayHit(getCodeCacheGray());
    }

    private static int getCodeCacheGray() {
        return getConfigIntValue(KEY_CODE_CACHE_GRAY, 0);
    }

    /**
     * 获取 rn 关闭配置
     *
     */
    public static boolean closeRNBridge() {
        String resultJSONStr = getConfigStr();
        if (!TextUtils.isEmpty(resultJSONStr)) {
            try {
                JSONObject resultJSON = JSON.parseObject(resultJSONStr);
                // Only a present key with integer value 1 closes the bridge; every other case,
                // failures included, returns false.
                return resultJSON != null && resultJSON.containsKey(KEY_CLOSE_RN_BRIDGE) && resultJSON.getIntValue(KEY_CLOSE_RN_BRIDGE) == 1;
            } catch (Exception e) {
                GZLLog.e(TAG, "Parse config failed: " + resultJSONStr);
            }
        }
        return false;
    }

    public static boolean isDecodeUrl() {
        String resultJSONStr = getConfigStr();
        if (TextUtils.isEmpty(resultJSONStr)) {
            return false;
        }

        try {
            JSONObject resultJSON = JSON.parseObject(resultJSONStr);

            if (resultJSON == null) {
                return false;
            }

            // Unlike the other readers, this method catches only JSONException. The flag is read
            // as a boolean, and an absent key, a null parse result or an empty config gives false.
            if (resultJSON.containsKey(KEY_DECODE_URL_ENABLE)) {
                return resultJSON.getBoolean(KEY_DECODE_URL_ENABLE);
            }

            return false;
        } catch (JSONException e) {
            GZLLog.w(TAG, e.getMessage());
            return false;
        }
    }

}
