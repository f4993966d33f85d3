/*
 * Turns home-list device and group cards, and recommended-slot cards, into analytics events sent
 * through StatUtil. Device card exposure and click calls take a list uid carrying a dev- or group-
 * prefix and look it up in the device data service's container. They derive online and Bluetooth
 * flags from it and pass them to private builders that assemble a string map. Exposure goes
 * through exposeTrack, which clears this tracker's handler queue and posts a delayed lookup, so
 * only the last request in each three-second window is reported. Recommended-slot events build
 * their maps directly, with item details encoded as a JSON string.
 */
package com.calverex.smart.home.adv.api

import android.net.Uri
import android.os.Handler
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.BleOnlineStatus
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.homepage.utils.StatUtil
import com.calverex.smart.sdk.bean.ProductBean

/**
 * Reports analytics events for device cards and recommended cards. A device exposure is posted
 * after the exposure threshold; a new request cancels the pending one and re-arms the timer.
 */
class ExposureTracker {
    /**
     * Resolved on first use and always read null-safely, so without this service the card lookup
     * yields null and the device event methods log and return without reporting.
     */
    private val deviceDataService by lazy { serviceOf<AbsDeviceDataService>() }

    private val deviceListService by lazy { serviceOf<AbsDeviceListService>() }

    /**
     * Read afresh on every event, so it reflects the current relation; it is reported as 0 when
     * the list service, its config or its relation manager is missing.
     */
    private val relationId get() = deviceListService?.deviceListConfig?.relationManager?.relationId() ?: 0L

    /**
     * Delayed exposures run on this shared looper's thread, not the caller's, so the card data
     * lookup happens there when the timer fires.
     */
    private val handler = Handler(ThreadEnv.getShareLooper("ExposureTracker"))

    /**
     * Builds the device card exposure map. Only one of the group id or device id keys is set,
     * chosen by isGroup, and product keys appear only when a product bean is given.
     */
    private fun expose(
        position: Int,
        id: String,
        isGroup: Boolean,
        isSimulationDevice: Boolean,
        listType: ListType,
        roomId: Long?,
        modeType: ModeType,
        quickDpCount: Int?,
        isDevOffline: Int,
        isDevBleOffline: Int,
        nBean: ProductBean?
    ) {
        val map = mutableMapOf<String, String?>().apply {
            put(EP_HOME_ID, relationId.toString())
            put(EP_POSITION, position.toString())
            put(if (isGroup) EP_GROUP_ID else EP_DEV_ID, id)
            put(EP_VIRTUAL_DEVICE, if (isSimulationDevice) "1" else "0")
            put(EP_LIST_TYPE, listType.type)
            put(EP_ROOM_ID, roomId?.toString())
            put(EP_MODE_TYPE, modeType.type)
            put(EP_QUICK_DP_COUNT, quickDpCount?.toString())
            // The status ints use 1 for online, 0 for offline and a negative value for unknown.
            // The reported flag is inverted, so 0 becomes "1", and a negative value leaves the key
            // out.
            if (isDevOffline >= 0) {
                put(EP_IS_DEV_OFFLINE, if (isDevOffline == 0) "1" else "0")
            }
            // Callers pass -1 when the Bluetooth status is neither online nor offline, so this key
            // is then omitted.
            if (isDevBleOffline >= 0) {
                put(EP_IS_DEV_BLE_OFFLINE, if (isDevBleOffline == 0) "1" else "0")
            }
            nBean?.let {
                put(EP_PRODUCT_ID, it.id)
                put(EP_CATEGORY_2, it.category)
                put(EP_CATEGORY_3, it.categoryCode)
                if (it.uiInfo != null) {
                    put(EP_UI_ID, it.uiInfo.getUi())
                }
            }
        }
        StatUtil.setStatEvent(EVENT_CLIENT_DEVICE_CARD_EXPOSE_EVENT, map)
        L.d(TAG, "expose: $map")
    }

