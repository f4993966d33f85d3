package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.text.TextUtils
import com.calverex.smart.activator.core.kit.active.resumeactive.ThingResumeActiveBuilder
import com.calverex.smart.activator.core.kit.bean.StaticIPConfig
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.builder.ThingDeviceActiveBuilder
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.isSupport4GActive
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.isMultModeFirstActivateSuccess
import com.calverex.smart.activator.search.result.util.RelationBean
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.utils.getPackageName
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.sdk.bean.DeviceBean
import kotlin.math.max

class SearchDeviceListPresenter {

    internal lateinit var mContext: Context
    internal lateinit var mView: ISearchDeviceListView

    internal lateinit var mSearchActiveViewModel: SearchActiveViewModel

    private var mGatewayId: String? = null
    private var mMatterGwId: String? = null

    private lateinit var BLE_WIFI_4G_FIRST_EXT: String
    internal lateinit var LOG_4G_PREFIX: String
    private lateinit var mDeviceRelationMap: MutableMap<String, RelationBean>
    private lateinit var mPreDefaultDeviceRelationMap: MutableMap<String, RelationBean>

    private fun realActiveDevice(
        bean: ThingDisplayActiveBean,
        builder: ThingDeviceActiveBuilder
    ) {
        val activeBean = bean.scanDeviceBean
        val should4GFirst = bean.should4GFirst()
        val supprotActivatorTypeList = activeBean.supprotActivatorTypeList
        // Mode priority runs top to bottom: LIGHTNING, SUB, EZ and FREE_PASS win over any batch
        // mode already on the builder. BLE_WIRED is switched to BLE_WIFI only when the bean asks
        // for it. Otherwise the first supported mode is used.
        var currentMode = when {
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.LIGHTNING) -> ThingDeviceActiveModeEnum.LIGHTNING
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.SUB) -> ThingDeviceActiveModeEnum.SUB
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.EZ) -> ThingDeviceActiveModeEnum.EZ
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.FREE_PASS) -> ThingDeviceActiveModeEnum.FREE_PASS
            builder.activeModel == ThingDeviceActiveModeEnum.BLE_WIFI_BATCH -> {
                builder.activeModel
            }
            supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.BLE_WIRED)
                    && bean.isBleWiredDeviceUseBleWifi -> {
                ThingDeviceActiveModeEnum.BLE_WIFI
            }
            else -> {
                // Throws if the device reports no supported modes, so the list must be non-empty
                // by the time this branch is reached.
                activeBean.supprotActivatorTypeList[0]
            }
        }

        i("realActiveDevice --- ,activeModel:" + builder.activeModel + " realActiveDevice, "
                + bean + " ")
        logi("realActiveDevice begin uniqueId=${bean.uniqueId} support4G=${bean.scanDeviceBean.isSupport4GActive()} should4GFirst=$should4GFirst builderMode=${builder.activeModel} selectedMode=$currentMode ssidEmpty=${TextUtils.isEmpty(mView.wifiName())}")
        val staticIPConfig: StaticIPConfig? = mSearchActiveViewModel.staticIPConfig
        if (staticIPConfig != null) {
            builder.setStaticIpConfig(staticIPConfig)
        }

        // In static-IP BLE mode the SSID is sent only for a wireless config. A wired config sends
        // none. This branch also skips the MULT_BLE fallback below, even when the SSID is empty.
        if (mSearchActiveViewModel.linkmode == ConfigModeEnum.STATIC_IP_BLE.type && staticIPConfig != null) {
            if (staticIPConfig.isWireless) {
                builder.setSsid(mView.wifiName())
                    .setPassword(mView.wifiPassword())
            }
            i("Static IP BLE mode: isWireless=${staticIPConfig.isWireless}, currentMode=$currentMode")
        }
        else if (TextUtils.isEmpty(mView.wifiName())) {
            // With no SSID a multi-mode device falls back to BLE-only batch activation, unless
            // 4G-first was requested.
            if (currentMode == ThingDeviceActiveModeEnum.MULT_MODE && !should4GFirst) {
                currentMode = ThingDeviceActiveModeEnum.MULT_BLE
            }
        } else {
            builder.setSsid(mView.wifiName())
                .setPassword(mView.wifiPassword())
        }
        // A gateway without plug-and-play cannot take ZIGBEE_SUB, so it is downgraded to plain
        // SUB. It then lands in the SUB branch below.
        if (currentMode == ThingDeviceActiveModeEnum.ZIGBEE_SUB && !gatewayIsSupportPlugPlay) {
            currentMode = ThingDeviceActiveModeEnum.SUB
        }
        // Matter discovery pairs through its own gateway id. Every other mode uses the regular
        // gateway.
        builder.setGwId(if(currentMode == ThingDeviceActiveModeEnum.MATTER_DISCOVERY) mMatterGwId else mGatewayId)
        bean.is4GFirstActivating = should4GFirst
        // Copies any existing extensions so their entries survive. The 4G-first flag is always
        // overwritten. A null map becomes a new map holding only this flag.
        builder.setExtensions(builder.extensions?.toMutableMap()?.apply {
            this[BLE_WIFI_4G_FIRST_EXT] = should4GFirst
        } ?: mutableMapOf(BLE_WIFI_4G_FIRST_EXT to should4GFirst))
        logi("$LOG_4G_PREFIX realActiveDevice setExt uniqueId=${bean.uniqueId} $BLE_WIFI_4G_FIRST_EXT=$should4GFirst currentMode=$currentMode")
        // 120 s is the default timeout. The LIGHTNING, SIGMESH, ZIGBEE and BT branches set their
        // own value before starting.
        builder.setContext(mContext)
            .setActivatorScanDeviceBean(activeBean)
            .setTimeOut(120L)
            .setActiveModel(currentMode)
            .setRelationId(SDKOperateManager.getSpaceId())
        i("presenter --- realActiveDevice, $currentMode")
        when (currentMode) {
            ThingDeviceActiveModeEnum.LIGHTNING -> {
                val allDevice = getAllTypeDevice(currentMode)
                if (!allDevice.isNullOrEmpty()) {
                    val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                    for (data in allDevice) {
                        scanDeviceList.add(data.scanDeviceBean)
                    }
                    builder.setTimeOut(120L)
                    builder.setLightningSearchBeans(scanDeviceList)
                    mSearchActiveViewModel.startActive(builder)
                    mView.itemProcessEffect(allDevice)
                }
            }
            ThingDeviceActiveModeEnum.SUB -> {
                val allDevice: MutableList<ThingDisplayActiveBean> = ArrayList()
                var wifiDevice = getAllTypeDevice(ThingDeviceActiveModeEnum.SUB)

                // Zigbee sub-devices join only when the gateway lacks plug-and-play. Those that
                // also support SUB are skipped here, so they can only enter the batch through the
                // SUB query.
                if (!gatewayIsSupportPlugPlay) {
                    val zigbeeSubDevice = getAllTypeDevice(ThingDeviceActiveModeEnum.ZIGBEE_SUB)
                    allDevice.addAll(zigbeeSubDevice.filter { !it.isSupport(ThingDeviceActiveModeEnum.SUB) })
                }
                allDevice.addAll(wifiDevice)

                // Nothing is started when both queries come back empty.
                if (allDevice.isNotEmpty()) {
                    mView.itemProcessEffect(allDevice)
                    val subBeanList =
                        allDevice.map { it.scanDeviceBean }.toList()
                    builder.setSubSearchBeans(subBeanList)
                    mSearchActiveViewModel.startActive(builder)
                }
            }

            ThingDeviceActiveModeEnum.MULT_MODE -> {
                mSearchActiveViewModel.startActive(builder)
                // Multi-mode shows a loading state on the single bean, not the progress effect
                // used by the other modes.
                bean.selectedActiveModeEnum = currentMode
                mView.itemLoadingEffect(arrayListOf(bean))
            }

            ThingDeviceActiveModeEnum.SIGMESH -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    // SIGMESH also accepts devices that are only addible. ZIGBEE and BT below take
                    // activatable devices only.
                    if (data.isActivatable || data.isAddible) {
                        list.add(data)
                    }
                }
                // If no device qualifies, the method returns without starting anything or updating
                // the view.
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                val timeOut = getSigmeshOrMeshTimeOut(list)
                mView.itemProcessEffect(list, timeOut.toInt())
                builder.setMeshSearchBeans(scanDeviceList)
                builder.setTimeOut(timeOut)
                mSearchActiveViewModel.startActive(builder)
            }

            ThingDeviceActiveModeEnum.ZIGBEE -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    if (data.isActivatable) {
                        list.add(data)
                    }
                }
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                builder.setMeshSearchBeans(scanDeviceList)
                val timeOut = getSigmeshOrMeshTimeOut(list)
                builder.setTimeOut(timeOut)
                mSearchActiveViewModel.startActive(builder)
                mView.itemProcessEffect(list, timeOut.toInt())
            }

            ThingDeviceActiveModeEnum.BT -> {
                val allDevice = getAllTypeDevice(currentMode)
                val list = mutableListOf<ThingDisplayActiveBean>()
                for (data in allDevice) {
                    if (data.isActivatable) {
                        list.add(data)
                    }
                }
                if (list.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (data in list) {
                    scanDeviceList.add(data.scanDeviceBean)
                }
                // The timeout grows by 5 s per device but never drops below 120 s. For example, 10
                // devices give max(50, 120) = 120 s, and 30 devices give 150 s.
                val multTimeout: Long = 120L
                val sizeTimeout = scanDeviceList.size * 5L
                val timeOut = max(sizeTimeout, multTimeout)
                builder.setTimeOut(timeOut)
                builder.setMeshSearchBeans(scanDeviceList)
                mView.itemProcessEffect(list, builder.timeOut.toInt())
                mSearchActiveViewModel.startActive(builder)
            }

            ThingDeviceActiveModeEnum.BLE_WIFI_BATCH -> {
                // Batch modes ignore the clicked bean and take every remaining device of that
                // batch.
                val allDevice = remainingBatchMultiDevice
                if (allDevice.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (device in allDevice) {
                    device.selectedActiveModeEnum = ThingDeviceActiveModeEnum.BLE_WIFI_BATCH
                    scanDeviceList.add(device.scanDeviceBean)
                }
                d("startActive BLE_WIFI_BATCH  scanDeviceList  ${scanDeviceList.size}")
                builder.setMeshSearchBeans(scanDeviceList)
                // If a batch session is already running, these devices are resumed into it rather
                // than starting a second session.
                if (mSearchActiveViewModel.isMutilModeBatchActiving()) {
                    resumeActiveDevices(ThingDeviceActiveModeEnum.BLE_WIFI_BATCH,
                        ThingResumeActiveBuilder(scanDeviceList))
                } else {
                    mSearchActiveViewModel.startActive(builder)
                }
                mView.itemProcessEffect((allDevice))
            }

            ThingDeviceActiveModeEnum.MULT_BLE -> {
                val allDevice = remainingBatchMultiBleDevice
                if (allDevice.isEmpty()) {
                    return
                }
                val scanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
                for (device in allDevice) {
                    device.selectedActiveModeEnum = ThingDeviceActiveModeEnum.MULT_BLE
                    scanDeviceList.add(device.scanDeviceBean)
                }
                i("startActive MULT_BLE  scanDeviceList  ${scanDeviceList.size}")
                builder.setMeshSearchBeans(scanDeviceList)
                // Same rule as BLE_WIFI_BATCH: join a running MULT_BLE batch instead of starting a
                // new one.
                if (mSearchActiveViewModel.isMutilBleBatchActiving()) {
                    resumeActiveDevices(ThingDeviceActiveModeEnum.MULT_BLE,
                        ThingResumeActiveBuilder(scanDeviceList))
                } else {
                    mSearchActiveViewModel.startActive(builder)
                }
                mView.itemProcessEffect((allDevice))
            }

            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                // Wired BLE activation carries the pid the device was previously bound with.
                builder.setReplacePid(bean.priorBindPid)
                mSearchActiveViewModel.startActive(builder)
                bean.selectedActiveModeEnum = currentMode
                mView.itemProcessEffect(arrayListOf(bean))
            }
            else -> {
                mSearchActiveViewModel.startActive(builder)
                mView.itemProcessEffect(arrayListOf(bean))
            }
        }
    }

    /**
     * BLE_WIFI counts as wired when any bean in the list supports BLE_WIRED. Every other mode
     * except BLE_WIRED returns false.
     */
    private fun realIsBleWired(
        activeMode: ThingDeviceActiveModeEnum,
        list: List<ThingDisplayActiveBean>,
    ): Boolean {
        logi("realIsBleWired activeMode = $activeMode , list = $list")
        return when (activeMode) {
            ThingDeviceActiveModeEnum.BLE_WIRED -> {
                true
            }
            ThingDeviceActiveModeEnum.BLE_WIFI -> {
                list.any { it.isSupport(ThingDeviceActiveModeEnum.BLE_WIRED) }
            }
            else -> {
                false
            }
        }
    }

    /**
     * Sets the first-success flag at most once. It needs more than one multi-mode device in view
     * and a stored password for the current SSID under the key written by saveWifiInfo.
     */
    private fun recordFirstBleWifiSuccess() {
        if (isMultModeFirstActivateSuccess() && !getFirstSuccess()) {
            val list = mView.getAllAvailableData().filter { it.isMultiModeDevice == true }
            if (list.size > 1 &&
                !TextUtils.isEmpty(
                    ThingSecurityPreferenceGlobalUtil.getString(
                        "THING_WIFI_PASSWD" + mView.wifiName()))
            ) {
                setFirstSuccess(true)
            }
        }
    }


    /**
     * Cancels every activatable Wi-Fi device except keepUniqueId. A null id cancels all of them.
     */
    private fun resetOtherWifiPendingDevicesToAdd(keepUniqueId: String?) {
        val allDevice = mView.getAllAvailableData()

        var device = allDevice.filter {
            it.isActivatable && it.isNeedWifiDevice && it.uniqueId != keepUniqueId
        }
        //跳过配网时，过滤掉支持 MULT_MODE 的设备
        if (mView.isClickSkip()) {
            // When the user skips Wi-Fi setup, multi-mode devices are left pending.
            device = device.filterNot { it.isSupport(ThingDeviceActiveModeEnum.MULT_MODE) }
        }
        if (device.isNotEmpty()) {
            mView.itemCancelEffect(device)
        }
    }

    /**
     * Room choice precedence: a stored choice for this device, then the current room when its id
     * is above 0, then the last default room, then the first room if the resource flag is set.
     * Beans in roomList have isChoose rewritten on each path that walks the list. Returns null
     * when nothing matches.
     */
    private fun roomListFilterChooseItem(
        deviceBean: DeviceBean,
        roomList: List<RelationBean>,
    ): RelationBean? {
        var selectedRelationBean: RelationBean? = null
        if (mDeviceRelationMap[deviceBean.devId] == null) {
            val roomId = ActivatorContext.mCurrentRoomId
            if (roomId > 0) {
                logd("editDeviceInfo roomId:$roomId")
                for (relationBean in roomList) {
                    relationBean.isChoose = relationBean.bean.id == roomId
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            } else if (null != mPreDefaultDeviceRelationMap[deviceBean.devId]) {
                val lastRoomId = mPreDefaultDeviceRelationMap[deviceBean.devId]?.bean?.id
                for (relationBean in roomList) {
                    relationBean.isChoose = lastRoomId == relationBean.bean.id
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            } else {
                // getIdentifier returns 0 when the resource does not exist, and that case is
                // treated as false.
                val fromBuCopy =
                    MicroContext.getApplication().resources.getIdentifier("is_default_choose_first_sub_relation", "bool", getPackageName(mContext))

                val isDefaultChooseFirstSubRelation = if( fromBuCopy != 0 ){
                    MicroContext.getApplication().resources.getBoolean(fromBuCopy)
                }else{
                    false
                }
                if (isDefaultChooseFirstSubRelation) {
                    if(roomList.isNotEmpty()){
                        roomList[0].isChoose = true
                        selectedRelationBean = roomList[0]
                    }
                }
            }
        } else {
            val chooseBean = mDeviceRelationMap[deviceBean.devId]
            // A stored entry that is not chosen leaves roomList untouched and returns null. It
            // does not fall through to the defaults above.
            if (chooseBean != null && chooseBean.isChoose) {
                for (relationBean in roomList) {
                    relationBean.isChoose = mDeviceRelationMap[deviceBean.devId]?.bean?.id == relationBean.bean.id
                    if( relationBean.isChoose ){
                        selectedRelationBean = relationBean
                    }
                }
            }
        }
        return selectedRelationBean
    }

    /**
     * The password is stored per SSID under the same key that recordFirstBleWifiSuccess reads.
     */
    private fun saveWifiInfo(bean: ThingDisplayActiveBean, deviceBean: DeviceBean) {
        if (bean.isNeedWifiDevice || bean.isBleWiredDeviceUseBleWifi) {
            //对于非多模设备，直接记录wifi密码
            if (!bean.isSupport(ThingDeviceActiveModeEnum.MULT_MODE)) {
                ThingSecurityPreferenceGlobalUtil.set(
                    "THING_WIFI_PASSWD" + mView.wifiName(),
                    mView.wifiPassword()
                )
                return
            }
            //多模设备：wifiEnableState 不为 1 时才记录wifi密码
            if (deviceBean.wifiEnableState != 1) {
                ThingSecurityPreferenceGlobalUtil.set(
                    "THING_WIFI_PASSWD" + mView.wifiName(),
                    mView.wifiPassword()
                )
            }
        }
    }

}
