// Stand-in for the device SDK's request to connect to a Matter device: where the outcome is reported.
package com.calverex.smart.sdk.bean

import com.calverex.smart.sdk.api.IThingDataCallback

class ConnectDeviceBuilder(
    var connectCallback: IThingDataCallback<ConnectResult>,
)
