/*
 * Groups nested constant interfaces by topic: manufacturer names, power bank connection types and
 * H5 page names, dialog events, mutex, network status and type, and ad types. None of them
 * declares members here.
 */
package com.base.valvodex.constant;

public interface BasicConstant {
    /**
     * 设备管理商名称
     */
    interface ManufactureName {
    }

    /**
     * 移动电源连接方式
     */
    interface PowerBankConnectType {

    }

    /**
     * 移动电源 h5页面名称
     */
    interface PowerBankH5PageName {

    }

    /**
     * 弹窗事件
     */
    interface DialogEvent {
    }

    /**
     * 互斥
     */
    interface SoundFitMutex {
    }

    interface NetStatus {

    }
    /**
     * 广告类型常量
     */
    interface AdConstantRelease {

    }
    /**
     * 广告类型常量
     */
    interface AdConstant {

    }

    interface NetWorkType {
    }
}
