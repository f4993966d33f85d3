/*
 * Routes the user from a headphone device to the AI chat or AI translation screens through
 * ARouter. The destination depends on login state, model support, and the AI rights that BtHelper
 * reports. handleJumpEvent finds the device that matches an event and dispatches on the event
 * type. The chat path decides synchronously. The translation path first fetches rights over the
 * network and caches them, then finishes in step two. Both paths write the chosen device into the
 * DeviceInfoModule singleton before routing, so the opened screen can read it from there.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.FreeRight
import com.valvodex.model.event.JumpAiEvent
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

/**
 * Holds only companion functions and no instance state.
 */
class AIJumpUtils {

    companion object {
        fun jumpToAiConversationPage(devicesDTO: DevicesDTO?) {
            // A null device ends the call with only a log line, and no screen opens.
            if (devicesDTO == null) {
                Logger.d("AIJumpUtils , jumpToAiConversationPage mac or model is null")
                return
            }
            // Visitors without a common login are sent to the visitor page before model support or
            // rights are checked.
            if (!UserLoginData.isCommonLogin()) {
                ARouter.getInstance().build("/control_center/activities/headphones/UnSupportVisitorActivity").navigation()
                return
            }
            // If the model does not support AI chat, the method returns without opening any
            // screen.
            if (DeviceManager.isSupportAiConversation(devicesDTO.model)) {//蓝牙支持对话AI
                // Stored before any routing below, so every destination sees this device as the
                // current one.
                DeviceInfoModule.getInstance().currentDevice = devicesDTO//正面保存耳机信息
                // When no rights have been received, the guide page opens with
                // ai_has_receive_rights set to false.
                if (!BtHelper.hasReceiveAiRights(devicesDTO.model, devicesDTO.sn)) {//未领取AI权益
                    ARouter.getInstance().build("/control_center/activities/headphones/WakeUpGuideActivity")
                        .withBoolean("ai_has_receive_rights", false)
                        .navigation()
                    return
                }
                if (BtHelper.hasFeeAiRights(devicesDTO.model, devicesDTO.sn)) {//付费AI权益
                    // Paid-rights holders see the wake-up guide only if the model supports it and
                    // the flag keyed by model + sn + "ai_guide_key" is true. The flag defaults to
                    // true, so a device with no stored flag goes to the guide.
                    if (DeviceManager.isSupportWakeUpGuide(devicesDTO.model)
                        && MMKVUtils.getBoolean(devicesDTO.model + devicesDTO.sn + "ai_guide_key", true)
                    ) {
                        ARouter.getInstance().build("/control_center/activities/headphones/WakeUpGuideActivity")
                            .withBoolean("ai_has_receive_rights", true)
                            .navigation()
                    } else {
                        ARouter.getInstance().build("/control_center/activities/headphones/AiConversationActivity")
                            .withSerializable("key_device_info", devicesDTO)
                            .navigation()
                    }
                } else {
                    // Received rights that are not paid go straight to the chat screen, with the
                    // device passed as a serializable extra.
                    ARouter.getInstance().build("/control_center/activities/headphones/AiConversationActivity")
                        .withSerializable("key_device_info", devicesDTO)
                        .navigation()
                }
            }
        }

        fun handleJumpEvent(event: JumpAiEvent?) {
            event?.let {
                // A null device list ends silently. So does a list with no device whose sn equals
                // the event's mac and whose model matches.
                PublicDeviceInfoModule.getInstance().deviceList?.let { deviceInfoList ->
                    val deviceInfo = deviceInfoList.filterIsInstance<DevicesDTO>().firstOrNull { device ->
                        device.sn == it.mac && device.model == it.model
                    }
                    deviceInfo?.let { devicesDTO ->
                        when (it.type) {
                            "chart" -> {
                                jumpToAiConversationPage(devicesDTO)
                            }

                            "translate" -> {
                                jumpToAiTranslatePageStep1(devicesDTO)
                            }
                        }
                    }
                }
            }
        }


        @SuppressLint("CheckResult")
        fun jumpToAiTranslatePageStep1(devicesDTO: DevicesDTO?) {
            if (!UserLoginData.isCommonLogin()) {
                ARouter.getInstance().build("/control_center/activities/headphones/UnSupportVisitorActivity").navigation()
                return
            }
            // The rights response arrives asynchronously, so step two runs only from onSuccess,
            // after this method has returned.
            BsAiImpl().checkAiRights(AiRightsParamBean(devicesDTO?.model, devicesDTO?.sn, 1, 1)).subscribe(object : RxSubscriber<AiRightsBean>() {
                override fun onSuccess(aiRightsBean: AiRightsBean?) {
                    // The response is cached before its free-rights list is checked, so a response
                    // without free rights is still stored.
                    BtHelper.setAiRightsInfo(devicesDTO?.model, devicesDTO?.sn, aiRightsBean)//数据缓存一下
                    // Step two runs only when the response carries a non-null free-rights list.
                    aiRightsBean?.freeRightsList?.let {
                        jumpToAiTranslatePageStep2(devicesDTO, aiRightsBean.freeRightsList)
                    }
                }

                // An error response opens no screen.
                override fun onError(ex: ResponseThrowable) {

                }
            })
        }

        fun jumpToAiTranslatePageStep2(devicesDTO: DevicesDTO?, freeRightsList: List<FreeRight>?) {
            if (DeviceManager.isSupportAiTranslation(devicesDTO?.model)) {//蓝牙支持翻译AI
                DeviceInfoModule.getInstance().currentDevice = devicesDTO//正面保存耳机信息
                DeviceInfoModule.getInstance().isEarpodDisconnect = false//正面保存耳机信息
                // earpodBattery holds two dash-separated levels. For example, "80-75" splits into
                // 80 and 75, both positive, so both ears count as connected. "80-0" or a single
                // value gives null, so isDoubleEarConnect becomes false.
                var earpodBattery = devicesDTO?.earpodBattery?.split("-")
                earpodBattery = if (earpodBattery?.size == 2 && earpodBattery[0].toInt() > 0 && earpodBattery[1].toInt() > 0) {
                    earpodBattery
                } else {
                    null
                }
                DeviceInfoModule.getInstance().isDoubleEarConnect = earpodBattery != null//正面保存耳机信息
                // Received translation rights lead directly to the catalog, skipping the
                // free-duration calculation.
                if (BtHelper.hasReceiveAiRights(devicesDTO?.model, devicesDTO?.sn, 2)) {//领取了AI权益
                    ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationCatalogActivity").navigation()
                } else {//未领取AI权益
                    // Takes the first free right of type 2 and the first of type 3, either of
                    // which may be null. AiTranslatedRightManager combines their durations into a
                    // pair; the access page receives its first value as the amount and its second
                    // as the unit.
                    val tempFreeRight = freeRightsList?.firstOrNull { item ->
                        item.rightsType == 2
                    }
                    val vipFreeRight = freeRightsList?.firstOrNull { item ->
                        item.rightsType == 3
                    }
                    val pair = AiTranslatedRightManager.addTimeDurations(
                        tempFreeRight?.duration,
                        tempFreeRight?.rightsUnit,
                        vipFreeRight?.duration,
                        vipFreeRight?.rightsUnit
                    )
                    ARouter.getInstance().build("/control_center/activities/headphones/AiTranslateAccessGetActivity")
                        .withInt("free_duration", pair.first)
                        .withInt("free_duration_unit", pair.second)
                        .navigation()
                }
            }
        }
    }


}
