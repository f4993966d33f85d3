package com.calverex.smart.ota.ui.kit.bean

/** The way a device's firmware reaches it, picked by DeviceUtils.obtainOtaMethod. */
sealed class OtaMethod

/** Over the device's own Wi-Fi (cloud) link. */
object WifiMethod : OtaMethod()

/** Over a Bluetooth mesh. */
object MeshMethod : OtaMethod()

/** To a Bluetooth beacon device. */
object BeaconMethod : OtaMethod()

/** Over a single (point-to-point) Bluetooth LE link. */
object SingleBleMethod : OtaMethod()

/** To a sub-device through its dynamic gateway. */
object GalaxyLinkMethod : OtaMethod()

/** Over the device's access-point hotspot, phone to device. */
object DirectConnectionMethod : OtaMethod()