    /**
     * Builds the same map as expose plus the dp id and interaction type, which arrive already
     * converted to strings, and sends it as the click event.
     */
    private fun clickExpose(
        position: Int,
        id: String,
        isGroup: Boolean,
        isSimulationDevice: Boolean,
        interactionType: String,
        listType: String,
        roomId: Long?,
        modeType: ModeType,
        quickDpCount: Int?,
        dpId: String?,
        isDevOffline: Int,
        isDevBleOffline: Int,
        nBean: ProductBean?
    ) {
        val map = mutableMapOf<String, String?>().apply {
            put(EP_HOME_ID, relationId.toString())
            put(EP_POSITION, position.toString())
            put(if (isGroup) EP_GROUP_ID else EP_DEV_ID, id)
            put(EP_VIRTUAL_DEVICE, if (isSimulationDevice) "1" else "0")
            put(EP_LIST_TYPE, listType)
            put(EP_ROOM_ID, roomId?.toString())
            put(EP_MODE_TYPE, modeType.type)
            put(EP_QUICK_DP_COUNT, quickDpCount?.toString())
            put(EP_DP_ID, dpId)
            put(EP_INTERACTION_TYPE, interactionType)
            if (isDevOffline >= 0) {
                put(EP_IS_DEV_OFFLINE, if (isDevOffline == 0) "1" else "0")
            }
            if (isDevBleOffline >= 0) {
                put(EP_IS_DEV_BLE_OFFLINE, if (isDevBleOffline == 0) "1" else "0")
            }
            nBean?.let {
                put(EP_PRODUCT_ID, it.id)
                put(EP_CATEGORY_2, it.category)
                put(EP_CATEGORY_3, it.categoryCode)
                if (it.uiInfo != null) {
                    put(EP_UI_ID, it.uiInfo.getUi())
                }
            }
        }
        StatUtil.setStatEvent(EVENT_CLIENT_DEVICE_CARD_CLICK_EVENT, map)
        L.d(TAG, "click: $map")
    }

    /**
     * True in three cases: Bluetooth online and not in the X activation mode; in that mode and
     * cloud online; or Bluetooth status invisible and cloud online. Example: BLE_OFFLINE with
     * isOnline true and no activation gives false.
     */
    private fun isDeviceOnline(data: HomeItemUIBean, isBleAndXActivation: Boolean): Boolean {
        return data.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE && !isBleAndXActivation ||
                isBleAndXActivation && data.isOnline ||
                data.bleOnlineStatus == BleOnlineStatus.INVISIBLE && data.isOnline
    }

    /**
     * True only when the status is exactly 1; null or any other value gives false.
     */
    private fun isBleAndXActivation(bean: HomeItemUIBean) =
        bean.bleXDeviceStatus != null && bean.bleXDeviceStatus == 1

    // strips the "dev-" or "group-" prefix of a home list uid
    private fun String.removeHomePrefix(): String {
        // Example: dev-abc yields abc and group-7 yields 7; any other uid is returned as is.
        if (startsWith("dev-")) {
            return substring(4)
        }
        if (startsWith("group-")) {
            return substring(6)
        }
        return this
    }

    /**
     * Looks up the card by its full prefixed uid but reports the stripped id. A uid with neither
     * prefix finds its bean yet sends nothing.
     */
    fun exposeSaveEventData(
        position: Int,
        uid: String,
        listType: ListType,
        roomId: Long?,
        modeType: ModeType,
        quickDpCount: Int?,
    ) {
        val bean = deviceDataService?.dataApi?.getDataContainer()?.getMap()?.get(uid)
        val pureDevId = uid.removeHomePrefix()
        bean ?: return L.d(TAG, "clickSaveEventData bean is null, uid: $uid, deviceId: $pureDevId")

        // isOnline is always 0 or 1 here, so the offline key is always sent; isBleOnline is -1 for
        // any status other than BLE_ONLINE or BLE_OFFLINE.
        val isOnline = if (isDeviceOnline(bean, isBleAndXActivation(bean))) 1 else 0
        val isBleOnline =
            if (bean.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE) 1 else if (bean.bleOnlineStatus == BleOnlineStatus.BLE_OFFLINE) 0 else -1

        if (uid.startsWith("dev-")) {
            // The cached device may be missing, in which case the simulation flag is false and no
            // product keys are added.
            val device = deviceDataService?.dataApi?.getCachedDeviceById(pureDevId)
            expose(
                position,
                pureDevId,
                bean.isGroup,
                device?.isVirtual == true,
                listType,
                roomId,
                modeType,
                quickDpCount,
                isOnline,
                isBleOnline,
                device?.productBean
            )
        } else if (uid.startsWith("group-")) {
            // Groups are never reported as simulation devices and carry no product data.
            expose(
                position,
                pureDevId,
                bean.isGroup,
                false,
                listType,
                roomId,
                modeType,
                quickDpCount,
                isOnline,
                isBleOnline,
                null
            )
        }
    }

