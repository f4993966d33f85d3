/*
 * Holds device constants as nested interfaces, of which only DeviceName.EnergyStorage has members.
 * Each of its constants carries a model name string, read back through getModel, and
 * DeviceResVersion builds its energy storage entries from those strings.
 */
package com.base.module_common.constant.control;

//蓝牙设备常量
public interface BleDeviceConstant {
    //设备类型
    interface DeviceType {
    }

    //设备名称
    interface DeviceName {
        //储能
        public enum EnergyStorage {
            BS_PES600W("Valvodex PES600W"),
            BS_BPM600W("Valvodex BPM600W"),
            BS_PPS450W("Valvodex PPS450W"),
            BS_PPS420W("Valvodex PPS420W"),
            BS_PPS140W("Valvodex PPS140W"),
            BS_PPS140("Valvodex PPS140");
            /**
             * Set once by the constructor and never reassigned; it is the string both version
             * lookups compare incoming names against.
             */
            private String model;

            private EnergyStorage(String s) {
                model = s;
            }

            /**
             * Builds a fresh array on each call holding all six constants in declaration order,
             * the same as values(); a constant added to the enum is left out here unless it is
             * also added to this list.
             */
            static public EnergyStorage[] getAllStorages() {
                return new EnergyStorage[]{
                        BS_PES600W,
                        BS_BPM600W,
                        BS_PPS450W,
                        BS_PPS420W,
                        BS_PPS140W,
                        BS_PPS140,
                };
            }

            public String getModel() {
                return model;
            }
        }
    }

    //充电设备
    interface ChargeDevice {
    }

    interface Boplost {
    }

    //耳机类型
    interface EarType {
    }

    interface EarCode {
    }

    //耳机主页分组
    interface EarMainPageGroup {
    }

    //经典蓝牙连接状态
    interface ClassicConnectStatue {
    }

    //错误引导动作
    interface ErrorGuideAction {
    }

    //特殊手机
    interface BleSpecialPhone {
    }

    //出厂设置
    interface FactorySettings {
    }

    //升级固件
    interface OtaConstant {
    }

    //蓝牙超时时间
    interface BleConnectTimeOut {
    }

    //MTU大小
    interface MtuSize {
    }

    //功率
    interface POWER {
    }
}
