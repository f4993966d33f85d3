/*
 * Singleton wrapping ThingHomeSdk for the app. init sets up the biz bundle and registers the
 * family service. getLogin signs in by uid, and activateUnauthorizedBtDevice, queryHomeInfo and
 * getHomeId turn SDK callbacks into suspend calls through suspendCancellableCoroutine.
 * currentDeviceId is shared state: queryHomeInfo writes it, and getDevice reads it, so
 * renameDevice acts on whichever device queryHomeInfo last matched. shiftCurrentFamily2 looks up
 * the service that registerFamilyService adds, so it depends on init having run. Values kept in
 * MMKV use keys prefixed with the logged-in account name.
 */
package com.ralbenia.intelligent.view.manager

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.mmkv.MMKVUtils
import com.ralbenia.intelligent.view.activity.xmly.BizBundleFamilyServiceImpl
import com.orhanobut.logger.Logger
import com.cyrifen.smart.miniappclient.ThingMiniAppClient
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.android.ble.api.LeScanSetting
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.api.IUidLoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.bizbundle.initializer.BizBundleInitializer
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.BTActivateParams
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.SyncDeviceInfoParams
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale
import kotlin.coroutines.resume

object TuyaManager {

    /**
     * Sentinel "0" means no device is selected; getDevice returns null while it holds that value,
     * and queryHomeInfo replaces it with a matched device id.
     */
    var currentDeviceId: String = "0"

    /**
     * Installs the biz bundle with two lambdas, forwarding route events to logRouteEvent and
     * messages to handleBizMessage, then registers the family service that shiftCurrentFamily2
     * looks up later.
     */
    fun init(context: Application) {
        Logger.d("TuyaManager 涂鸦 init！")

        BizBundleInitializer.init(context, { code, urlBuilder ->
            logRouteEvent(code, urlBuilder)
        }, { message ->
            handleBizMessage(message)
        })

        // Register service
        registerFamilyService()
    }

    fun handleBizMessage(message: String?) {

    }

    fun logRouteEvent(code: Int, urlBuilder: UrlBuilder?) {
        Logger.d("TuyaManager routeEventListener: $code")
    }

    /**
     * Binds BizBundleFamilyServiceImpl as the AbsBizBundleFamilyService implementation;
     * shiftCurrentFamily2 casts the looked-up service back to this type.
     */
    fun registerFamilyService() {
        BizBundleInitializer.registerService(
            AbsBizBundleFamilyService::class.java,
            BizBundleFamilyServiceImpl()
        )
    }

    // 涂鸦登录
    suspend fun getLogin(account: String, country: String): Boolean {
        // A country value that already is a known phone prefix is used as is; otherwise it is
        // treated as a region and mapped to its phone code by CountryCodeHelper.
        var countryCode  = if (CountryCodeHelper.isKnownPhonePrefix(country)) {
            country
        } else {
            CountryCodeHelper.getPhoneCodeForRegion(country)
        }

        // A phone code saved by an earlier login overrides the derived one. For example, derived
        // "86" with stored "1" logs in with "1", while an empty stored value keeps the derived
        // code.
        val phoneCode = MMKVUtils.getString(getPhoneCodeKey(), "")
        if (countryCode != phoneCode && phoneCode!!.isNotEmpty()) {
            Log.d("TuyaManager", "countryCode: $countryCode ,country: $country ,phoneCode: $phoneCode")
            countryCode = phoneCode
        }
        Logger.d("TuyaManager countryCode: $countryCode ,country: $country ,phoneCode: $phoneCode")

        // Uid and password are both account-country, so account "abc" with country "CN" logs in as
        // "abc-CN". Success resumes true and an SDK error resumes false.
        return suspendCancellableCoroutine { continuation ->
            ThingHomeSdk.getUserInstance().loginOrRegisterWithUid(
                countryCode,
                "$account-$country",
                "$account-$country",
                true,
                object : IUidLoginCallback {
                    override fun onSuccess(user: User, homeId: Long) {
                        Logger.d("TuyaManager onSuccess: ${user.username} : ${user.timezoneId} : ${user.domain?.regionCode} ; homeId: $homeId ，user: ${user.phoneCode}")
                        continuation.resume(true)

                        // After resuming, saves the server's phone code under getPhoneCodeKey when
                        // it differs from the code used, so the next getLogin applies it through
                        // the override above.
                        if (user.phoneCode != countryCode) {
                            MMKVUtils.putString(getPhoneCodeKey(), user.phoneCode)
                        }
                    }

                    override fun onError(code: String?, error: String?) {
                        Logger.d("TuyaManager onError: $code, $error")
                        continuation.resume(false)
                    }
                })
        }
    }

