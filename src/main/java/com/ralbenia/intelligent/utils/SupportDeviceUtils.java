/*
 * Classifies device model strings into feature groups using static predicates. Most predicates are
 * a String switch over exact names; energy-storage models instead use a case-insensitive scan of
 * an enum in BleDeviceConstant. isSupportedModel holds the full list of accepted names and falls
 * back to that enum scan, so models in the enum count as supported without being listed here. Two
 * checks also read a version string alongside the model. Some methods reject null or empty models
 * up front, while those that switch directly on the argument need a non-null model.
 */
package com.ralbenia.intelligent.utils;

import android.text.TextUtils;
import android.util.Log;

import com.base.module_common.constant.control.BleDeviceConstant;

public class SupportDeviceUtils {

    /**
     * True only for the exact model "Valvodex Bass 1+" whose version parses as a decimal integer
     * above 2008. For example, "2009" gives true, while "2008" or "2.0.9" gives false. A null or
     * empty argument also gives false.
     */
    /** No data in the tree on the models whose upgrade packets need a longer interval. */
    public static boolean isLongOtaIntervalModel(String deviceModel) {
        // Returns false for every input; the argument is never read.
        return false;
    }

    public static boolean isBass1PlusVersionSupported(String deviceModel, String deviceVersionNum) {
        // The raw inputs are logged before any check, so null or empty values still show up in the
        // log.
        Log.d("SupportDeviceUtils", "isBass_1_plus_3 model=" + deviceModel + ",mVersionNum=" + deviceVersionNum);
        // If either value is null or empty, the parse is skipped and the result is false.
        if (!TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(deviceVersionNum)) {
            if (deviceModel.equals("Valvodex Bass 1+")) {
                int versionNum;
                try {
                    // The version is parsed once here for the log and again below. A non-numeric
                    // or out-of-range string such as "2.0.9" or "99999999999" already throws
                    // NumberFormatException from this logging parse and lands in the catch, giving
                    // false.
                    Log.d("SupportDeviceUtils", "Integer.parseInt(mVersionNum)=" + Integer.parseInt(deviceVersionNum));
                    versionNum = Integer.parseInt(deviceVersionNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // The comparison is strict: "2008" is rejected and "2009" accepted. A negative
                // value such as "-5" parses but fails this test.
                return versionNum > 2008;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Walks every EnergyStorage enum constant and returns true on the first whose model matches
     * ignoring case, unlike the exact switch checks elsewhere. If no constant matches, the result
     * is false.
     */
    public static boolean isEnergyStorageModel(String deviceModel) {
        for (BleDeviceConstant.DeviceName.EnergyStorage item : BleDeviceConstant.DeviceName.EnergyStorage.values()) {
            // String.equalsIgnoreCase returns false for a null argument, so a null model makes
            // this comparison fail instead of throwing.
            if (item.getModel().equalsIgnoreCase(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isP1Series(String deviceModel) {
        // A switch on a null String throws NullPointerException, so the model must be non-null. An
        // empty string simply falls through to false.
        switch (deviceModel) {
            case "Valvodex P1 Lite":
            case "Valvodex P1":
            case "Valvodex P1x":
                return true;
        }
        return false;
    }

    public static boolean isM2sUltraModel(String deviceModel) {
        // TextUtils.isEmpty also covers null, so this check accepts null and returns false.
        if (TextUtils.isEmpty(deviceModel)) return false;
        switch (deviceModel) {
            case "M2s Ultra":
                return true;
            default:
                return false;
        }
    }

    public static boolean isBowieBassBf1Model(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // Accepts exactly the same four names as isBowieEliSportModel below, matched
        // case-sensitively.
        switch (deviceModel) {
            case "Bowie 30":
            case "Bowie 35":
            case "Valvodex Bass BF1":
            case "Valvodex Eli Sport2":
                return true;
            default:
                return false;
        }
    }

    public static boolean isBowieEliSportModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // Holds the same list as isBowieBassBf1Model; an edit to one list has to be repeated in
        // the other to keep the two results equal.
        switch (deviceModel) {
            case "Bowie 30":
            case "Bowie 35":
            case "Valvodex Bass BF1":
            case "Valvodex Eli Sport2":
                return true;
            default:
                return false;
        }
    }

    public static boolean isAeQurModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // Checks three AeQur names; isAeQur30AirOrVo20 accepts a subset of these that leaves out
        // "AeQur DS10".
        switch (deviceModel) {
            case "AeQur 30 Air":
            case "AeQur DS10":
            case "AeQur VO20":
                return true;
            default:
                return false;
        }
    }

    public static boolean isDisabledModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // With only a default branch, non-empty models also return false, so this method is false
        // for every input.
        switch (deviceModel) {
            default:
                return false;
        }
    }

    public static boolean isValvodexX3OrX5(String model) {
        // There is no empty guard here: a null model throws NullPointerException from the switch,
        // while "" returns false.
        switch (model) {
            case "Valvodex X3":
            case "Valvodex X5":
                return true;
            default:
                return false;
        }
    }

    public static boolean isAeQur30AirOrVo20(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        switch (deviceModel) {
            case "AeQur 30 Air":
            case "AeQur VO20":
                return true;
            default:
                return false;
        }
    }

    public static boolean isExcludedModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // With only a default branch, the result is false for every model, as it is for null or
        // empty.
        switch (model) {
            default:
                return false;
        }
    }

    /**
     * deviceModel must not be null. Names must match exactly, including the hyphen after "Valvodex".
     */
    public static boolean isPsProSeries(String deviceModel) {
        switch (deviceModel) {
            case "Valvodex-PS1 Pro":
            case "Valvodex-PS2 Pro":
            case "Valvodex-PS3 Pro":
                return true;
        }
        return false;
    }

    public static boolean isBowieW04Supported(String newValue, String deviceVersionNum) {
        Log.d("SupportDeviceUtils", "model=" + newValue + ",version=" + deviceVersionNum);

        if (TextUtils.isEmpty(newValue)) {
            return false;
        }
        // Only "Bowie W04" depends on the version. The two Valvodex names return true whatever
        // version is passed, even null.
        switch (newValue) {
            case "Bowie W04":
                if (TextUtils.isEmpty(deviceVersionNum)) {
                    return false;
                }
                // Only the leading character is tested: "3.1.0" and "30" pass, while "2.9" and
                // "13" fail.
                if (deviceVersionNum.startsWith("3")) {
                    return true;
                }
                return false;
            case "Valvodex Bass W04":
            case "Valvodex Bass BS2 Lite":
                return true;
            default:
                return false;
        }
    }

    public static boolean isSupportedModel(String model) {
        // Matching is exact and case-sensitive. A null model throws NullPointerException before
        // any case is tried.
        switch (model) {
            case "AirGo AG20":
            case "AirGo AS01":
            case "Bowie 30":
            case "Bowie 35":
            case "Bowie E5":
            case "Bowie H1":
            case "Bowie H2":
            case "Bowie M1":
            case "Bowie M2":
            case "Bowie M3":
            case "Bowie P1":
            case "Bowie U2":
            case "Valvodex Bowie MC1 Pro":
            case "Valvodex Bowie MC2 Air":
            case "Valvodex Bass EH10 NC":
            case "Bowie D05":
            case "Bowie E10":
            case "Bowie E12":
            case "Bowie E13":
            case "Bowie E5x":
            case "Bowie H1i":
            case "Bowie H1s":
            case "Bowie M2+":
            case "Bowie M2s":
            case "Bowie W04":
            case "Bowie WX5":
            case "C-Mic CM10":
            case "Valvodex Bass BF1 Lite":
            case "Valvodex Bass EP10 NC":
            case "BS-HA007 A1":
            case "BS-HA007 J1":
            case "Valvodex Bass TWS 1":
            case "Valvodex Bass WM01s":
            case "Valvodex Bass WM02s":
            case "Valvodex Bass BH1 NC":
            case "Valvodex Bass BP1 NC":
            case "Valvodex Bass BS1 NC":
            case "Valvodex Bass BS2 NC":
            case "BS-AIAC71":
            case "BS-AIAC72":
            // Matches only with these exact trailing characters, so "Valvodex Bowie MC2 S" is listed
            // separately.
            case "Valvodex Bowie MC2 S 先锋版":
            case "BS-GaN240":
            case "Bowie WM01Plus":
            case "Bowie W04 Plus":
            case "Valvodex Bowie E3 2025":
            case "BS-GD31-200W":
            case "Valvodex Bass BC2s":
            case "Valvodex Bass E19s":
            case "Valvodex Bass GH03":
            case "Valvodex F02 Pro":
            case "Bowie 10 Max":
            case "Valvodex Eli 15i Fit":
            case "Valvodex-B0004C":
            case "Bowie 30 Max":
            case "Bowie 35 Max":
            case "Valvodex Bass BC1":
            case "Valvodex Bass BC2":
            case "Valvodex Bass BD1":
            case "Valvodex Bass BF1":
            case "Valvodex Bass BH1":
            case "Valvodex Bass BS1":
            case "Valvodex Bass W04":
            case "M2s Ultra":
            case "Valvodex Bass EP10 Pro":
            case "Valvodex P1 Lite":
            case "IPBM82-26":
            // The trailing characters are part of the name, so this entry matches only that full
            // string; plain "Valvodex Bass BC1" has its own entry.
            case "Valvodex Bass BC1 星光版":
            case "Eli Sport 1":
            case "Valvodex Bass BP1 Ultra":
            case "AirGo 1 Ring":
            // This spelling has two spaces and a capital S, so it matches only this exact string
            // and not the "Bowie H1s" entry above.
            case "Bowie  H1S":
            case "Bowie EZ10":
            case "Bowie MA10":
            case "Bowie MA20":
            case "Bowie MZ10":
            case "Bowie W04+":
            case "Bowie WM01":
            case "Bowie WM03":
            case "Bowie WM05":
            case "Valvodex Bass BH1 Air":
            case "Bowie H1s Pro":
            case "Valvodex-PS046B":
            case "Eli 1i Fit":
            case "AeQur 30 Air":
            case "Bowie M2s Pro":
            case "Valvodex Bass BC1 Lite":
            case "Valvodex Storm 1":
            case "Valvodex Storm 3":
            case "Valvodex Bass BP1 Pro":
            case "Bowie H1 Pro":
            case "Eli Fit":
            case "Valvodex Eli Sport2":
            case "Valvodex Bass BH1 Lite":
            case "Bowie W04 Pro":
            case "Valvodex E9":
            case "Valvodex EX":
            case "Valvodex P1":
            case "Valvodex T1":
            case "Valvodex T2":
            case "Valvodex T3":
            case "IPBM82-26S":
            case "Bowie U2 Pro":
            case "Valvodex Bass EP10 Ultra":
            case "Valvodex AS01 Air":
            case "Valvodex WM02+":
            case "Valvodex Bowie MC2 NC":
            case "Bass E12x":
            case "Valvodex EH10 NC Lite":
            case "Valvodex Sleep SK1":
            case "AeQur G10":
            case "AeQur N10":
            case "Valvodex NoraClip Air":
            case "Valvodex F02-XS":
            case "Valvodex Editor":
            case "Valvodex AirNora":
            case "Bowie MA10 Pro":
            case "Bowie MA20 Pro":
            case "BS-CX007":
            case "BS-PY001":
            case "BS-TS015":
            case "BS-XM002":
            case "BS-XM003":
            case "BS-XM005":
            case "BS-XM006":
            case "BS-XY001":
            case "BS-XY002":
            case "BS-XY003":
            case "Valvodex T2 Pro":
            case "Valvodex Bowie M3s":
            case "Valvodex Bowie M4s":
            case "Valvodex Bowie MC1":
            case "Valvodex Bowie MC2":
            case "Valvodex Bowie MF1":
            case "Valvodex Bowie MH1":
            case "Valvodex Bowie MP1":
            case "Valvodex Bowie MS1":
            case "Valvodex-B0004CA":
            case "Valvodex F02 Mouse":
            case "Bowie WX5 Pro":
            case "Valvodex Bowie MA10s":
            case "Valvodex Bowie MC2 S":
            case "Blade 2-140":
            case "Valvodex Bass BS2 Lite":
            case "Valvodex Inspire XC1":
            case "Valvodex Inspire XH1":
            case "Valvodex Inspire XP1":
            case "AeQur DS10":
            case "AeQur GH02":
            case "AeQur VO20":
            case "Valvodex W04 Pro":
            case "Valvodex W04+Pro":
            case "Valvodex W05Lite":
            case "Valvodex Bass 1+":
            case "AirNora 2":
            case "AirNora 3":
            case "Blade 2":
            case "Encok WM01":
            case "Valvodex BH1 NC Lite":
            case "Valvodex BowieE2":
            case "Valvodex BowieE3":
            case "Valvodex BowieE8":
            case "Eli 10i Fit":
            case "BS-B08":
            case "BaseusEncokW04":
            case "BaseusEncokW11":
            case "BaseusEncokW12":
            case "Valvodex AS01":
            case "Valvodex WM02":
            case "Valvodex EF8":
            case "Valvodex P1x":
                return true;
            default:
                // Unlisted names fall back to the energy-storage enum scan, which ignores case.
                // Enum models are therefore accepted in any capitalization, while listed names
                // must match exactly.
                return isEnergyStorageModel(model);
        }
    }
}
