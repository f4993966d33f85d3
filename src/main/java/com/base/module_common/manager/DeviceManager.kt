package com.base.module_common.manager

import com.valvodex.model.home.HomeAllBean

/**
 * Answers per-model questions about a device: its kind, link, packet sizes and features. Models are
 * matched by the exact name the cloud and the BLE advertisement give.
 */
object DeviceManager {

    /** Earphones and headsets, the models the headphone pages handle. */
    private val EAR_MODELS = setOf(
        "AeQur 30 Air", "AeQur DS10", "AeQur G10", "AeQur GH02", "AeQur N10", "AeQur VO20",
        "AirNora 2", "AirNora 3", "Bowie 10 Max", "Bowie 30 Max", "Bowie 30", "Bowie 35 Max", "Bowie 35",
        "Bowie H1 Pro", "Bowie H1s Pro", "Bowie H1s", "Bowie H2", "Bowie M1", "Bowie M2", "Bowie M2+",
        "Bowie M2s Pro", "Bowie M2s", "Bowie MA10 Pro", "Bowie MA10", "Bowie MA20 Pro", "Bowie MA20",
        "Bowie MZ10", "Bowie W04 Plus", "Bowie WM03", "Bowie WM05", "M2s Ultra", "Valvodex AS01 Air",
        "Valvodex AS01", "Valvodex BH1 NC Lite", "Valvodex Bass 1+", "Valvodex Bass BC1 Lite",
        "Valvodex Bass BC1 星光版", "Valvodex Bass BC1", "Valvodex Bass BC2", "Valvodex Bass BC2s",
        "Valvodex Bass BF1 Lite", "Valvodex Bass BF1", "Valvodex Bass BH1 Air", "Valvodex Bass BH1 Lite",
        "Valvodex Bass BH1 NC", "Valvodex Bass BH1", "Valvodex Bass BP1 NC", "Valvodex Bass BP1 Pro",
        "Valvodex Bass BP1 Ultra", "Valvodex Bass BS1 Lite", "Valvodex Bass BS1 NC", "Valvodex Bass BS1",
        "Valvodex Bass BS2 Lite", "Valvodex Bass BS2 NC", "Valvodex Bass E19s", "Valvodex Bass EH10 NC",
        "Valvodex Bass EP10 NC", "Valvodex Bass EP10 Pro", "Valvodex Bass EP10 Ultra", "Valvodex Bass GH03",
        "Valvodex Bass TWS 1", "Valvodex Bass W04", "Valvodex Bass WM01s", "Valvodex Bass WM02s",
        "Valvodex Bowie M3s", "Valvodex Bowie M4s", "Valvodex Bowie MA10s", "Valvodex Bowie MC1 Pro",
        "Valvodex Bowie MC1", "Valvodex Bowie MC2 Air", "Valvodex Bowie MC2 NC", "Valvodex Bowie MC2 S 先锋版",
        "Valvodex Bowie MC2 S", "Valvodex Bowie MC2", "Valvodex Bowie MH1", "Valvodex Bowie MP1",
        "Valvodex Bowie MS1", "Valvodex BowieE8", "Valvodex EH10 NC Lite", "Valvodex Eli Sport2",
        "Valvodex FloClip", "Valvodex Flopods air", "Valvodex Inspire XC1", "Valvodex Inspire XH1",
        "Valvodex Inspire XP1", "Valvodex NoraClip Air", "Valvodex Sleep SK1", "Valvodex Storm 1",
        "Valvodex Storm 3"
    )

    /** A name word such as "H1", "BH1", "XH1" or "GH03" marks an over-ear headset. */
    private val OVER_EAR_WORD = Regex("^[A-Z]{0,2}H\\d+[A-Za-z]?$")

    /** Capacitive pens. */
    private val STYLUS_MODELS = setOf("Valvodex-B0004C", "Valvodex-B0004CA")

    /** Models that talk over classic Bluetooth (upgraded through ClassBt). */
    private val CLASSIC_BT_MODELS = listOf("Valvodex Inspire XP1", "Valvodex Sleep SK1")

