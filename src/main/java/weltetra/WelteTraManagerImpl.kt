/*
 * Adapts IDeviceWelteTraManager to a WelteTraDelegate by passing every argument, listener
 * included, through unchanged, so results reach the caller only through what the delegate does
 * with that listener. The delegate lives in a public mutable field that is filled at construction,
 * so callers may replace or clear it at any time.
 */
package weltetra

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.weltetra.IDeviceWelteTraManager

/**
 * Every call forwards to welteTraDelegate. When that field is null, calls do nothing and the
 * listener is never invoked.
 */
class WelteTraManagerImpl : IDeviceWelteTraManager {

    @JvmField
    var welteTraDelegate: WelteTraDelegate? = WelteTraDelegate()

    override fun onDestroy() {
        // The field is left set after this call, so later calls still reach the same delegate.
        welteTraDelegate?.onDestroy()
    }

    override fun getDeviceSupportWelteTraDps(deviceId: String, listener: Business.ResultListener<*>) {
        // The safe call reads the field once, so another thread setting it to null between the
        // check and the call cannot cause a NullPointerException here.
        welteTraDelegate?.getDeviceSupportWelteTraDps(deviceId, listener)
    }

    /**
     * The three-argument overload, with no dpId, maps to the delegate method of the same name.
     */
    override fun queryWelteTraGroupInfo(deviceId: String, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.queryWelteTraGroupInfo(deviceId, gid, listener)
    }

    /**
     * This overload takes a dpId and routes to queryDpWelteTraGroupInfo, not
     * queryWelteTraGroupInfo.
     */
    override fun queryWelteTraGroupInfo(deviceId: String, dpId: Int, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.queryDpWelteTraGroupInfo(deviceId, dpId, gid, listener)
    }

    override fun getBoundWelteTraGroupInfo(
        deviceId: String,
        sourceDevId: String,
        sourceDpId: String,
        sourceDpType: String,
        gid: Long,
        listener: Business.ResultListener<*>
    ) {
        welteTraDelegate?.getBoundWelteTraGroupInfo(deviceId, sourceDevId, sourceDpId, sourceDpType, gid, listener)
    }

    override fun updateWelteTraGroup(groupExpr: String, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.updateWelteTraGroup(groupExpr, gid, listener)
    }

    override fun enableWelteTraGroup(welteTraId: Long, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.enableWelteTraGroup(welteTraId, gid, listener)
    }

    override fun disableWelteTraGroup(welteTraId: Long, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.disableWelteTraGroup(welteTraId, gid, listener)
    }

    override fun getSupportWelteTraGroupDeviceList(gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.getSupportWelteTraGroupDeviceList(gid, listener)
    }

    override fun updateDeviceSyncControlGroup(
        gid: Long,
        deviceIds: String,
        fromMcId: Long,
        toMcId: Long,
        listener: Business.ResultListener<*>
    ) {
        // deviceIds is one String handed over as is, with no splitting or joining here.
        welteTraDelegate?.updateDeviceSyncControlGroup(gid, deviceIds, fromMcId, toMcId, listener)
    }

    override fun getPidListOfSupportBLE1(listener: Business.ResultListener<*>) {
        welteTraDelegate?.getPidListOfSupportBLE1(listener)
    }

    override fun getDeviceDpI18N(deviceId: String, gid: Long, listener: Business.ResultListener<*>) {
        welteTraDelegate?.getDeviceDpI18N(deviceId, gid, listener)
    }
}
