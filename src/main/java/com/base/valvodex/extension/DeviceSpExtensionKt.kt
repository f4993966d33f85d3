/*
 * Builds a Preference delegate whose stored key is scoped to one device, so each device keeps its
 * own value for the same setting name.
 */
package com.base.valvodex.extension

import com.valvodex.model.home.HomeAllBean

/**
 * 以 model=sn=key 的格式生成键，创建设备的 sp。设备为空时，键为 error。
 */
fun <T> createDevicePreference(device: HomeAllBean.DevicesDTO?, key: String, defultStr: T): Preference<T> {
    return if (device == null) {
        Preference<T>("error", defultStr)
    } else {
        Preference<T>("${device.model}=${device.sn}=$key", defultStr)
    }
}
