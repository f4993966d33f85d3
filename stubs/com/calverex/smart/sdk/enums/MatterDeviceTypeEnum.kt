// Stand-in for the device SDK's Matter device kinds; no caller names one, so none is listed.
package com.calverex.smart.sdk.enums

enum class MatterDeviceTypeEnum
