/*
 * Feeds home data from the family service to one IDeviceListChangeCallback. start stores the
 * callback, pushes any cached current home at once and registers observers; stop removes them and
 * clears the callback so later events do nothing. Every update goes through homeDataChanged, which
 * loads the HomeBean into a single shared HomeBeanWrapper and hands that same object to the
 * callback. A family switch moves the home status listener from the old home to the service's new
 * one.
 */
package com.calverex.smart.bluet.family

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.bluet.api.IDeviceListChangeCallback
import com.calverex.smart.bluet.api.IDeviceListManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnAsyncFamilyDetailObserver
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.commonbiz.api.family.OnFamilyDetailCloudObserver
import com.calverex.smart.home.sdk.api.IThingHome
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.sdk.ThingSdk

class FamilyDeviceListManager : IDeviceListManager {
    internal var callback: IDeviceListChangeCallback? = null
    private var started: Boolean = false

    private var thingHome: IThingHome? = null

    private val service: AbsFamilyService by lazy {
        createFamilyService()
    }

    private val dataSource: HomeBeanWrapper by lazy {
        HomeBeanWrapper(null, service)
    }

    private val familyShiftObserver: OnFamilyChangeObserver by lazy {
        OnFamilyChangeObserver { _, _ ->
            thingHome?.unRegisterHomeStatusListener(homeStatusListener)
            thingHome = service.thingHome
            thingHome?.registerHomeStatusListener(homeStatusListener)
        }
    }

    private val homeStatusListener: HomeStatusListener by lazy { HomeStatusListener(this) }

    private val familyCacheObserver: FamilyCacheObserver by lazy { FamilyCacheObserver(this) }

    private val asyncRemoteObserver: OnAsyncFamilyDetailObserver by lazy {
        // A null success is treated like failure. A successful async result is forwarded only when
        // no network is available and is otherwise ignored here.
        OnAsyncFamilyDetailObserver { homeBean, success ->
            if (success == true) {
                if (!NetworkUtil.networkAvailable(ThingSdk.getApplication())) {
                    homeDataChanged(homeBean)
                }
            } else {
                homeDataChanged(homeBean)
            }
            Unit
        }
    }

    private val familyRemoteObserver: OnFamilyDetailCloudObserver =
        OnFamilyDetailCloudObserver { homeBean ->
            homeDataChanged(homeBean)
        }

    internal fun homeDataChanged(homeBean: HomeBean) {
        // Runs only while a callback is set, so events before start or after stop are dropped.
        callback?.run {
            dataSource.setHomeBean(homeBean)
            onDeviceListChanged(dataSource)
        }
    }

    override fun start(callback: IDeviceListChangeCallback?) {
        if (!started) {
            started = true
            thingHome = service.thingHome
            // The callback must be set before the cached home is pushed, or homeDataChanged would
            // drop it. A repeat start is ignored even with a new callback.
            this.callback = callback
            if (service.currentHomeBean != null) {
                homeDataChanged(service.currentHomeBean)
                L.i(TAG, " home cache to notify")
            } else {
                L.i(TAG, "no home cache")
            }
            L.d(TAG, "start")
            service.registerAsyncFamilyDetailObserver(asyncRemoteObserver)
            service.registerFamilyShiftObserver(familyShiftObserver)
            thingHome?.registerHomeStatusListener(homeStatusListener)
        }
    }

    override fun stop() {
        // Calling stop before start still creates the lazy service. Resetting started lets start
        // run again.
        service.unregisterAsyncFamilyDetailObserver(asyncRemoteObserver)
        service.unRegisterFamilyShiftObserver(familyShiftObserver)
        thingHome?.unRegisterHomeStatusListener(homeStatusListener)
        thingHome = null
        callback = null
        started = false
    }


    companion object {
        private const val TAG = "FamilyDeviceListManager"
    }
}
