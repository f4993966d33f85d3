/*
 * Supplies request header values: channel, version code and version name read through Utils from
 * the application context, plus a language tag. Each of the three Utils lookups returns an empty
 * string if it throws any exception.
 */
package com.base.baseus.net.http;

import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;

public class NetWorkHeaderParamUtils {
    public static String getChannel() {
        try {
            return Utils.getChannel(BaseApplication.getCompanionContext());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppVersionCode() {
        try {
            return Utils.getVersionCode(BaseApplication.getCompanionContext());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppVersionName() {
        try {
            return Utils.getVersionName(BaseApplication.getCompanionContext());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLanguageCode() {
        // The stored position maps 1 to zh-CN up to 7 to vi; 0, a missing key, or any other number
        // gives en. A stored value that isn't an integer makes parseInt throw
        // NumberFormatException, which this method does not catch.
        int postion = Integer.parseInt(MMKVUtils.getString("language_position", "0"));
        switch (postion) {
            case 1:
                return "zh-CN";
            case 2:
                return "zh-Hant";
            case 3:
                return "ja";
            case 4:
                return "ko";
            case 5:
                return "fr";
            case 6:
                return "nl";
            case 7:
                return "vi";
            default:
                return "en";
        }
    }
}
