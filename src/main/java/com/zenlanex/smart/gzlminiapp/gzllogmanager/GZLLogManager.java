/*
 * Entry point for mini-app logging: log() returns early when logging is off or the entry has no
 * code, picks a tag from the entry's level and code suffix, and forwards to GZLLogManagerImpl at
 * the entry's level. A shared map of public parameters travels with every entry; it starts with
 * the OS name, and the miniappId, traceId and version setters add to it. Call order matters:
 * setPublicParams replaces that map, so keys written earlier, including "os", are gone unless the
 * new map holds them.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;

import java.util.HashMap;
import java.util.Map;

public class GZLLogManager implements IGZLLogManagerSpec {
    private static final String SUCCESS_TAG = "Success";
    private static final String START_TAG = "Start";
    private static final String FAIL_TAG = "Fail";
    private static final String CUSTOM_TAG = "Custom";
    private static final String CODE_SUFFIX_SUCCESS = "00";
    private static final String CODE_SUFFIX_START = "01";
    private static final String osName = "Android";
    /**
     * Stored by reference: setPublicParams swaps in the caller's own map, and later setters write
     * into that same map.
     */
    @NonNull
    private Map<String, String> publicParams = new HashMap<>();
    private String traceId = "";
    private String version = "1.0.0";
    private String miniappId = "";
    /**
     * When false, log() drops every entry before doing any work.
     */
    private boolean useGZLLogmanager = true;
    private final GZLLogManagerImpl impl;

    public GZLLogManager() {
        publicParams.put("os", osName);
        impl = new GZLLogManagerImpl();
    }

    /**
     * Level "error" wins over the code, so "000102" at error gives Fail. Otherwise a code ending
     * "01" gives Start and one ending "00" gives Success. Anything else, such as "001502" at info,
     * gives Custom.
     */
    @NonNull
    private String getLogTag(@NonNull IGZLLogErrorCode errorCode) {
        if ("error".equals(errorCode.getLevel())) {
            return FAIL_TAG;
        }
        String code = errorCode.getCode();
        if (code != null) {
            if (code.endsWith(CODE_SUFFIX_START)) {
                return START_TAG;
            } else if (code.endsWith(CODE_SUFFIX_SUCCESS)) {
                return SUCCESS_TAG;
            }
        }
        return CUSTOM_TAG;
    }

    /**
     * Matching is exact and case-sensitive, so a null level, "ERROR" or any unknown string logs at
     * info.
     */
    private void logByLevel(@NonNull String tag, @NonNull IGZLLogErrorCode errorCode,
                            @Nullable Object desc, @Nullable Object params,
                            @Nullable Object pictures) {
        String level = errorCode.getLevel();
        if (level == null) {
            impl.i(tag, errorCode, desc, params, pictures); // 默认INFO级别
            return;
        }

        switch (level) {
            case "info":
                impl.i(tag, errorCode, desc, params, pictures);
                break;
            case "warn":
                impl.w(tag, errorCode, desc, params, pictures);
                break;
            case "debug":
                impl.d(tag, errorCode, desc, params, pictures);
                break;
            case "error":
                impl.e(tag, errorCode, desc, params, pictures);
                break;
            default:
                impl.i(tag, errorCode, desc, params, pictures); // 默认INFO级别
                break;
        }
    }

    public String getMiniappId() {
        return miniappId;
    }

    @Nullable
    public Object getPublicParams() {
        return publicParams;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getVersion() {
        return version;
    }


    @Override
    public void log(@NonNull IGZLLogErrorCode errorCode, Object desc, Object params) {
        if (!useGZLLogmanager) {
            return;
        }
        // An entry with a null code is dropped silently, before any tag is chosen.
        if (errorCode.getCode() == null) {
            return;
        }
        // The public parameters map is passed as the pictures argument, which GZLLogManagerImpl
        // stores under the "publicParams" key.
        Object pictures = getPublicParams();
        //获取tag
        String tag = getLogTag(errorCode);
        //达到日志等级判断输出那个日志等级
        logByLevel(tag, errorCode, desc, params, pictures);
    }

    public void setMiniappId(String miniappId) {
        this.miniappId = miniappId;
        this.publicParams.put("miniAppId", miniappId);
    }

    public void setPublicParams(@NonNull Map<String, String> publicParams) {
        this.publicParams = publicParams;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
        this.publicParams.put("traceId", traceId);
    }

    public void setVersion(String version) {
        this.version = version;
        this.publicParams.put("version", version);
    }
}