    /**
     * Mirrors exposeSaveEventData but reports at once, with no delay or cancelling, and converts
     * the enum types to their strings before building.
     */
    fun clickSaveEventData(
        position: Int,
        uid: String,
        interactionType: InteractionType,
        listType: ListType,
        roomId: Long?,
        modeType: ModeType,
        quickDpCount: Int?,
        dpId: String?,
    ) {
        val bean = deviceDataService?.dataApi?.getDataContainer()?.getMap()?.get(uid)
        val pureDevId = uid.removeHomePrefix()
        bean ?: return L.d(TAG, "clickSaveEventData bean is null, uid: $uid, deviceId: $pureDevId")
        val isOnline = if (isDeviceOnline(bean, isBleAndXActivation(bean))) 1 else 0
        val isBleOnline =
            if (bean.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE) 1 else if (bean.bleOnlineStatus == BleOnlineStatus.BLE_OFFLINE) 0 else -1

        if (uid.startsWith("dev-")) {
            val device = deviceDataService?.dataApi?.getCachedDeviceById(pureDevId)
            clickExpose(
                position,
                pureDevId,
                bean.isGroup,
                device?.isVirtual == true,
                interactionType.type,
                listType.type,
                roomId,
                modeType,
                quickDpCount,
                dpId,
                isOnline,
                isBleOnline,
                device?.productBean
            )
        } else if (uid.startsWith("group-")) {
            clickExpose(
                position,
                pureDevId,
                bean.isGroup,
                false,
                interactionType.type,
                listType.type,
                roomId,
                modeType,
                quickDpCount,
                dpId,
                isOnline,
                isBleOnline,
                null
            )
        }
    }

    private fun stopTracking() {
        // Passing null removes every callback and message this handler has queued, which here
        // means any pending exposure.
        handler.removeCallbacksAndMessages(null)
    }

    fun exposeTrack(
        position: Int, uid: String, listType: ListType, roomId: Long?, modeType: ModeType, quickDpCount: Int?
    ) {
        // Cancelling first means only the last call within the threshold fires: calls at 0 ms and
        // 1000 ms report once, for the second call, at 4000 ms.
        stopTracking()
        val runnable = Runnable {
            // The lookup runs when the timer fires, so the card data reflects that moment rather
            // than the call time.
            exposeSaveEventData(position, uid, listType, roomId, modeType, quickDpCount)
        }
        handler.postDelayed(runnable, EXPOSURE_THRESHOLD)
    }

    fun exposeOnDisplay(
        type: Int,
        cardContentId: String,
        currency: String? = null,
        cutPrice: String? = null
    ) {
        // Type 1 maps to service_card and any other value to shop_commodity. Item details are
        // nested as a JSON string, and a null currency or price is left out of it.
        val map = mutableMapOf<String, String?>()
        map["event_type"] = "card_view"
        map["position_info"] = JSON.toJSONString(mapOf("floor_id" to "app_home_more", "tab_name" to "home"))
        map["category_code"] = if (type == 1) "service_card" else "shop_commodity"
        val items = mutableMapOf<String, String>()
        items["item_id"] = cardContentId
        currency?.let { items["currency"] = it }
        cutPrice?.let { items["price"] = it }
        map["items"] = JSON.toJSONString(items)
        StatUtil.setStatEvent(EVENT_CLIENT_RECO_SLOTS_CARD_EXPOSE_EVENT, map)
    }

    fun recoSlotsCardClicked(
        type: Int,
        cardContentId: String,
        currency: String? = null,
        cutPrice: String? = null,
        rtId: String? = null,
    ) {
        // Same shape as exposeOnDisplay with a card_click type, plus fixed utm source and medium
        // values; utm_rtid is put even when it is null.
        val map = mutableMapOf<String, String?>()
        map["event_type"] = "card_click"
        map["position_info"] = JSON.toJSONString(mapOf("floor_id" to "app_home_more", "tab_name" to "home"))
        map["category_code"] = if (type == 1) "service_card" else "shop_commodity"
        val items = mutableMapOf<String, String>()
        items["item_id"] = cardContentId
        currency?.let { items["currency"] = it }
        cutPrice?.let { items["price"] = it }
        map["items"] = JSON.toJSONString(items)
        map["utm_source"] = "app"
        map["utm_medium"] = "app_home_recommend"
        map["utm_rtid"] = rtId
        StatUtil.setStatEvent(EVENT_CLIENT_RECO_SLOTS_CARD_CLICK_EVENT, map)
    }

