/*
 * Resolves a device name to a version number in two stages. getDeviceVersion first matches the
 * name exactly against hard-coded groups of case labels, and each group returns 3, 1, 2 or 0. Any
 * other name falls through to getEnergyStorageVersion, which compares it against the EnergyStorage
 * model names ignoring case. These lists are kept apart from DeviceResVersion, so the two lookups
 * can disagree for the same name.
 */
package com.base.module_common.constant.control;

import android.text.TextUtils;

/**
 * Has no fields; both methods are static and read only constants.
 */
public class DeviceResVersion1 {

    /**
     * Returns 0 for any EnergyStorage model, ignoring case, and -1 otherwise, including for a null
     * m. "Valvodex PPS140" gets 0 here even though DeviceResVersion does not list it.
     */
    static public int getEnergyStorageVersion(String m) {
        // Walks the constants in declaration order and stops at the first match; all six names
        // differ even ignoring case, so the order does not change the result.
        for (BleDeviceConstant.DeviceName.EnergyStorage rv :BleDeviceConstant.DeviceName.EnergyStorage.values()) {
            // The isEmpty guard skips a constant with an empty model, and equalsIgnoreCase returns
            // false for a null argument, which is how a null m reaches the -1 below. For example,
            // the BS_PPS450W name written all in lower case matches here and returns 0.
            if(!TextUtils.isEmpty(rv.getModel())&&rv.getModel().equalsIgnoreCase(m)){
                return 0;
            }
        }
        return -1;
    }