    /** Anti-lost trackers (device type 1). */
    private val ANTI_LOST_MODELS = listOf("Valvodex T1", "Valvodex T2", "Valvodex T2 Pro", "Valvodex T3")

    /** Wi-Fi devices: the X3/X5 and the MQTT smart sockets. */
    private val WIFI_MODELS = setOf("Valvodex X3", "Valvodex X5")
    private val MQTT_MODELS = setOf("Valvodex-PS1 Pro", "Valvodex-PS2 Pro", "Valvodex-PS3 Pro")

    private const val DEFAULT_LOW_BATTERY = 20

    // ---------------- kind ----------------

    fun isEarphone(name: String?): Boolean = name != null && EAR_MODELS.contains(name)

    fun isHeadsetDevice(model: String?): Boolean = isEarphone(model)

    /** Over-ear headsets open the headphone main page; true-wireless buds open the earphone page. */
    fun isHeadphone(model: String?): Boolean = isEarphone(model) && !isTwsModel(model)

    fun isTwsModel(model: String?): Boolean =
        isEarphone(model) && model!!.split(" ").none { OVER_EAR_WORD.matches(it) }

    // No model list in the tree for one-bud models.
    fun isSingleEarModel(model: String?): Boolean = false

    fun isDoubleEarModel(model: String?): Boolean = isTwsModel(model)

    fun isDualBatteryEarphone(model: String?): Boolean = isTwsModel(model)

    /** 0 for true-wireless buds (both ears must connect), 1 for other earphones. */
    fun getEarType(model: String?): Int = if (isTwsModel(model)) 0 else 1

    // No data in the tree on models needing both ears for a setting.
    fun requiresDoubleEarConnect(model: String?): Boolean = false

    // No data in the tree on single-bud battery icons.
    fun usesRightBatteryIcon(model: String?): Boolean = false

    /** The ear-pods whose functions only the new ear-pod screen's manager (EarFunctionManager2) orders. */
    private val NEW_EAR_POD_MODELS = setOf(
        "Valvodex Bass BC2", "Valvodex Bass BC2s", "Valvodex Bass BP1 Ultra", "Valvodex Bass BS2 NC",
        "Valvodex Bass EP10 Ultra", "Valvodex Bass WM01s", "Valvodex Bass WM02s", "Valvodex Bowie M4s",
        "Valvodex Bowie MC2", "Valvodex FloClip", "Valvodex Flopods air"
    )

    /** The models that open the new ear-pod screen (EarPodNewActivity). */
    fun isNewEarPod(model: String?): Boolean = model in NEW_EAR_POD_MODELS

    // No data in the tree names a model whose triple click is handled like the iOS-connected ones.
    fun is_ConnectIOS(model: String?): Boolean = false

    // No data in the tree names a model with the E100 auto-sleep feature.
    fun isSupportE100(model: String?): Boolean = false

    // No data in the tree names a model whose gesture can work the phone camera.
    fun isPhotoControlModel(model: String?): Boolean = false

    /** Charging stations that keep only a charging history, with no sync version check. */
    fun isHistoryOnlyModel(model: String?): Boolean = false

    // No data in the tree names a model with one gesture button per earbud.
    fun isSeparateButtonDevice(model: String?): Boolean = false

    // No data in the tree names a model whose dual-connection history can't be edited.
    fun isRecordEditDisabled(model: String?): Boolean = false

    fun isStylus(name: String?): Boolean = name != null && STYLUS_MODELS.contains(name)

    fun isAntiLost(name: String?): Boolean = ANTI_LOST_MODELS.any { it.equals(name, ignoreCase = true) }

    fun isValvodexDevice(name: String?): Boolean =
        name != null && (name.startsWith("Valvodex") || isEarphone(name) || isStylus(name))

    // No data in the tree for this model group.
    fun isSupportedModel(model: String?): Boolean = false

    // No data in the tree on models whose device page is the home tab; their messages open a detail page.
    fun isHomePageDevice(model: String?): Boolean = false

    // No data in the tree on EP trackers; device messages open the ordinary retrieve page.
    fun isTrackEpDevice(model: String?): Boolean = false

