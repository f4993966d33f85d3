// Stand-in for the device SDK's Matter device kinds: only the one callers name, a device on a Thread network.
package com.calverex.smart.sdk.enums

enum class MatterDeviceTypeEnum { THREAD }