    fun recoSlotsCardQuickAdd(
        type: Int,
        cardContentId: String,
        currency: String? = null,
        cutPrice: String? = null
    ) {
        // Uses the card_click event type like a click, but is sent under the quick add event name
        // and carries no utm fields.
        val map = mutableMapOf<String, String?>()
        map["event_type"] = "card_click"
        map["position_info"] = JSON.toJSONString(mapOf("floor_id" to "app_home_more", "tab_name" to "home"))
        map["category_code"] = if (type == 1) "service_card" else "shop_commodity"
        val items = mutableMapOf<String, String>()
        items["item_id"] = cardContentId
        currency?.let { items["currency"] = it }
        cutPrice?.let { items["price"] = it }
        map["items"] = JSON.toJSONString(items)
        StatUtil.setStatEvent(EVENT_CLIENT_RECO_SLOTS_CARD_QUICK_ADD_EVENT, map)
    }

    companion object {
        const val TAG = "ExposureTracker"
        /**
         * Parameter keys shared by the device card exposure and click maps.
         */
        const val EP_DEV_ID = "devid"
        const val EP_UI_ID = "uiid"
        const val EP_HOME_ID = "homeId"
        const val EP_POSITION = "position"
        const val EP_GROUP_ID = "group_id"
        const val EP_VIRTUAL_DEVICE = "is_simulation_device"
        const val EP_LIST_TYPE = "list_type"
        const val EP_ROOM_ID = "room_id"
        const val EP_MODE_TYPE = "mode_type"
        const val EP_QUICK_DP_COUNT = "quick_dp_count"
        const val EP_DP_ID = "dp_id"
        const val EP_INTERACTION_TYPE = "interaction_type"
        const val EP_IS_DEV_OFFLINE = "is_offline"
        const val EP_IS_DEV_BLE_OFFLINE = "is_ble_offline"
        const val EP_PRODUCT_ID = "product_id"
        const val EP_CATEGORY_2 = "category_code_2"
        const val EP_CATEGORY_3 = "category_code_3"

        // device card exposes
        const val EVENT_CLIENT_DEVICE_CARD_EXPOSE_EVENT = "thing_Xrf4tlmgZLLfbejUMTbAZ8LYDcZEsSd9"

        // device card clicks
        const val EVENT_CLIENT_DEVICE_CARD_CLICK_EVENT = "thing_ARuKZSoF6ffydaiNC12jGZNhbwh6fI5G"
        /**
         * Recommended-slot card events for display, click and quick add.
         */
        const val EVENT_CLIENT_RECO_SLOTS_CARD_EXPOSE_EVENT = "thing_PAYNw20iT5Nv5FHp6DCRQ4lOgBx5PchP"
        const val EVENT_CLIENT_RECO_SLOTS_CARD_CLICK_EVENT = "thing_oZc4bMtiEFtgdZhtVjYDSwI8TSRxRnAo"
        const val EVENT_CLIENT_RECO_SLOTS_CARD_QUICK_ADD_EVENT = "thing_bsDwIyV4hlsA6EcNdigh9hDTJ61qwCzw"

        // time required for device exposure
        const val EXPOSURE_THRESHOLD = 3000L

        /**
         * append rtid to url
         * @param oriUrl origin url
         * @param rtId rtid
         * @return final url contain rtid
         */
        fun generatorTrackURL(oriUrl: String, rtId: String): String {
            // isBlank also covers the empty case. A url containing utm_rtid anywhere, even outside
            // the query, is returned unchanged, so the parameter is never added twice.
            if (oriUrl.isEmpty() || oriUrl.isBlank() || oriUrl.contains("utm_rtid")) {
                return oriUrl
            }
            return try {
                // appendQueryParameter encodes the value and adds it after any existing query: a
                // query a=1 with rtId r9 becomes a=1&utm_rtid=r9. A parse or build failure is
                // logged and the original url is returned.
                val builder = Uri.parse(oriUrl).buildUpon()
                builder.appendQueryParameter("utm_rtid", rtId)
                builder.build().toString()
            } catch (e: Exception) {
                L.e(TAG, "generatorTrackURL exception, ${e.message}")
                oriUrl
            }
        }
    }
}
