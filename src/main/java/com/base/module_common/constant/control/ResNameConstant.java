package com.base.module_common.constant.control;

//资源名称
public interface ResNameConstant {
    //防丢设备
    interface AntiLosDevice {
    }

    //耳机
    interface EarPod {
    }

    //插座
    interface Receptacles {
    }

    //芳香疗法
    interface Aromatherapy {
    }

    //洗衣机
    interface WashingMachine {
    }

    //宠物饮水机
    interface PetWater {
    }

    //异味净化器
    interface OdorPurifier {
    }

    //储能
    interface EnergyStorage {
    }

    //BS-GaN240 充电器
    interface BsGan240 {
    }

    //充电枪
    interface ChargingGun {
    }

    //触控笔
    interface Stylus {
    }

    //充电站
    interface ChargingStation {
    }

    //Blade 2
    interface Blade2 {
    }

    //F02Mouse
    interface F02Mouse {
    }


    /**
     * Declares no members, like every other group in this interface, so it only reserves the name.
     */
    interface EnnerGeek {
    }

}
