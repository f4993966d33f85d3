// Stand-in for the BLE SDK's store of what a Bluetooth scan found about each device (its advertised scan bean).
// No Bluetooth scan runs here (the scan manager stand-in finds no device), so it holds no device's data.
package unnamed

import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.android.ble.api.ScanDeviceBean

class DiscoverDeviceData(val scanDeviceBean: ScanDeviceBean?)

object DiscoverDeviceDataProvider {
    /** The scan data of the found device, null when no scan found it. */
    fun getDeviceData(bean: ThingActivatorScanDeviceBean): DiscoverDeviceData? = null
}