    /**
     * Waits one second and returns true for any mac; the address is only logged.
     */
    suspend fun activityMac(mac: String): Boolean {
        Logger.d("TuyaManager activityMac:  $mac")
        delay(1000)

        return true
    }

    // 激活涂鸦设备
    suspend fun activateUnauthorizedBtDevice(btActivateParams: BTActivateParams): String = suspendCancellableCoroutine {
        // A new TuTUNIDeviceControlManager is built on every call, using the application context
        // and the Native channel type.
        val manager = TuTUNIDeviceControlManager(TUNIContext(BaseApplication.getAppContext(), TUNIChannelType.Native))
        manager.activateUnauthorizedBtDevice(btActivateParams, object : ITUNIChannelCallback<ThingPluginResult<SyncDeviceInfoParams>> {
            override fun invoke(result: String?) {
                Logger.d("TuyaManager activateUnauthorizedBtDevice success: $result")

                // Records this mac as activated for the current account under buildAccountMacKey;
                // success then resolves to "0".
                MMKVUtils.putBoolean(buildAccountMacKey(btActivateParams.mac), true)

                it.resume("0")
            }
        }, object : ITUNIChannelCallback<ThingPluginResult<*>> {
            override fun invoke(error: String?) {
                Logger.d("TuyaManager activateUnauthorizedBtDevice err: $error")

                // Failure resolves to "20086" when the message contains DEVICE_ALREADY_BIND and to
                // "-1" for any other error, so callers branch on the returned string.
                if (error!!.contains("DEVICE_ALREADY_BIND")) {
                    it.resume("20086")
                } else {
                    it.resume("-1")
                }
            }
        })
    }

    /**
     * Key is the account name followed by the raw mac. For example, account "user1" with mac
     * "AA:BB" gives "user1AA:BB", keeping the flag per account.
     */
    fun buildAccountMacKey(mac: String) = UserLoginData.getLoginInfo().accountInfo.account + mac

    /**
     * Per-account key for the saved login phone code, for example "user1phone_code"; getLogin both
     * reads and writes it.
     */
    fun getPhoneCodeKey() = UserLoginData.getLoginInfo().accountInfo.account + "phone_code"

    /**
     * BLE scan setting with a 60,000 ms timeout and the SINGLE scan type.
     */
    private var leScanSetting: LeScanSetting = LeScanSetting.Builder()
        .setTimeout(60_000)
        .addScanType(ScanType.SINGLE).build()

    /**
     * Like activityMac, it waits one second and returns true whatever mac is passed.
     */
    suspend fun queryMac(mac: String): Boolean {
        Logger.d("TuyaManager queryMac:  $mac")
        delay(1000)

        return true
    }

    suspend fun queryHomeInfo(homeId: Long, mac: String, model: String): Boolean {
        return suspendCancellableCoroutine {
            // Normalizes the mac before matching, so "AA:BB:CC" becomes "aabbcc" and is compared
            // with each device's mac as is.
            val mac =
                mac.replace(":", "").lowercase(Locale.getDefault())
            ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(object : IThingHomeResultCallback {
                override fun onSuccess(bean: HomeBean?) {
                    Logger.d("TuyaManager getHomeDetail onSuccess size: ${bean?.deviceList?.size} ")

                    val size = bean?.deviceList

                    // A missing home or an empty device list resolves false without switching
                    // family or touching currentDeviceId.
                    if (bean == null || size == null || size.isEmpty()) {
                        Logger.d("TuyaManager 绑定设备为空")
                        it.resume(false)
                        return
                    }

                    // For each matching device, forces a BLE connection, makes it current, then
                    // renames it to model. currentDeviceId must be assigned first because
                    // renameDevice finds its target through getDevice.
                    bean.deviceList?.forEach { device ->
                        if (device.mac == mac) {
                            connectBleDevice2(device.devId)
                            currentDeviceId = device.devId
                            renameDevice(model)
                        }
                    }
                    // The current family switches to this home whether or not any device matched.
                    shiftCurrentFamily2(bean)

                    // Resolves true only when some device in this home carries the normalized mac;
                    // a home holding only other devices resolves false.
                    if (bean.deviceList?.any { it.mac == mac } == true) {
                        Logger.d("TuyaManager 当前设备已经激活成功")
                        it.resume(true)
                    } else {
                        Logger.d("TuyaManager 当前设备被其他用户绑定/不存在")
                        it.resume(false)
                    }
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    Logger.d("TuyaManager getHomeDetail onError: $errorCode, $errorMsg")
                    it.resume(false)
                }

            })
        }

    }