    fun isShowConnectedDetailPopupWindow(name: String?): Boolean = isEarphone(name)

    fun isShowCapacitivePenConnectedDetailPopupWindow(name: String?): Boolean = isStylus(name)

    // ---------------- link ----------------

    fun getClassicBluetoothModels(): List<String> = CLASSIC_BT_MODELS

    fun isClassicBluetoothModel(model: String?): Boolean = model != null && CLASSIC_BT_MODELS.contains(model)

    fun isClassicBtModel(model: String?): Boolean = isClassicBluetoothModel(model)

    fun isClassicDevice(model: String?): Boolean = isClassicBluetoothModel(model)

    fun isSupportClassicConnect(name: String?): Boolean = isClassicBluetoothModel(name)

    /**
     * Earphones that the add screens send to their pairing guide, and that the home page links over
     * BLE and bonds: the guided models, less those on the classic-Bluetooth path.
     */
    fun isClassicConnect(name: String?): Boolean = hasEarErrorGuide(name) && !isClassicBluetoothModel(name)

    // No data in the tree; the full post-connect command sequence is the ordinary path.
    fun isClassicRestore(model: String?): Boolean = false

    // No data in the tree on bind types; 0 gives the plain failure tip.
    fun getClassicBindType(name: String?): Int = 0

    fun isWifiModel(model: String?): Boolean = model != null && (WIFI_MODELS.contains(model) || MQTT_MODELS.contains(model))

    fun isWifiDevice(model: String?): Boolean = isWifiModel(model)

    fun isNetConnectDevice(model: String?): Boolean = isWifiModel(model)

    fun isMqttModel(model: String?): Boolean = model != null && MQTT_MODELS.contains(model)

    fun isBleModel(model: String?): Boolean =
        !model.isNullOrEmpty() && !isClassicBluetoothModel(model) && !isWifiModel(model)

    fun isSupportBle(model: String?): Boolean = isBleModel(model)

    // No data in the tree on BLE devices that are also online over Wi-Fi/MQTT.
    fun isBleWifiDevice(model: String?): Boolean = false

    // No data in the tree (see isBleWifiDevice).
    fun supportsNetOnline(model: String?): Boolean = false

    // No data in the tree (see isBleWifiDevice).
    fun isNetOnlineModel(model: String?): Boolean = false

    // No data in the tree (see isBleWifiDevice).
    fun isMqttProxyDevice(model: String?): Boolean = false

    /** The MQTT sockets are given their Wi-Fi over BLE, and each of their answers goes to the set-up screens. */
    fun isDistributionNetDevice(model: String?): Boolean = isMqttModel(model)

    // No data in the tree; disconnects are reported as usual.
    fun needReportDisconnect(device: HomeAllBean.DevicesDTO?): Boolean = true

    // No data in the tree for this special case.
    fun isUnbindOnDisconnect(device: HomeAllBean.DevicesDTO?): Boolean = false

    // No data in the tree; the MAC keeps the serial's byte order.
    fun isReverseMacOrder(model: String?): Boolean = false

    // ---------------- data and packets ----------------

    // No data in the tree; commands go out as plain hex.
    fun isCompressedDataModel(model: String?): Boolean = false

    /** The Wi-Fi models (the MQTT sockets, the X3 and X5 washers) answer their BLE set-up in text ("Init State", "WiFi Connected", "#sn:..."). */
    fun isStringDataDevice(name: String?): Boolean = isWifiModel(name)

    // No data in the tree; each reply is one packet.
    fun isMultiPacketDevice(name: String?): Boolean = false

    /**
     * Devices whose MTU is raised once their GATT link is up: every BLE model. The screens that
     * query them wait for it, and HomeFragmentPresenter picks the size by model (251 by default).
     */
    fun isMtuDevice(name: String?): Boolean = isBleModel(name)

    fun isMtu267Device(name: String?): Boolean = false

    fun isMtu251Device(name: String?): Boolean = false

    fun isMtu100Device(name: String?): Boolean = false

    // No data in the tree; the 174-byte OTA packet is used with a raised MTU.
    fun isLargeMtuModel(model: String?): Boolean = false

