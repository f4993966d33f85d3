/*
 * Groups plain int label numbers by topic in nested interfaces, whose fields are implicitly public
 * static final and are read as, for example, ConstantRsp.VolumeValue.MUTE. Each number equals the
 * n of the Constant.MapLabel entry MAP_LABEL_n with the same description, such as MUTE 25 and
 * MAP_LABEL_25, not that entry's byte code.
 */
package com.valvodex.networklib.utils;

public interface ConstantRsp {

    interface WorkModel {
        /**
         * 2 and 3 are label numbers for standard and powerful mode, not the DeviceModel codes 0x01
         * and 0x02.
         */
        int STANDARD_MODE = 2;
        int STRONG_MODE = 3;
    }

    //清洁标签
    interface  SelfCleanModel{
        int START_STARDARD_SELF_CLEAN = 31;
        int ROLLER_BRUSH_SELF_CLEAN = 32;
        int CONDUIT_SELF_CLEAN = 33;
        int DEEP_SELF_CLEAN = 34;
        int SELF_CLEAN_FINISHED = 35;

        int START_HIGH_SELF_CLEAN = 37;
        int ROLLER_BRUSH_HIGH_SELF_CLEAN = 38;
        int CONDUIT_HIGH_SELF_CLEAN = 39;
        int DEEP_HIGH_SELF_CLEAN = 40;
    }

    //充电状态
    interface  ChargeingState{
        int NON_CHARGED = 23;
        int CHARGING = 24;
    }

    //语音状态
    interface  VolumeValue{
        int MUTE = 25;
        int PERCENT_20 = 26;
        int PERCENT_40 = 27;
        int PERCENT_60 = 28;
        int PERCENT_80 = 29;
        int PERCENT_100 = 30;
    }

    //异常类型
    interface ExceptionType{
        int BATTERY_DISCONNECTION = 6;
        int VOLTAGE_LOW = 7;
        int BATTERY_PRESSURE_LARGE = 8;
        int TEMPERATURE_PACK = 9;
        int HIGH_TEMPERATURE = 10;
        int CHARGING_HIGH_TEMPERATURE = 11;
        int CHARGING_LOW_TEMPERATURE = 12;
        int CHARGING_OVERCURRENT = 13;
        int SHORT_CIRCUIT_PROTECTION = 14;
        int DISCHARGE_OVERCURRENT = 15;
        int FLOOR_DISCHARGE_OVERCURRENT = 16;
        int SEWAGE_NOT_INSTALLED = 17;
        int MISSING_ROLLER_BRUSH = 18;
        int TANK_NOT_INSTALLED = 19;
        int ROLLER_BRUSH_STUCK = 20;
        int SEWAGE_TANK_FULL = 21;
        int WATER_IS_LESS = 22;
        /**
         * 36 is kept with the exception types, which leaves a gap between 35 and 37 in
         * SelfCleanModel.
         */
        int UNFINISHED_CLEAN = 36;
        int IS_DEVICE_ERROR = 41;
    }

    //易损件
    interface  ConsumesMaterial{
        int NOT_RESET = 0;
        int HAS_BEEN_RESET = 1;
        /**
         * FILTER_SCREEN and HAS_BEEN_RESET both equal 1, so a switch over one int cannot list
         * both, and the meaning depends on whether a reset state or a material type is being read.
         */
        int FILTER_SCREEN = 1;
        int ROLLER_BRUSH = 2;
    }
}