    /**
     * Requests a connection to a single device at FORCE level through the SDK BLE manager; no
     * result is observed here.
     */
    fun connectBleDevice2(devId: String) {
        val bleConnectBuilderList = ArrayList<BleConnectBuilder>()
        val builder = BleConnectBuilder()
        builder.devId = devId
        builder.level = BleConnectBuilder.Level.FORCE
        bleConnectBuilderList.add(builder)
        ThingHomeSdk.getBleManager()
            .connectBleDevice(bleConnectBuilderList)
    }

    // 切换家庭
    fun shiftCurrentFamily2(bean: HomeBean) {
        // Finds the family service by interface name and casts it. This relies on the registration
        // done in registerFamilyService.
        val familyService = MicroServiceManager.getInstance()
            .findServiceByInterface<MicroService>(AbsBizBundleFamilyService::class.java.name) as AbsBizBundleFamilyService
        familyService.shiftCurrentFamily(bean.homeId, bean.name)
    }

    /**
     * Resolves to the id of the first non-null home, or 0L when the query fails or the list is
     * null, empty or holds only nulls. Callers therefore read 0L as no home.
     */
    suspend fun getHomeId(): Long = suspendCancellableCoroutine {
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(object : IThingGetHomeListCallback {
            override fun onError(errorCode: String?, error: String?) {
                Logger.d("TuyaManager getHomeId onError: $errorCode, $error")
                it.resume(0L)
            }

            override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
                Logger.d("TuyaManager getHomeId onSuccess: ${homeBeans.toString()}")
                homeBeans?.forEach { bean ->
                    if (bean != null) {
                        // return exits onSuccess, so the trailing resume(0L) does not run once a
                        // home has been found.
                        it.resume(bean.homeId)
                        return
                    }
                }
                it.resume(0L)
            }
        })
    }

    /**
     * 设置 SDK 调试模式
     */
    fun setDebugMode(enable: Boolean) {
        ThingHomeSdk.setDebugMode(enable)
    }

    /**
     * A null device is skipped; otherwise the outcome is only logged.
     */
    fun removeDevice(device: IThingDevice?) {
        device?.removeDevice(object : IResultCallback {
            override fun onSuccess() {
                Logger.d("TuyaManager removeDevice onSuccess")
            }

            override fun onError(code: String?, error: String?) {
                Logger.d("TuyaManager removeDevice onError: $code, $error")
            }

        })
    }

    fun renameDevice(nameNew: String) {
        // Targets the device from getDevice; while currentDeviceId is "0", no rename is sent and
        // no callback fires.
        getDevice()?.renameDevice(nameNew, object : IResultCallback {

            override fun onError(code: String?, error: String?) {
                Logger.d("TuyaManager renameDevice onError ")
            }

            override fun onSuccess() {
                Logger.d("TuyaManager renameDevice onSuccess")
            }
        })
    }


    fun getDevice(): IThingDevice? {
        if (currentDeviceId != "0") {
            return ThingHomeSdk.newDeviceInstance(currentDeviceId)
        }
        return null
    }

    /**
     * 退出登录
     */
    fun tuyaLogout() {
        // The outcome is only logged; this method itself clears neither currentDeviceId nor the
        // stored phone code.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                Logger.d("TuyaManager tuyaLogout onSuccess")
            }

            override fun onError(code: String?, error: String?) {
                Logger.d("TuyaManager tuyaLogout onError: $code, $error")
            }
        })
    }

    fun openMiniApp(
        context: Context,
        appId: String,
        appVersion: String? = null,
        params: Bundle? = null
    ) {
        // A null version becomes an empty string and null params become an empty Bundle before the
        // call.
        ThingMiniAppClient.getClient().openApp(context, appId, appVersion ?: "", params ?: Bundle())
    }

    /**
     * Model names that isTuyaSupportDevice matches by substring; the list is mutable, so entries
     * added at runtime widen the match.
     */
    val supportedModels = mutableListOf(
        "MC2",
        "MC2 S",
        "MC2 Air",
        "MC2 NC",
        "MS1",
        "XH1",
        "XC1",
        "BP1 Ultra",
    )

    /**
     * Returns true when model contains any listed name, for example "XYZ MC2 Air" matches on
     * "MC2". A null model or no match logs and returns false.
     */
    fun isTuyaSupportDevice(model: String?): Boolean {
        supportedModels.forEach {
            if (model?.contains(it) == true) {
                return true
            }
        }
        Logger.d("TuyaManager isTuyaSupportDevice:  $model is not support")
        return false
    }
}
