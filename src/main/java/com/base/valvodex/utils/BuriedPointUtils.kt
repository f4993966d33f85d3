/*
 * Sends analytics events for device, mall, login and settings actions through StatSDKWrapper. Most
 * reporters send a plain event name plus a text label built from their arguments through logEvent.
 * The rest build a structured event object stamped with System.currentTimeMillis() and send it
 * with the device model and serial through logEventWithExtra, or logEventWithData in one case.
 * Every reporter calls StatSDKWrapper.init with the application context itself, so callers need no
 * setup and no call order, and the companion keeps no state between calls. Null arguments are
 * handled differently from method to method: some reporters skip the event, some substitute an
 * empty string, and some send the text "null".
 */
package com.base.valvodex.utils

import android.text.TextUtils
import com.base.baseus.base.application.BaseApplication
import com.valvodex.model.analysis.AiBaseEvent
import com.valvodex.model.analysis.AiBasePayLoad
import com.valvodex.model.analysis.AiEvent
import com.valvodex.model.analysis.AiPayLoad
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.analysis.DeviceConnectEvent
import com.valvodex.model.analysis.DeviceConnectPayLoad
import com.valvodex.model.analysis.EventSwitch
import com.valvodex.model.analysis.EventTotal
import com.valvodex.model.analysis.MimiDataPayLoad
import com.valvodex.model.analysis.MimiDataSetEvent
import com.valvodex.model.analysis.SleepEventSwitch
import com.valvodex.model.analysis.SleepEventTotal

/**
 * Holds no instance state; all reporters live in the companion object, so callers use
 * BuriedPointUtils.reportX(...) directly without creating an instance.
 */
class BuriedPointUtils {
    companion object {

        /**
         * The label joins model and type with an underscore, so model "P1" and type "ac" send
         * "P1_ac".
         */
        fun reportPowerStationOutput(model: String, type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("protable_power_station_output","${model}_${type}")
        }
        fun reportPowerStationChart(model: String?) {
            // A null model logs nothing at all, rather than an empty label.
            model?.let {
                StatSDKWrapper.init(BaseApplication.appContext).logEvent("protable_power_station_chart",
                    it
                )
            }
        }

        fun reportPowerStationError(errorCode: String?) {
            // The same null rule applies here: without an error code no event is logged.
            errorCode?.let {
                StatSDKWrapper.init(BaseApplication.appContext).logEvent("protable_power_station_error",
                    it
                )
            }
        }

        /**
         * The signed-in user has set a new avatar.
         */
        fun reportAvatarChanged() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("avatar_change", "")
        }

        fun reportPowerStationEntrance(model: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("protable_power_station_entrance",model)
        }

        fun reportEarEqSetting(isSuccess: Boolean,model: String,type: String) {
            // The label is model, type and an outcome suffix: model "M1" and type "bass" give
            // "M1_bass_succ" on success and "M1_bass_fail" on failure.
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("ear_eq_setting","${model}_${type}${if(isSuccess) "_succ" else "_fail"}")
        }

        /** A noise-reduction setting the earbuds took or refused, labelled like the EQ setting. */
        fun trackNoiseReduction(isSuccess: Boolean, model: String, type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("ear_noise_reduction_setting","${model}_${type}${if(isSuccess) "_succ" else "_fail"}")
        }