    // No data in the tree; the standard 12-byte OTA packet is used.
    fun hasCustomPacketSize(model: String?): Boolean = false

    fun getPacketSize(model: String?): Int = 12

    // No per-model data in the tree: the 185 MTU the home page falls back to, less the 3-byte ATT header.
    fun getMaxPayloadSize(model: String?): Int = 185 - 3

    // No data in the tree on queued OTA; packets are sent in order.
    fun isQueueOtaModel(model: String?): Boolean = false

    // No data in the tree; OTA commands carry their length.
    fun isBSAppHidePackageLength(model: String?): Boolean = false

    // ---------------- battery ----------------

    fun getLowBatteryThreshold(model: String?): Int = DEFAULT_LOW_BATTERY

    fun getLowPowerLevel(model: String?): Int = DEFAULT_LOW_BATTERY

    // No data in the tree on models with a low-power upgrade tip.
    fun hasLowPowerTip(model: String?): Boolean = false

    // No data in the tree on models with an upgrade battery check.
    fun needBatteryCheck(model: String?): Boolean = false

    // No data in the tree on models without battery display.
    fun isNoBatteryDisplay(model: String?): Boolean = false

    // ---------------- look ----------------

    // No data in the tree on colour icons; the plain device icon is used.
    fun isColorIconModel(model: String?): Boolean = false

    fun isEarColorIconModel(model: String?): Boolean = false

    fun hasEarColorImage(model: String?): Boolean = false

    fun hasColorImageList(model: String?): Boolean = false

    // No data in the tree; the bind goes on with colour 0.
    fun isColorQueryDevice(name: String?): Boolean = false

    // ---------------- features ----------------

    // No data in the tree on AI models; the AI features stay off.
    fun isSupportAi(model: String?): Boolean = false

    fun isSupportPhoneAi(model: String?): Boolean = false

    fun isAiDevice(model: String?): Boolean = false

    fun isAiEarbud(name: String?): Boolean = false

    fun isAiKeyboard(name: String?): Boolean = false

    fun isSupportAiConversation(model: String?): Boolean = false

    fun isSupportAiTranslation(model: String?): Boolean = false

    fun isSupportWakeUpGuide(model: String?): Boolean = false

    fun supportsWakeUpGuide(model: String?): Boolean = isSupportWakeUpGuide(model)

    fun isAiRecordModel(model: String?): Boolean = false

    fun supportsAiRecord(model: String?): Boolean = isAiRecordModel(model)

    // No data in the tree; every AI device is taken to offer the scene switch.
    fun isSingleModelDevice(model: String?): Boolean = false

    // No data in the tree on per-model bass boost; 0 sends no boost.
    fun getBassBoostLevel(model: String?): Int = 0

    // No data in the tree on spatial sound models.
    fun isSpatialSoundDevice(model: String?): Boolean = false

    fun supportsSpatialSoundFit(model: String?): Boolean = isSpatialSoundDevice(model)

    // No data in the tree on smart wear detection models.
    fun isSmartDetectSupported(model: String?): Boolean = false

    // No data in the tree on the audio-content player models.
    fun isXiMaSupported(model: String?): Boolean = false

    // No data in the tree on the models below; none is taken to have the feature.
    fun usesNewNoiseModes(model: String?): Boolean = false

    fun supportsAdaptiveNoiseReduction(model: String?): Boolean = false

    fun listsReductionModeFirst(model: String?): Boolean = false

    /** The sleep helper: the model SleepHelperManager gives its titles to. */
    fun supportsSleepHelper(model: String?): Boolean = model == "AirNora 3"

    fun supportsSVersion(model: String?): Boolean = false

    fun isWallpaperSupported(model: String?): Boolean = false

    // No data in the tree on the models below; none is taken to have the feature.
    fun isDoubleConnectCheckRequired(model: String?): Boolean = false

    fun isEarCheckHidden(model: String?): Boolean = false

    fun isBa9aSupported(model: String?): Boolean = false

    fun isEarAdaptiveSupported(model: String?): Boolean = false

    fun isEarFindSupported(model: String?): Boolean = false

