// Stand-in for the device SDK's result of connecting to a device for pairing; no device is reachable here, so none is made.
package com.calverex.smart.sdk.bean

class ConnectResult : java.io.Serializable