        fun  reportMallActivityExposure(version: String?) {
            // A null version logs nothing.
            version?.let {
                StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_activity_exposure",
                    it
                )
            }
        }

        fun  reportMallBannerExposure(index: Int?) {
            // A null index is not skipped, because Kotlin's toString() on a null Int? yields the
            // text "null"; the other index-based mall reporters below behave the same way.
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_banner_exposure",
                index.toString()
            )
        }

        fun  reportMallCombinationPromoExposure(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_combination_promo_exposure",
                index.toString()
            )
        }

        fun  reportMallCombinationPromoOnekeyExposure(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_combination_promo_onekey_exposure",
                index.toString()
            )
        }

        fun  reportMallNewProductAndHotAreaExposure(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_new_product_and_hot_area_exposure",
                index.toString()
            )
        }

        fun  reportMallTopBannerExposure(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_top_banner_exposure",
                index.toString()
            )
        }

        fun  reportGestureSettingEntrance() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("gesture_setting_entrance","gesture_setting")
        }

        /** The map provider switched to ("google" or "baidu"). */
        fun trackMapEvent(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("map_switch", type)
        }

        fun reportCoordinateFetchError(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("coordinate_fetch_err",type)
        }

        fun lowDelayModelClick() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("low_delay_model_btn", "low_delay_model_click")
        }

        fun reportIndexLoginClick() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("index_login_btn","index_into_login")
        }

        fun reportPullRefreshStart() {
            // This is the logPageStart half of a pair that shares its event name and label with
            // reportPullRefreshEnd, which calls logPageEnd.
            StatSDKWrapper.init(BaseApplication.appContext).logPageStart("index_pull_refresh","pull_down")
        }

        fun reportPullRefreshEnd() {
            StatSDKWrapper.init(BaseApplication.appContext).logPageEnd("index_pull_refresh","pull_down")
        }

        fun  reportAiEvent(model: String, sn: String, type: String, functionValue: Int) {
            // Builds a structured event holding the current time in milliseconds, the type and the
            // numeric function value, then sends it with model and serial through
            // logEventWithData, while the other structured reporters use logEventWithExtra.
            val eventContent = AiBaseEvent(System.currentTimeMillis(), type, AiBasePayLoad(functionValue))
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithData(model, sn, eventContent)
        }
        fun  reportLoginType(isAccount: Boolean) {
            // A true isAccount is labelled "email" and a false one "phone_sms".
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("login_type",if(isAccount) "email" else "phone_sms")
        }

        fun  reportLoginResult(isSuccess: Boolean) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("login_result",if(isSuccess) "succ" else "fail")
        }
        fun reportBackToDisconnectLocation() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("back_to_disconnect_location","back")
        }

        fun reportThumbnailEdit() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("thumbnail_edit","edit")
        }
        
        fun reportDeviceNameEdit() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_name_edit","edit")
        }

        fun reportNicknameEdit() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("nickname_edit","edit")
        }

        /** A device message was tapped in the message centre; the label is the device model. */
        fun reportDeviceMessageClick(model: String?) {
            // A null model is sent as an empty label rather than dropped.
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("msg_device_click", model ?: "")
        }

        fun  reportIndexMsgRang() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("index_msg_rang","tap")
        }

        fun  reportSleepEventTotal(model: String?,sn: String?,total: Long,type: String) {
            // The event is dropped when either model or serial is null or empty, since
            // TextUtils.isEmpty returns true for both cases.
            if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn)) {
                val eventContent = SleepEventTotal(System.currentTimeMillis(), type, EventTotal(total))
                StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
            }
        }

        fun  reportDeviceNoGms(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_no_gms",type)
        }

        fun  reportAppDevicePersonalHome(model: String?,sn: String?) {
            val eventContent = CommonEvent(System.currentTimeMillis(), "app_device_personal_home")
            // A null model or serial becomes an empty string, so this event is sent even without
            // device details.
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model.orEmpty(), sn.orEmpty(), eventContent)
        }

        fun  reportIndexAddDevice() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("index_add_device","small")
        }

        fun reportRequestMtuFlag(content: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("request_mtu_flag",content)
        }

        fun  reportAiEventWithPayload(model: String,sn: String,type: String,total: Long?,timeType: Int,function: String?) {
            // total and function may be null and are passed into AiPayLoad unchanged, together
            // with timeType.
            val eventContent = AiEvent(System.currentTimeMillis(), type, AiPayLoad(total,timeType, function))
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }

        fun reportMimiDataSetting(model: String?, sn: String?, code: Int, data: String?, mimiAccount: String?) {
            // The event type is fixed; a null data or Mimi account value is replaced by an empty
            // string before the payload is built, while code goes in unchanged.
            val eventContent = MimiDataSetEvent(System.currentTimeMillis(), "app_device_personal_setting", MimiDataPayLoad(code,data.orEmpty(),mimiAccount.orEmpty()))
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model.orEmpty(), sn.orEmpty(), eventContent)
        }
        fun  reportCommonEvent(model: String,sn: String,type: String) {
            // Sends with no check on model or serial; reportCommonEventIfValid is the guarded form
            // of this call.
            val eventContent = CommonEvent(System.currentTimeMillis(), type)
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }

        fun  reportSleepModeOn(model: String,sn: String) {
            // This sleep-mode event carries a null payload, whereas reportSleepModeSwitch sends
            // the same event class with an EventSwitch holding the checked value.
            val eventContent = SleepEventSwitch(System.currentTimeMillis(), "app_device_sleep_mod",null
            )
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }

        fun  reportBoplostSwitch(model: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("index_boplost_switch",model)
        }

        fun  reportSleepModeSwitch(model: String,sn: String,checked: Int) {
            val eventContent = SleepEventSwitch(System.currentTimeMillis(), "app_device_sleep_mod_switch", EventSwitch(checked))
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }

        fun reportChargingCountDownOrderEnd(value: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_charging_count_down_order_end_set",value)
        }

        fun  reportSleepModeTime(model: String,sn: String,total: Long) {
            // Uses the same event classes as reportSleepEventTotal, but with a fixed type and no
            // empty check on model or serial.
            val eventContent = SleepEventTotal(System.currentTimeMillis(), "app_device_sleep_mod_time", EventTotal(total))
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }
        fun reportChargingCountDownOrderStart(value: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_charging_count_down_order_start_set",value)
        }

        fun reportDualPortFreshenerLightResult(type: String,isSuccess: Boolean) {
            // The if-expression is the right operand of +, so type "on" with success sends
            // "on_succ".
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("dual-port_ari_freshener_light_result",type+if(isSuccess) "_succ" else "_fail")
        }
        fun reportChargingDateOrder(value: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_charging_date_order_set",value)
        }

        fun reportMapChange(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("map_change",type)
        }

        fun  reportMallActivityToSkuClick(version: String,skuId: String?) {
            // Version and SKU id are joined with a comma, and a null SKU id is rendered as text,
            // e.g. "v2,null".
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_activity_to_sku_onclick","$version,$skuId")
        }

        fun reportUnbindDevice(content: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("unbind_device",content)
        }

        fun  reportMallBannerClick(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_banner_onclick",index.toString())
        }

        fun  reportGuestModelBindingSuccess(model: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_guest_model_device_binding_success",model)
        }

        fun  reportMallCategoryToSkuClick(skuId: String?) {
            // Calling toString() on a null String? yields "null" rather than throwing, so a
            // missing SKU id is still logged.
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_category_to_sku_onclick",
                skuId.toString()
            )
        }

        fun  reportGuestModelEntranceClick() {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_guest_model_entrance_click","tap")
        }



        fun  reportMallCombinationPromoClick(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_combination_promo_onclick",
                index.toString()
            )
        }


        fun  reportMallCombinationPromoOnekeyClick(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_combination_promo_onekey_onclick",index.toString())
        }

        fun  reportMallHomeToSkuClick(skuId: String?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_home_to_sku_onclick",
                skuId.toString()
            )
        }

        fun reportAirFreshenerModel(model: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("air_freshener_model",model)
        }

        fun  reportMallNewProductAndHotAreaClick(index: Int?) {
            // An index of -1 marks the "more" entry; any other index, including null, is sent as
            // its text, so 3 gives "3" and null gives "null".
            val key = if(index==-1) "more" else index.toString()
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_new_product_and_hot_area_onclick",key)
        }

        fun  reportMallSearchToSkuClick(skuId: String?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_search_to_sku_onclick",
                skuId.toString()
            )
        }

        fun  reportMallTopBannerClick(index: Int?) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("app_mall_index_top_banner_onclick",index.toString())
        }

        fun  reportCommonEventIfValid(model: String?,sn: String?,type: String) {
            // Sends nothing if model or serial is null or empty; otherwise it matches
            // reportCommonEvent.
            if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn)) {
                val eventContent = CommonEvent(System.currentTimeMillis(), type)
                StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
            }
        }

        fun  reportDeviceBand(content: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_band",content)
        }

        fun  reportDeviceConnect(model: String,sn: String,content: String) {
            // The first DeviceConnectPayLoad argument is the constant 4 on every call; only
            // content varies.
            val eventContent = DeviceConnectEvent(System.currentTimeMillis(), "app_device_connect",
                DeviceConnectPayLoad(4,content)
            )
            StatSDKWrapper.init(BaseApplication.appContext).logEventWithExtra(model, sn, eventContent)
        }

        fun  reportDeviceDirectConnectResult(model: String?,sn: String?,result: Boolean) {
            // Model and serial are interpolated directly, so a null shows up as "null": model
            // "M1", a null serial and a failure give "M1_null_fail".
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_direct_connect_result","${model}_${sn}_${if (result) "succ" else "fail"}")
        }

        fun  reportFindLost(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_msg_to_find_lost",type)
        }

        fun  reportDeviceOta(type: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_ota",type)
        }

        fun  reportDeviceSearch(content: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("device_search",content)
        }

        fun  reportDualPortAirFreshenerLightModel(model: String) {
            StatSDKWrapper.init(BaseApplication.appContext).logEvent("dual-port_air_freshener_light_model",model)
        }

    }
}