    fun isCallSupported(model: String?): Boolean = false

    fun isHearingProtectionRestricted(model: String?): Boolean = false

    fun isEq8PointDevice(model: String?): Boolean = false

    fun isLhdcDevice(model: String?): Boolean = false

    fun supportsBoseSound(model: String?): Boolean = false

    // No data in the tree on each model's bass boost steps; the level bar's own 5 steps are used.
    fun getBassBoostMaxLevel(model: String?): Int = 5

    fun isEarSpecificCallModel(model: String?): Boolean = false

    // Earbuds show left and right battery unless a model is known to report one battery.
    fun hasLeftRightBattery(model: String?): Boolean = isTwsModel(model)

    fun hasRightCaseBattery(model: String?): Boolean = false

    // No data in the tree on the earphone function layouts; type 0 matches no layout, so only
    // the capability checks add entries.
    fun getEarFunctionType(model: String?): Int = 0

    fun isSupportHearingProtection(model: String?): Boolean = false

    fun isSupportSmartConnection(model: String?): Boolean = false

    fun supportJumpFunction110(model: String?): Boolean = false

    // No data in the tree on the models whose triple click is set for each ear apart, or whose
    // gesture functions can be changed; none is taken to have either.
    fun supportsSeparateTripleClick(model: String?): Boolean = false

    fun isSupportChangeFunction(model: String?): Boolean = false

    // No data in the tree on the ear caps' rated use time (seconds) or the health percentage
    // below which a model warns; 0 means not known, which shows the caps as healthy.
    fun getTotalUseTime(model: String?): Long = 0L

    fun getWarningThreshold(model: String?): Int = 0

    // ---------------- add-device search ----------------

    /** The model a BLE name stands for: models are matched by the exact advertised name. */
    fun getModelByName(name: String?): String? = name?.takeIf { it.isNotEmpty() }

    /** Models whose advertisements must carry the app's service UUID to count as found. */
    fun needsUuidFilter(model: String?): Boolean = false

    /** Models whose BLE address changes, matched by the serial number in the advertisement. */
    fun isDynamicMacModel(model: String?): Boolean = false

    /** Models that have an earphone error guide page instead of the system-Bluetooth popup. */
    fun hasEarErrorGuide(model: String?): Boolean = model in PAIRING_GUIDE_MODELS

    /** The models whose pairing tip EarErrorGuideV2Activity.getPairingPrepareTips gives. */
    private val PAIRING_GUIDE_MODELS = setOf(
        "Valvodex Bass BF1 Lite", "Valvodex Bass GH03", "Valvodex Bowie MC2 S 先锋版", "Valvodex Bowie MC2 NC",
        "Valvodex Bowie MC2 S", "Valvodex Bass WM01s", "Valvodex Bass WM02s", "Valvodex Bass BS2 NC", "Valvodex Bass BC2s",
        "Valvodex Bass BC2", "Valvodex Bass BP1 Ultra", "Valvodex Bass EP10 Ultra", "Valvodex FloClip", "Valvodex Bowie M4s",
        "Valvodex Flopods air", "Valvodex Sleep SK1"
    )

    /** The charging stations (AIAC), which bind with the serial number they report. */
    fun isChargingStation(model: String?): Boolean = model == "BS-AIAC71" || model == "BS-AIAC72" || isChargingNebula(model)

    /** Add-device guide: models shown the binding video rather than the common one. */
    fun usesBindingVideo(model: String?): Boolean = false

    /** Add-device guide: models shown the common "hold near the phone" tip. */
    fun usesCommonTip(model: String?): Boolean = false

    /** Add-device guide: models told to power on the station first. */
    fun usesPowerOnStationTip(model: String?): Boolean = false

    /** The advertised name the add-device scan filters on: models are matched by their exact name. */
    fun getScanFilter(model: String?): String = model.orEmpty()

    /** The charging nebula models, which the home list opens on ChargingNebulaMainActivity. */
    fun isChargingNebula(model: String?): Boolean = model in listOf("BS-XM002", "BS-XM003", "BS-XM005", "BS-XM006", "BS-XY001", "BS-XY002", "BS-XY003")

