package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.text.TextUtils;

/**
 * The version of a mini widget to open: the released one, the preview ("experience") one or a
 * development build ("version_N").
 */
public enum GodzillaMiniWidgetVersionType {
    VERSION_RELEASE,
    VERSION_PREVIEW,
    VERSION_DEVELOP;

    /**
     * "preview" gives VERSION_PREVIEW, a string holding "version_" gives VERSION_DEVELOP, anything
     * else (null and "release" included) VERSION_RELEASE.
     */
    public static GodzillaMiniWidgetVersionType getMiniVersionType(String miniVersion) {
        if (TextUtils.isEmpty(miniVersion)) {
            return VERSION_RELEASE;
        }
        if ("preview".equals(miniVersion)) {
            return VERSION_PREVIEW;
        }
        if (miniVersion.contains("version_")) {
            return VERSION_DEVELOP;
        }
        return VERSION_RELEASE;
    }
}
