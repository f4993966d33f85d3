/*
 * Pairs each known device name string with a resource version number and looks names up by exact
 * match. getModelVersion scans the constants for the first whose name equals the input, while
 * getAllVersions returns the same constants as a new array. This table is separate from the one in
 * DeviceResVersion1, so one name can map to different numbers: BOWIE_H1 holds 1 here, while
 * getDeviceVersion returns 2 for the same name.
 */
package com.base.module_common.constant.control;

public enum DeviceResVersion {
    VALVODEX_AIRNORA("Valvodex AirNora",1),
    VALVODEX_BOWIEE2("Valvodex BowieE2",1),
    VALVODEX_BOWIEE3("Valvodex BowieE3",1),
    VALVODEX_BOWIEE8("Valvodex BowieE8",1),
    VALVODEX_E9("Valvodex E9",1),
    VALVODEX_T1("Valvodex T1",0),
    VALVODEX_T2("Valvodex T2",0),
    VALVODEX_T2_PRO("Valvodex T2 Pro",0),
    VALVODEX_T3("Valvodex T3",0),
    VALVODEX_W05LITE("Valvodex W05Lite",1),
    VALVODEX_X3("Valvodex X3",0),
    VALVODEX_X5("Valvodex X5",0),
    VALVODEX_ENCOKW04("BaseusEncokW04",1),
    VALVODEX_ENCOKW11("BaseusEncokW11",1),
    VALVODEX_ENCOKW12("BaseusEncokW12",1),
    BOWIE_W04_PLUS("Bowie W04+",1),
    ENCOK_WM01("Encok WM01",1),
    IPBM82_26("IPBM82-26",0),
    IPBM82_26S("IPBM82-26S",0),
    BOWIE_M2("Bowie M2",1),
    WO4_PRO("Valvodex W04 Pro",1),
    EX("Valvodex EX",1),
    STORM_LITE3("Valvodex Storm 3",1),
    STORM_LITE1("Valvodex Storm 1",1),
    BOWIE_WM02("Valvodex WM02",1),
    BOWIE_H1("Bowie H1",1),
    VALVODEX_W04_PLUS_PRO("Valvodex W04+Pro",1),

    BOWIE_H2("Bowie H2",1),
    BOWIE_WM05("Bowie WM05",1),
    BOWIE_M2_PLUS("Bowie M2+",1),

//储能
    BS_PES600W(BleDeviceConstant.DeviceName.EnergyStorage.BS_PES600W.getModel(),0),
    /**
     * These energy storage names are read from EnergyStorage, so the two stay equal. "Valvodex
     * PPS140" has no entry here, so getModelVersion returns -1 for it.
     */
    BS_BPM600W(BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.getModel(),0),
    BS_PPS140W(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140W.getModel(),0),
    BS_PPS450W(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS450W.getModel(),0),
    BS_PPS420W(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS420W.getModel(),0),

    //其他
    BS_PY001("BS-PY001",0),


    /**
     * This semicolon ends the constant list; it is needed because fields and methods follow the
     * constants.
     */
    ;
    private String model;
    private int version;

    /**
     * Stores the name and number unchanged; every constant is built with a non-null name, so the
     * equals call in getModelVersion never has a null receiver.
     */
    private DeviceResVersion(String s,int v) {
        this.model = s;
        this.version = v;
    }

    /**
     * Returns a new array on each call with every constant in declaration order, matching
     * values(); a new constant must be added here as well, or callers of this method will not see
     * it.
     */
    static public DeviceResVersion[] getAllVersions() {
        return new DeviceResVersion[]{
                VALVODEX_AIRNORA,
                VALVODEX_BOWIEE2,
                VALVODEX_BOWIEE3,
                VALVODEX_BOWIEE8,
                VALVODEX_E9,
                VALVODEX_T1,
                VALVODEX_T2,
                VALVODEX_T2_PRO,
                VALVODEX_T3,
                VALVODEX_W05LITE,
                VALVODEX_X3,
                VALVODEX_X5,
                VALVODEX_ENCOKW04,
                VALVODEX_ENCOKW11,
                VALVODEX_ENCOKW12,
                BOWIE_W04_PLUS,
                ENCOK_WM01,
                IPBM82_26,
                IPBM82_26S,
                DeviceResVersion.BOWIE_M2,
                DeviceResVersion.WO4_PRO,
                DeviceResVersion.EX,
                DeviceResVersion.STORM_LITE3,
                DeviceResVersion.STORM_LITE1,
                DeviceResVersion.BOWIE_WM02,
                DeviceResVersion.BOWIE_H1,
                DeviceResVersion.VALVODEX_W04_PLUS_PRO,
                DeviceResVersion.BOWIE_H2,
                DeviceResVersion.BOWIE_WM05,
                DeviceResVersion.BOWIE_M2_PLUS,

                BS_PES600W,
                BS_BPM600W,
                BS_PPS140W,
                BS_PPS450W,
                BS_PPS420W,

                //其他
                BS_PY001,

        };
    }

    /**
     * Scans values() in declaration order and returns the first exact, case-sensitive match, so
     * the name of VALVODEX_T2 gives 0 while the same name in lower case gives -1. A null m never
     * equals a stored name and also gives -1.
     */
    static public int getModelVersion(String m) {
        for (DeviceResVersion rv : values()) {
            if (rv.model.equals(m)) return rv.version;
        }
        return -1;
    }


}