    // No data in the tree on the models below; none is taken to have the feature.

    fun isBa19VersionDevice(model: String?): Boolean = false

    fun isColorDevice(model: String?): Boolean = false

    fun isGuidePageDevice(model: String?): Boolean = false

    fun isGuideVideoDevice(model: String?): Boolean = false

    fun needsAiInitCommand(model: String?): Boolean = false

    fun needsAiModeCommand(model: String?): Boolean = false

    // EQ page: no data in the tree on the models below; none is taken to have the feature or rule.
    fun isLhdcQuerySupported(model: String?): Boolean = false

    fun useSelfDefineXValues(model: String?): Boolean = false

    /** How the earphone is linked; 0 is the plain link, whose hints the layouts already show. */
    fun getConnectMode(model: String?): Int = 0

    fun isDoubleConnected(model: String?): Boolean = false

    fun supportPanoramicSound(model: String?): Boolean = false

    fun supportSoundSleep(model: String?): Boolean = false

    fun supportSleepMode(model: String?): Boolean = false

    fun supportLowFrequency(model: String?): Boolean = false

    fun supportBassBoost(model: String?): Boolean = false

    fun supportDoubleConnect(model: String?): Boolean = false

    fun supportDolby(model: String?): Boolean = false

    fun hideAddEqButton(model: String?): Boolean = false

    fun isSetEqBySort(model: String?): Boolean = false

    /** The EQ page waits for a raised MTU only on models that get one (see isMtuDevice); a classic link has none. */
    fun skipMtuExpand(model: String?): Boolean = !isMtuDevice(model)

    fun isCustomEqDisabled(model: String?): Boolean = false

    // The earphone main screen's model checks below: no data in the tree on these models, so none
    // is taken to have the feature; the ones that another check answers hand on to it.
    // 1 wearable, 2 halter, 3 stereo; 0 keeps the default icons.
    fun getEarphoneType(model: String?): Int = 0

    fun isTWS(model: String?): Boolean = isTwsModel(model)

    fun isSupportBassBoost(model: String?): Boolean = supportBassBoost(model)

    fun needDoubleEarConnect(model: String?): Boolean = requiresDoubleEarConnect(model)

    fun isBassBoostMutexWithEq(model: String?): Boolean = false

    fun needCloseEq(model: String?): Boolean = false

    fun isBindSupported(model: String?): Boolean = false

    fun isCinemaModeDisabled(model: String?): Boolean = false

    fun isMusicModeDisabled(model: String?): Boolean = false

    fun supportsFixedMode(model: String?): Boolean = false

    fun supportsTrackingMode(model: String?): Boolean = false

    fun isEarCheckSwitchModel(model: String?): Boolean = false

    fun isEarpodModel(model: String?): Boolean = false

    fun isHostModel(model: String?): Boolean = false

    fun isMainHostModel(model: String?): Boolean = false

    fun isMtuNotRequired(model: String?): Boolean = false

    fun isMxs(model: String?): Boolean = false

    fun isT56(model: String?): Boolean = false

    fun isXDAirHp(model: String?): Boolean = false

    fun isNoiseReduceNeedVersion(model: String?): Boolean = false

    fun supportAiGuide(model: String?): Boolean = false

    fun supportsCallEar(model: String?): Boolean = false

    fun supportsExtendedFunction(model: String?): Boolean = false

    fun supportsFunctionQuery(model: String?): Boolean = false

    // Battery is asked with "BA01" on new models and "BA02" on the others.
    fun isNewModel(model: String?): Boolean = false

    fun isLegacyModel(model: String?): Boolean = false

    // The noise reduction popup's model checks: no data in the tree on these models.
    fun isWearTipExcludedModel(model: String?): Boolean = false

    // The noise screen's connect tip: no data in the tree on models that hide it.
    fun isHideConnectTips(model: String?): Boolean = false

    fun needsVersionModeMapping(model: String?): Boolean = false

    fun needsModeMapping(model: String?): Boolean = false

    // No data in the tree on the models that take the largest MTU for an upgrade.
    fun isMaxMtuModel(model: String?): Boolean = false
}