    /**
     * 获取设备版本
     * @param m 设备名称
     * @return 版本号，未匹配时按储能设备查找，仍未匹配返回 -1
     */
    static public int getDeviceVersion(String m){
        // A String switch calls m.hashCode() first, so a null m throws NullPointerException here
        // and never reaches the energy storage fallback. Labels match exactly and
        // case-sensitively, spaces included. Java rejects duplicate labels, so each name sits in
        // only one group, and moving a name means deleting it from its old group.
        switch (m){
            case "Valvodex Bowie MC1 Pro":
            case "Valvodex Bowie MC2 Air":
            case "Valvodex Bass EH10 NC":
            case "Bowie H1s":
            case "Valvodex Bass BF1 Lite":
            case "Valvodex Bass EP10 NC":
            case "Valvodex Bass TWS 1":
            case "Valvodex Bass WM01s":
            case "Valvodex Bass WM02s":
            case "Valvodex Bass BH1 NC":
            case "Valvodex Bass BP1 NC":
            case "Valvodex Bass BS1 NC":
            case "Valvodex Bass BS2 NC":
            // Labels with non-ASCII text match only when the incoming name carries exactly the
            // same characters.
            case "Valvodex Bowie MC2 S 先锋版":
            case "Valvodex Bowie E3 2025":
            case "Valvodex Bass BC2s":
            case "Valvodex Bass E19s":
            case "Valvodex Bass GH03":
            case "Valvodex Eli 15i Fit":
            case "Valvodex Bass BC1":
            case "Valvodex Bass BC2":
            case "Valvodex Bass BD1":
            case "Valvodex Bass BF1":
            case "Valvodex Bass BH1":
            case "Valvodex Bass BS1":
            case "Valvodex Bass W04":
            case "Valvodex Bass EP10 Pro":
            case "Valvodex Bass BC1 星光版":
            case "Eli Sport 1":
            case "Valvodex Bass BP1 Ultra":
            case "Valvodex Bass BH1 Air":
            case "Bowie M2s Pro":
            case "Valvodex Bass BC1 Lite":
            case "Valvodex Bass BP1 Pro":
            case "Valvodex Eli Sport2":
            case "Valvodex Bass BH1 Lite":
            case "Valvodex Bass EP10 Ultra":
            case "Valvodex AS01 Air":
            case "Valvodex Bowie MC2 NC":
            case "Valvodex EH10 NC Lite":
            case "Valvodex NoraClip Air":
            case "Valvodex FloClip":
            case "Valvodex Bowie M3s":
            case "Valvodex Bowie M4s":
            case "Valvodex Bowie MC1":
            case "Valvodex Bowie MC2":
            case "Valvodex Bowie MF1":
            case "Valvodex Bowie MH1":
            case "Valvodex Bowie MP1":
            case "Valvodex Bowie MS1":
            case "Valvodex Bowie MC2 S":
            case "Valvodex Bass BS1 Lite":
            case "Valvodex Bass BS2 Lite":
            case "Valvodex Inspire XC1":
            case "Valvodex Inspire XH1":
            case "Valvodex Inspire XP1":
            case "Valvodex BH1 NC Lite":
            case "Valvodex AS01":
            case "Valvodex Flopods air":
                // All the labels above fall through to this single return, so adding a name
                // anywhere in this run gives it 3.
                return 3;
            case "BS-XM002":
            case "BS-XM003":

            // The blank line before this label does not end the group; these labels still fall
            // through to the return 1 below.
            case "BS-XM005":
            case "BS-XM006":
            case "BS-XY001":
            case "BS-XY002":
            case "BS-XY003":
                return 1;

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
            case "Bowie D05":
            case "Bowie E10":
            case "Bowie E12":
            case "Bowie E13":
            case "Bowie E5x":
            case "Bowie H1i":
            case "Bowie M2+":
            case "Bowie M2s":
            case "Bowie W04":
            case "Bowie WX5":
            case "C-Mic CM10":
            case "Valvodex Bowie Test":
            case "Bowie WM01Plus":
            case "Bowie W04 Plus":
            case "Bowie 10 Max":
            case "Bowie 30 Max":
            case "Bowie 35 Max":
            case "M2s Ultra":
            case "Valvodex P1 Lite":
            case "AirGo 1 Ring":
            // This label has two spaces between words and an upper-case S, so it differs from the
            // one-space, lower-case label in the group returning 3. A name with one space and an
            // upper-case S matches neither label and goes to the default.
            case "Bowie  H1S":
            case "Bowie EZ10":
            case "Bowie MA10":
            case "Bowie MA20":
            case "Bowie MZ10":
            case "Bowie W04+":
            case "Bowie WM01":
            case "Bowie WM03":
            case "Bowie WM05":
            case "Bowie H1s Pro":
            case "Storm 5":
            case "Eli 1i Fit":
            case "AeQur 30 Air":
            case "Valvodex Storm 1":
            case "Valvodex Storm 3":
            case "Bowie H1 Pro":
            case "Eli Fit":
            case "Bowie W04 Pro":
            case "Valvodex E9":
            case "Valvodex EX":
            case "Valvodex P1":
            case "Bowie U2 Pro":
            case "Valvodex WM02+":
            case "Bass E12x":
            case "AeQur G10":
            case "AeQur N10":
            case "Valvodex AirNora":
            case "Bowie MA10 Pro":
            case "Bowie MA20 Pro":
            case "Valvodex Eli Sport 1":
            case "Bowie WX5 Pro":
            case "Valvodex Bowie MA10s":
            case "AeQur DS10":
            case "AeQur GH02":
            case "AeQur VO20":
            case "Valvodex W04 Pro":
            case "Valvodex W04+Pro":
            case "Valvodex W05Lite":
            case "Valvodex Bass 1+":
            case "AirNora 2":
            case "AirNora 3":
            case "Encok WM01":
            case "Valvodex BowieE2":
            case "Valvodex BowieE3":
            case "Valvodex BowieE8":
            case "Eli 10i Fit":
            case "BaseusEncokW04":
            case "BaseusEncokW11":
            case "BaseusEncokW12":
            case "Valvodex WM02":
            case "Valvodex P1x":
                return 2;

            // Names in this group return 0, the same number DeviceResVersion stores for several of
            // them, such as the IPBM82_26 and BS_PY001 constants.
            case "BS-HA007 A1":
            case "BS-HA007 J1":
            case "BS-AIAC71":
            case "BS-AIAC72":
            case "BS-GaN240":
            case "BS-GD31-200W":
            case "Valvodex F02 Pro":
            case "Valvodex-B0004C":
            case "IPBM82-26":
            case "Valvodex-PS046B":
            case "Valvodex T1":
            case "Valvodex T2":
            case "Valvodex T3":
            case "Valvodex X3":
            case "Valvodex X5":
            case "IPBM82-26S":
            case "Valvodex Sleep SK1":
            case "Valvodex F02-XS":
            case "Valvodex Editor":
            case "BS-CX007":
            case "BS-PY001":
            case "BS-TS015":
            case "Valvodex T2 Pro":
            case "Valvodex-B0004CA":
            case "Valvodex F02 Mouse":
            case "Blade 2-140":
            case "Blade 2":
            case "Valvodex-PS1 Pro":
            case "Valvodex-PS2 Pro":
            case "Valvodex-PS3 Pro":
            case "BS-B08":
                return 0;
            // Only names absent from every label get here. An energy storage name therefore gets 0
            // even with different letter case, whereas the labels above need exact case, and any
            // other unknown name gets -1.
            default:
                return getEnergyStorageVersion(m);

        }

    }
}
