/*
 * Ties the Mimi hearing SDK, the account server and BLE commands to the headphones together.
 * queryMimiInfo loads the anonymous id and base64 payload, restores the switch and intensity on
 * the device, and calls parseMimiData, which splits the payload into numbered packets. sendPerData
 * writes one packet at a time, and dataResolve advances packageIndex on each AA4D reply.
 * dataResolve also routes the other replies (switch state, errors, support, unbind).
 * sendDataToBind publishes the id and payload through anonymousPayload. bindMimiData registers
 * them with the server and then sends them to the device. The packet fields must be set by
 * parseMimiData before sendPerData runs.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.base.AppManager
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.ByteUtils
import com.valvodex.mimi.manager.MimiAuthManager
import com.valvodex.mimi.processing.IntensityApplicator
import io.mimi.sdk.processing.MimiApplicatorResult
import com.valvodex.mimi.processing.IsEnabledApplicator
import com.valvodex.mimi.processing.MimiProcessingApplicator
import com.valvodex.mimi.processing.PresetApplicator
import com.valvodex.model.control.mimi.MimiData
import com.valvodex.model.control.mimi.req.MimiAccountParam
import com.valvodex.model.control.mimi.req.MimiQueryParam
import com.valvodex.model.control.mimi.req.MimiUnbindParam
import com.valvodex.model.control.mimi.res.MimiQueryData
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.PersonalizationModeConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.ProcessingParameterConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.SoundPersonalizationFeatureConfiguration
import io.mimi.sdk.core.controller.processing.config.model.basic.SoundPersonalizationParametersConfiguration
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MimiLogicViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    /**
     * Payload size in bytes, which is the hex length divided by 2; every BA4D packet carries it,
     * not only the first.
     */
    private var byteLength: Int = 0

    /**
     * Stops sendDataToBind from publishing twice. The bindMimiData callbacks, resetMimiState and
     * resetMimi clear it.
     */
    private var isBinding = false

    /**
     * One of the gates in sendDataToBind; setMimiClicked and onTestFlowStart open it.
     */
    var isAccessBindData = false

    /**
     * While true, showErrorToast handles 0C/0D errors on any screen. It is cleared by an AA4F
     * reply ending in 01, by the switch command's timeout and by showErrorToast itself.
     */
    var isOperating = false

    /**
     * Holds the 3-second timer that errorCodeResolve starts, which lets the 0B popup show again.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Works as a one-shot gate for the 0B popup: it is set to false while the popup is up and back
     * to true 3 seconds later, so errors that repeat inside that window show no second popup.
     */
    val showErrorNoticeDialog: LiveDataWrap<Boolean> by lazy {
        buildLiveDataWrap(
            "show_error_notice_dialog",
            true
        )
    }

    private var isRequestPending = false
    private var pollingDisposable: Disposable? = null

    /**
     * Number of BA4D packets. It is computed by ceiling division in parseMimiData, and dataResolve
     * compares the acked index against it.
     */
    private var totalPackages: Int = 0
    /**
     * Index of the packet to send, starting at 1. It is rewound to 1 only by resetMimiState or by
     * the ack for the final packet.
     */
    private var packageIndex: Int = 1
    /**
     * Payload bytes per packet, equal to deviceLimit minus 6.
     */
    private var packageSize: Int = 0
    /**
     * Whole payload as hex, two characters per byte, which sendPerData slices.
     */
    private var fullData: String = ""
    /**
     * Base64 payload taken from the server query or from setMimiPayloadData; an empty string means
     * there is no payload.
     */
    private var mimiPayloadData: String = ""
    /**
     * Anonymous Mimi id. The server query sets it, and AnonymousIdObserver fills it only while it
     * is empty.
     */
    private var anonymousId: String = ""

    /**
     * Set to the id/payload pair by sendDataToBind. sendPerData and dataResolve read it back when
     * they report transfer status.
     */
    val anonymousPayload: LiveDataWrap<MimiData> by lazy {
        buildLiveDataWrap(
            "anonymous_payload",
            MimiData()
        )
    }

    /**
     * 0 when no anonymous id exists, or after a reset. 1 when the stored switch is on, or after a
     * successful bind. 2 when the stored switch is off.
     */
    val uiType: LiveDataWrap<Int> by lazy { buildLiveDataWrap("ui_type", 0) }

    val deviceConnectStatus: LiveDataWrap<Boolean> by lazy {
        buildLiveDataWrap(
            "device_connect_status",
            false
        )
    }

    /**
     * Taken from the AA5B reply: true only when the reply ends in 01.
     */
    val isSupportFunction: LiveDataWrap<Boolean> by lazy {
        buildLiveDataWrap(
            "is_support_function",
            false
        )
    }

    /**
     * Taken from the AA4F reply: true when it ends in 01, false otherwise.
     */
    val setFunctionFlag: LiveDataWrap<Boolean> by lazy {
        buildLiveDataWrap(
            "set_function_flag",
            true
        )
    }

    /**
     * Set to true on both kinds of reset; the AA5A reply sets it true only when it ends in 01.
     */
    val clearSfData: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("clear_sf_data", true) }

    val isNewUser: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("is_new_user", true) }

    /**
     * Switch state shown to the user, where true means the personal sound is on; it pairs with
     * personalSwitch "0".
     */
    val switchValue: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("switch_value", false) }

    /**
     * Set by the ear screen when it starts; its observer then starts watching the Mimi state.
     */
    val mimiStart: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("mimi_start", false) }

    /**
     * True from opening the Mimi page until the ear screen is back in front.
     */
    val mimiPageOpened: LiveDataWrap<Boolean> by lazy { buildLiveDataWrap("mimi_page_opened", false) }

    /**
     * Set by screens where spatial sound and the personal sound exclude each other.
     */
    val supportsSpatialMutex: LiveDataWrap<Boolean> by lazy {
        buildLiveDataWrap(
            "supports_spatial_mutex",
            false
        )
    }

    private val simpleName: String = MimiLogicViewModel::class.java.simpleName

    // "0" marks the personal sound switch as on
    private var offSwitchValue: String = "0"

    /**
     * All three applicators share one MimiProcessingApplicator; each one applies a single
     * processing parameter.
     */
    private val processingApplicator = MimiProcessingApplicator()
    private val enabledApplicator = IsEnabledApplicator(processingApplicator)
    private val intensityApplicator = IntensityApplicator(processingApplicator)
    private val presetApplicator = PresetApplicator(processingApplicator)

    private val fitting: Fitting
        get() = Fitting(4)

    /**
     * Each parameter applicator in activateProcessingSession gets 10 seconds.
     */
    private val applicatorTimeout = 10.toDuration(DurationUnit.SECONDS)
    /**
     * Read from MimiCore on every access. When it is null, setEnabled, setIntensity and sendPreset
     * do nothing.
     */
    private val processingSession: ProcessingSession?
        get() = MimiCore.instance.getProcessingController().observable.stateValue.value

    /**
     * Read once when the view model is built; every command and server call below takes model and
     * sn from it.
     */
    var currentDevice = DeviceInfoModule.getInstance().currentDevice

    /**
     * Maximum packet size for the current model, as DeviceManager reports it; parseMimiData
     * derives packageSize from it.
     */
    private val deviceLimit: Int
        get() {
            return DeviceManager.getMaxPayloadSize(currentDevice?.model)
        }

    private val hasPayloadData: Boolean
        get() = !TextUtils.isEmpty(mimiPayloadData)

    fun hasMimiPayload(): Boolean = hasPayloadData

    /**
     * A null value counts as unsupported.
     */
    fun isMimiSupported(): Boolean = isSupportFunction.data == true

    /**
     * The payload may be bound only while the user is in the Mimi flow opened from the ear screen.
     */
    fun setMimiClicked(clicked: Boolean) {
        isAccessBindData = clicked
    }

    /**
     * A switch change made by the user: its error replies are shown on any screen.
     */
    fun setManualClose(manualClose: Boolean) {
        isOperating = manualClose
    }

    /**
     * Opens the bind gate at the start of a hearing test; onTestFlowFinish later tries the bind.
     */
    fun onTestFlowStart() {
        isAccessBindData = true
    }

    /**
     * The hearing test has ended, so its payload can now be bound to the account.
     */
    fun onTestFlowFinish() {
        sendDataToBind()
    }

    /**
     * Spatial sound and the personal sound exclude each other, so the personal sound is turned off.
     */
    fun checkSpatialSoundFit() {
        if (switchValue.data == true) {
            switchValue.setValue(false)
            sendSwitchCommand(false)
        }
    }

    /**
     * Stops the 0B dialog timer and the polling subscription, and calls cancelTimeout so no
     * pending reply timeout fires.
     */
    fun removeMimiListeners() {
        disposeTimer()
        disposePolling()
        cancelTimeout()
    }

    /**
     * Rewinds the packet index and clears the binding and operation flags so that the next
     * transfer or bind starts fresh.
     */
    fun resetMimiState() {
        packageIndex = 1
        isBinding = false
        isOperating = false
        isRequestPending = false
    }

    override fun onBleDataReceived(data: String) {

    }

    /**
     * Reverts a switch change that the device rejected with 0C or 0D. The flipped value is applied
     * to the processing session, the server params and the UI, and a popup follows on the main
     * thread.
     */
    private fun showErrorToast(code: String) {
        Logger.d("xsc_error_notice_wrap ${showErrorNoticeDialog.data}")
        val currentActivity = AppManager.getInstance().currentActivity()
        val activityName = currentActivity.javaClass.name

        // Screens are told apart by class name. On other screens the reply is acted on only while
        // a user-made change is pending.
        if (activityName != "com.valvodex.mimi.VoiceSpecialSettingActivity" && !isOperating) {
            return
        }

        // Clearing the flag first means a second error reply on another screen is ignored until
        // the user changes the switch again.
        isOperating = false

        viewModelScope.launch {
            // The revert is a plain flip of the current value, so true becomes false and false
            // becomes true.
            val nextIsEnabled = !switchValue.data
            switchValue.setValue(nextIsEnabled)
            Logger.d("xsc_error code $code revert switch to $nextIsEnabled")
            setEnabled(nextIsEnabled)
            updatePersonalSwitch(nextIsEnabled)
            withContext(Dispatchers.Main) {
                showErrorToastOnMain(this@MimiLogicViewModel, code)
            }
        }
    }

    private fun sendBa5bCommand() {
        val model = currentDevice?.model
        val sn = currentDevice?.sn
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn) && sn != null) {
            BluetoothDataWriteManager.write(model, "BA5B", sn)
        }
    }

    /**
     * Loads the account's anonymous id and payload for the current device. The request is bound to
     * the activity's lifecycle, so it is dropped when the activity ends.
     */
    fun queryMimiInfo(
        activity: RxAppCompatActivity,
    ) {
        ControlImpl()
            .queryMimiAccount(
                MimiQueryParam(
                    UserLoginData.getLoginInfo()?.accountInfo?.account,
                    currentDevice?.model,
                    currentDevice?.sn
                )
            )?.compose<MimiQueryData>(activity.bindToLifecycle<MimiQueryData>())
            ?.subscribe(object : RxSubscriber<MimiQueryData?>() {
                override fun onSuccess(data: MimiQueryData?) {
                    data?.let {
                        // Null fields become empty strings, and the emptiness checks below then
                        // treat them as absent.
                        anonymousId = it.mimiAccount ?: ""
                        mimiPayloadData =
                            it.data ?: ""
                        Logger.d("xsc mimi anonymousId from server = $anonymousId --- $mimiPayloadData")

                        // Starts watching the Mimi user. If the server returned no id, the
                        // observer can fill one in and trigger binding.
                        refreshAnonymousId()

                        // No id means a new user: the new-user UI is shown and nothing is sent to
                        // the device.
                        if (TextUtils.isEmpty(anonymousId)) {
                            uiType.setValue(0)
                            isNewUser.setValue(true)
                        } else {
                            isNewUser.setValue(false)
                            val personalSwitch = currentDevice?.params?.personalSwitch
                            // personalSwitch "0" gives uiType 1 and a switch that is on. "1" or a
                            // missing value gives uiType 2 and a switch that is off.
                            uiType.setValue(if (personalSwitch == offSwitchValue) 1 else 2)
                            switchValue.setValue(
                                currentDevice?.params?.personalSwitch == offSwitchValue
                            )

                            Logger.d("xsc_write_4")
                            // Resends the stored switch state so the device matches the server.
                            sendSwitchCommand(switchValue.data)

                            // Intensity is stored as a percentage and converted to a fraction
                            // here, so 65 becomes 0.65. sendIntensityCommand multiplies it by 100
                            // again, and a missing value sends 0.
                            val intensityValue =
                                currentDevice?.params?.intensity?.toDouble()?.div(100.0) ?: 0.0
                            sendIntensityCommand(intensityValue)

                            // Starts the packet transfer of the server payload to the device.
                            parseMimiData(it.data)
                        }
                    }
                }

                // A failed query is only logged; the id, payload and UI keep their previous
                // values.
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("mimi queryMimiInfo exception ${ex?.ErrorMsg}")
                }
            })
    }

    /**
     * Launched in viewModelScope with an AnonymousIdObserver that writes back into this view
     * model.
     */
    private fun resolveByAnonymousId() {
        viewModelScope.launch {
            MimiCore.instance.getUserController().observable
                .observe(observer = AnonymousIdObserver(this@MimiLogicViewModel))
        }
    }

    /**
     * Creates device params if the device has none, then posts the whole params object to the
     * server. setTonePreference, setTuningGuideFlag, updateIntensity and updatePersonalSwitch
     * follow the same pattern.
     */
    fun setBassPreference(lowTonePreference: Int) {
        var paramsDevice = currentDevice?.params
        if (paramsDevice == null) {
            paramsDevice = HomeAllBean.ParamsDevice()
            paramsDevice.bass_preference = lowTonePreference
            currentDevice.params = paramsDevice
            updateSoundFitSwitchValue(paramsDevice)
        } else {
            paramsDevice.bass_preference = lowTonePreference
            updateSoundFitSwitchValue(paramsDevice)
        }
    }

    fun setTonePreference(midTonePreference: Int) {
        var paramsDevice = currentDevice?.params
        if (paramsDevice == null) {
            paramsDevice = HomeAllBean.ParamsDevice()
            paramsDevice.tone_preference = midTonePreference
            currentDevice.params = paramsDevice
            updateSoundFitSwitchValue(paramsDevice)
        } else {
            paramsDevice.tone_preference = midTonePreference
            updateSoundFitSwitchValue(paramsDevice)
        }
    }

    fun setTuningGuideFlag(flag: Boolean) {
        var paramsDevice = currentDevice?.params
        if (paramsDevice == null) {
            paramsDevice = HomeAllBean.ParamsDevice()
            paramsDevice.isTuning_guide_flag = flag
            currentDevice.params = paramsDevice
            updateSoundFitSwitchValue(paramsDevice)
        } else {
            paramsDevice.isTuning_guide_flag = flag
            updateSoundFitSwitchValue(paramsDevice)
        }
    }

    /**
     * Publishes the pair only when binding is allowed, both the id and the payload are present,
     * and no bind is in flight. It is called from onTestFlowFinish, saveAnonymousId and
     * setMimiPayloadData, and the same pair is published once.
     */
    fun sendDataToBind() {
        Logger.d("xsc sendDataToBind mimiPayloadData=${mimiPayloadData}, anonymousId=${anonymousId}, isAccessBindData=${isAccessBindData}, isBinding=${isBinding}")
        if (isAccessBindData && !TextUtils.isEmpty(anonymousId) && !TextUtils.isEmpty(mimiPayloadData) && !isBinding) {
            // Stays set until bindMimiData succeeds or fails, or a reset runs.
            isBinding = true

            anonymousPayload.setValue(MimiData(anonymousId, mimiPayloadData))
            Logger.d("xsc mimi sendDataToBind")
        }
    }

    /**
     * Writes the packet at packageIndex. For example, with packageSize 14 and byteLength 30 there
     * are 3 packets: packet 2 takes hex characters 28 to 56, and packet 3 takes character 56 to
     * the end, which is 2 bytes.
     */
    fun sendPerData() {
        try {
            // Packet: command, package index, total byte length, then this package's chunk
            val payload = StringBuilder()
            payload.append("BA4D")
            payload.append(packageIndex.toHexPadded(2))

            if (packageIndex == totalPackages) {
                // The last packet takes whatever remains, which can be shorter than packageSize.
                val lastChunk = fullData.substring((packageIndex - 1) * packageSize * 2)
                payload.append(byteLength.toHexPadded(4))
                payload.append(lastChunk)
            } else {
                val chunk = fullData.substring(
                    (packageIndex - 1) * packageSize * 2,
                    packageIndex * packageSize * 2
                )
                payload.append(byteLength.toHexPadded(4))
                payload.append(chunk)
            }

            BluetoothDataWriteManager.write(
                currentDevice?.model ?: "",
                payload.toString(),
                currentDevice?.sn ?: ""
            )

            // The block passed to timeoutHandler reports status 2. dataResolve calls cancelTimeout
            // when an AA4D reply arrives.
            timeoutHandler {
                BuriedPointUtils.reportMimiDataSetting(
                    currentDevice?.model, currentDevice?.sn, 2,
                    anonymousPayload.data.mimiData, anonymousPayload.data.mimiId
                )
            }
        } catch (e: Exception) {
            // Slicing errors end up here and are only logged. One example is a call made before
            // parseMimiData set the sizes.
            Logger.d("$simpleName send per data error = ${e.message}")
        }
    }

    fun refreshAnonymousId() {
        resolveByAnonymousId()
    }

    internal fun readAnonymousId(): String = anonymousId

    internal fun writeAnonymousId(id: String) {
        anonymousId = id
    }

    /**
     * An id newly taken from Mimi is bound together with the payload, once both are there.
     */
    internal fun saveAnonymousId() {
        sendDataToBind()
    }

    private fun sendBa5f01Command() {
        val model = currentDevice?.model
        val sn = currentDevice?.sn

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn) && sn != null) {
            BluetoothDataWriteManager.write(model, "BA5F01", sn)
        }
    }

    /**
     * Decodes the base64 payload to hex, sizes the packets and sends the packet at the current
     * packageIndex. It does nothing without data, model or sn.
     */
    fun parseMimiData(data: String?) {
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(currentDevice?.model) && !TextUtils.isEmpty(
                currentDevice?.sn
            ) && data != null
        ) {
            try {
                val bytes = Base64.decode(data, Base64.DEFAULT)
                var hexStr: String? = ByteUtils.bytesToHex(bytes)
                Logger.d("$simpleName after switch data = $hexStr")
                // An empty or odd-length hex string is dropped, because every byte must be two
                // characters.
                if (hexStr.isNullOrEmpty() || hexStr.length % 2 != 0) {
                    hexStr = null
                }

                if (hexStr != null) {
                    // deviceLimit minus 6 bytes of payload go into each packet.
                    packageSize = deviceLimit - 6

                    Logger.d("$simpleName per_size = $packageSize")

                    val data_str = hexStr

                    byteLength = data_str.length / 2
                    Logger.d("$simpleName byteLength=$byteLength")
                    // Ceiling division: 30 bytes at 14 per packet give 2 + 1 = 3 packets, while 28
                    // bytes give 2. A packageSize of 0 throws, and the catch below logs it.
                    totalPackages = byteLength / packageSize + if (byteLength % packageSize > 0) 1 else 0
                    Logger.d("$simpleName totalPackages=$totalPackages")

                    fullData = data_str
                    // packageIndex is not rewound here; it is 1 only after resetMimiState or after
                    // the final AA4D ack.
                    sendPerData()
                }
            } catch (e: Exception) {
                Logger.d("$simpleName error=${e.message}")
            }
        }
    }

    /**
     * Converts a 0.0 to 1.0 fraction to a truncated percentage in hex: 0.65 gives 65, sent as
     * BA5C41, and 1.0 gives BA5C64.
     */
    fun sendIntensityCommand(progress: Double) {
        val data = String.format("%02X", (progress * 100).toInt())

        val model = currentDevice?.model
        val sn = currentDevice?.sn

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn) && sn != null) {
            BluetoothDataWriteManager.write(model, "BA5C" + data, sn)
        }
    }

    /**
     * BA4F01 turns processing on and BA4F00 turns it off; the device answers with AA4F, which
     * dataResolve handles.
     */
    fun sendSwitchCommand(isMimiTurnOn: Boolean) {
        val value = if (isMimiTurnOn) "BA4F01" else "BA4F00"
        if (!TextUtils.isEmpty(currentDevice?.model) && !TextUtils.isEmpty(currentDevice?.sn)) {
            currentDevice?.sn?.let {
                BluetoothDataWriteManager.write(currentDevice?.model, value, it)
                // If no AA4F reply cancels the timeout first, the pending user operation is
                // dropped.
                timeoutHandler { isOperating = false }
            }
        }
    }

    private fun sendBa5f00Command() {
        val model = currentDevice?.model
        val sn = currentDevice?.sn

        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn) && sn != null) {
            BluetoothDataWriteManager.write(model, "BA5F00", sn)
        }
    }

    /**
     * Activates a Mimi processing session in fine-tuning mode with three parameters: enabled,
     * intensity and preset. setEnabled, setIntensity and sendPreset have an effect only after a
     * session exists.
     */
    suspend fun activateProcessingSession() {
        fun enableAsync(applicator: IsEnabledApplicator, value: Boolean) =
            applicator.applyEnabled(value)

        fun presetAsync(
            applicator: PresetApplicator,
            preset: Personalization.PersonalizationPreset?
        ) = applicator.applyPreset(preset)

        fun intensityAsync(applicator: IntensityApplicator, value: Double) =
            applicator.applyIntensity(value)

        // For null enabled or intensity values the lambdas return null without calling an
        // applicator; the preset, null or not, is always passed on.
        val configuration =
            MimiProcessingConfiguration.Basic(
                SoundPersonalizationFeatureConfiguration(
                    PersonalizationModeConfiguration.FineTuning(fitting),
                    SoundPersonalizationParametersConfiguration(
                        ProcessingParameterConfiguration(
                            applicatorTimeout,
                            { _, value: Boolean? -> value?.let { enableAsync(enabledApplicator, it) } }
                        ),
                        ProcessingParameterConfiguration(
                            applicatorTimeout,
                            { _, value: Double? -> value?.let { intensityAsync(intensityApplicator, it) } }
                        ),
                        ProcessingParameterConfiguration(
                            applicatorTimeout,
                            { _, preset: Personalization.PersonalizationPreset? ->
                                presetAsync(presetApplicator, preset)
                            }
                        )
                    )
                )
            )

        MimiCore.instance.getProcessingController().activateSession(configuration)
    }

    /**
     * Skipped for visitor logins. The 0 to 100 value is divided by 100.0, so 65 becomes 0.65
     * rather than 0 from integer division.
     */
    suspend fun setIntensity(value: Int) {
        if (!UserLoginData.isVisitorLogin()) {
            processingSession?.soundPersonalization?.mediaPersonalization?.intensityParameter?.setValue(
                value / 100.0
            )
        }
    }

    /**
     * Stores the payload inside a viewModelScope coroutine, then tries to bind with it.
     */
    fun setMimiPayloadData(data: String) {
        viewModelScope.launch {
            mimiPayloadData = data
            sendDataToBind()
        }
    }

    /**
     * Copies the device's stored switch, intensity and payload into the processing session.
     * Missing params mean the switch is off and intensity is skipped.
     */
    suspend fun asyncDataToMimi() {
        val bleIsEnabled = currentDevice?.params?.personalSwitch == "0"
        setEnabled(bleIsEnabled)
        Logger.d("mimi async data switch = ${currentDevice?.params?.personalSwitch}")

        // Intensity is passed as the stored percentage, which setIntensity scales.
        currentDevice?.params?.let { setIntensity(it.intensity) }
        Logger.d("mimi async data intensity = ${currentDevice?.params?.intensity}")

        sendPreset()
    }

    /**
     * Skipped for visitor logins and when no session is active.
     */
    suspend fun setEnabled(value: Boolean) {
        if (!UserLoginData.isVisitorLogin()) {
            processingSession?.soundPersonalization?.mediaPersonalization?.enabledParameter?.setValue(
                value
            )
        }
    }

    /**
     * Registers the id and payload with the server for this account and device, bound to the
     * activity's lifecycle.
     */
    fun bindMimiData(
        controlServices: ControlServices,
        activity: RxAppCompatActivity,
        mimiData: MimiData,
        onSuccessCallback: (() -> Unit)?
    ) {
        controlServices.bindMimiAccount(
            MimiAccountParam(
                UserLoginData.getLoginInfo()?.accountInfo?.account,
                mimiData.mimiData,
                mimiData.mimiId,
                currentDevice?.model,
                currentDevice?.sn
            )
        )?.compose<EmptyBean>(activity.bindToLifecycle<EmptyBean>())?.subscribe(object : RxSubscriber<EmptyBean?>() {
            override fun onSuccess(data: EmptyBean?) {
                Logger.d("mimi bind data success")
                // On success the payload is also sent to the device in packets, and then the
                // caller's callback runs.
                isBinding = false
                uiType.setValue(1)
                parseMimiData(mimiData.mimiData)
                onSuccessCallback?.invoke()
            }

            // Clearing isBinding lets a later sendDataToBind publish the same pair again. Status 3
            // is reported with the failed data.
            override fun onError(ex: ResponseThrowable?) {
                Logger.d("mimi bind data error ${ex?.errorMsg}")
                isBinding = false

                BuriedPointUtils.reportMimiDataSetting(
                    currentDevice?.model, currentDevice?.sn, 3, mimiData.mimiData, mimiData.mimiId
                )
            }
        })
    }

    /**
     * Hands the cached payload string to the session as a personalization preset; skipped for
     * visitor logins.
     */
    suspend fun sendPreset() {
        if (!UserLoginData.isVisitorLogin()) {
            val payloadToSend = mimiPayloadData ?: return
            processingSession?.soundPersonalization?.mediaPersonalization?.presetParameter?.setValue(
                Personalization.PersonalizationPreset(payloadToSend)
            )
        }
    }

    /**
     * Setting the field to null makes repeated calls do nothing.
     */
    private fun disposeTimer() {
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
            timerDisposable = null
        }
    }

    private fun disposePolling() {
        if (pollingDisposable != null) {
            if (!pollingDisposable!!.isDisposed) {
                pollingDisposable!!.dispose()
            }
            pollingDisposable = null
        }
    }

    /**
     * Acts only when restoreFactoryMap flags the current sn; a missing sn looks up the key "".
     * Unlike resetMimi, it keeps anonymousId and sends nothing to the device.
     */
    fun handleFactoryReset() {
        // The flag is cleared below, so each factory reset is handled once.
        val isNeedResetNoPayload = DeviceInfoModule.getInstance().restoreFactoryMap[currentDevice?.sn ?: ""] == true
        if (isNeedResetNoPayload) {
            mimiPayloadData = ""
            Logger.i("Mimi factory reset: cached payload cleared")
            DeviceInfoModule.getInstance().restoreFactoryMap[currentDevice?.sn ?: ""] = false

            clearSfData.setValue(true)
            uiType.setValue(0)
            isNewUser.setValue(true)

            // Logs out of the Mimi user controller.
            exitMimi()
        }
    }

    /**
     * Only the VoiceSpecialSettingActivity screen reacts; elsewhere the AA43 reply is dropped.
     * Processing is forced off here rather than reverted.
     */
    //data的第4、5位为错误码，01时不提示
    private fun showErrorToastAndCloseMimi(data: String?) {
        val currentActivity = AppManager.getInstance().currentActivity()
        val activityName = currentActivity.javaClass.name
        if (activityName == "com.valvodex.mimi.VoiceSpecialSettingActivity") {
            val errorIdStartIndex = 4
            // For "AA4302" the id is "02" and processing is turned off; "AA4301" and replies
            // shorter than 6 characters are ignored.
            val failedId = data?.takeIf { it.length >= errorIdStartIndex + 2 }
                ?.run { substring(errorIdStartIndex, errorIdStartIndex + 2) } ?: return
            if (failedId == "01") {
                return
            }
            viewModelScope.launch {
                updateSessionState(false)
                withContext(Dispatchers.Main) {
                    showErrorToastOnMain(this@MimiLogicViewModel, failedId)
                }
            }
        }
    }

    /**
     * Applies the state to the processing session, the server params and the UI switch, in that
     * order.
     */
    private suspend fun updateSessionState(enabled: Boolean) {
        setEnabled(enabled)
        updatePersonalSwitch(enabled)
        switchValue.setValue(enabled)
    }

    /**
     * Clears the local payload, id and binding state and logs out of Mimi. Pass false to skip the
     * BA5A command to the device.
     */
    fun resetMimi(isNeedClearDevice: Boolean = true) {
        mimiPayloadData = ""
        Logger.i("Mimi reset: cached payload cleared")

        clearSfData.setValue(true)

        anonymousId = ""
        isBinding = false

        val model = currentDevice?.model
        val sn = currentDevice?.sn
        // The device is told only when both model and sn are present.
        if (isNeedClearDevice && !TextUtils.isEmpty(model) && !TextUtils.isEmpty(sn) && sn != null) {
            BluetoothDataWriteManager.write(model, "BA5A", sn)
        }

        exitMimi()
        // Cleared last so that a pending factory-reset flag for this device is also dropped.
        DeviceInfoModule.getInstance().restoreFactoryMap[currentDevice?.sn ?: ""] = false
    }

    /**
     * After 3 seconds the 0B popup may show again; errorCodeResolve starts this timer when it
     * shows the popup.
     */
    private fun startTimer() {
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribe(object : Consumer<Long> {
            override fun accept(aLong: Long) {
                Logger.d("MimiLogicViewModel disposable $aLong")

                showErrorNoticeDialog.setValue(true)
            }
        })
    }

    /**
     * Routes device replies by their prefix. Nothing is handled while DeviceInfoModule disallows
     * data resolving.
     */
    fun dataResolve(data: String) {
        if (!DeviceInfoModule.getInstance().isCanUseDataResolve) {
            return
        }

        // Ack for a BA4D packet. The timeout is cancelled first, so the status 2 report is not
        // made.
        if (data.startsWith("AA4D")) {
            Logger.d("$simpleName data_ba4d = $data")
            cancelTimeout()

            // A reply ending in 00 reports status 1 and stops sending; packageIndex stays where it
            // is.
            if (data.endsWith("00")) {
                BuriedPointUtils.reportMimiDataSetting(
                    currentDevice?.model, currentDevice?.sn, 1,
                    anonymousPayload.data.mimiData, anonymousPayload.data.mimiId
                )
                return
            }

            // Reads the acked index from hex characters 4 to 5, so "AA4D0301" gives 3. Shorter
            // replies give null, which matches neither branch below and resends the current
            // packet.
            val index = if (data.length < 8) {
                null
            } else {
                data.substring(4, 6).toInt(16)
            }

            Logger.d("$simpleName response index = $index")
            // The final packet was acked: status 0 is reported and the index is rewound for the
            // next transfer.
            if (index == totalPackages) {
                BuriedPointUtils.reportMimiDataSetting(
                    currentDevice?.model, currentDevice?.sn, 0,
                    anonymousPayload.data.mimiData, anonymousPayload.data.mimiId
                )
                packageIndex = 1
            } else if (index == packageIndex) {
                packageIndex++
                sendPerData()
            } else {
                sendPerData()
            }
        } else if (data.startsWith("AA4E")) {
            Logger.d("$simpleName data_ba4e = $data")
            // AA4E reports the device's own switch state, ending in 01 for on. It is applied to
            // the session, the server params and the UI.
            viewModelScope.launch {
                setEnabled(data.endsWith("01"))
                updatePersonalSwitch(data.endsWith("01"))
                switchValue.setValue(data.endsWith("01"))
            }
        } else if (data.startsWith("AA4F")) {
            Logger.d("$simpleName data_ba4f = $data")

            // AA4F answers BA4F. Ending in 01 ends the pending operation; otherwise the trailing
            // error code is handled below.
            if (data.endsWith("01")) {
                setFunctionFlag.setValue(true)
                isOperating = false
            } else {
                setFunctionFlag.setValue(false)
            }

            cancelTimeout()

            errorCodeResolve(data)
        } else if (data.startsWith("AA5A")) {
            Logger.d("$simpleName unbind mimi data_ba5a = $data")
            // True only when the unbind reply ends in 01.
            clearSfData.setValue(data.endsWith("01"))
        } else if (data.startsWith("AA5B")) {
            Logger.d("$simpleName data_ba5b = $data")
            // The reply to the support query; only a reply ending in 01 marks Mimi as supported.
            isSupportFunction.setValue( data.endsWith("01"))
        } else if (data.startsWith("AA5C")) {
            Logger.d("$simpleName data_ba5c = $data")
        } else if (data.startsWith("AA43")) {
            // Error reply: on the settings screen processing is turned off, with no revert.
            showErrorToastAndCloseMimi(data)
        }
    }

    /**
     * Asks the server to drop the binding for this account and device. Both results are ignored,
     * and no local state changes.
     */
    fun unBindMimiData(
        controlServices: ControlServices,
        activity: RxAppCompatActivity,
    ) {
        controlServices.unbindMimiAccount(
            MimiUnbindParam(
                UserLoginData.getLoginInfo()?.accountInfo?.account,
                currentDevice?.model,
                currentDevice?.sn
            )
        )?.compose<EmptyBean>(activity.bindToLifecycle<EmptyBean>())
    ?.subscribe(object : RxSubscriber<EmptyBean?>() {
            override fun onSuccess(data: EmptyBean?) {
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }

    fun updateIntensity(intensity: Int) {
        var paramsDevice = currentDevice?.params
        if (paramsDevice == null) {
            paramsDevice = HomeAllBean.ParamsDevice()
            paramsDevice.intensity = intensity
            currentDevice.params = paramsDevice
            updateSoundFitSwitchValue(paramsDevice)
        } else {
            paramsDevice.intensity = intensity
            updateSoundFitSwitchValue(paramsDevice)
        }
    }

    /**
     * true is stored as "0" and false as "1", matching how queryMimiInfo and asyncDataToMimi read
     * personalSwitch.
     */
    fun updatePersonalSwitch(value: Boolean) {
        var paramsDevice = currentDevice?.params
        if (paramsDevice == null) {
            paramsDevice = HomeAllBean.ParamsDevice()
            paramsDevice.personalSwitch = if (value) "0" else "1"
            currentDevice.params = paramsDevice
            updateSoundFitSwitchValue(paramsDevice)
        } else {
            paramsDevice.personalSwitch = if (value) "0" else "1"
            updateSoundFitSwitchValue(paramsDevice)
        }
    }

    /**
     * Handles the error code at the end of an AA4F reply. 0B forces processing off in the session
     * and on the server, leaving switchValue unchanged. 0D and 0C go to showErrorToast, which
     * reverts the switch.
     */
    private fun errorCodeResolve(data: String) {
        if (data.endsWith("0B")) {
            viewModelScope.launch {
                setEnabled(false)
                updatePersonalSwitch(false)
            }

            // Shows at most one popup per 3 seconds: the gate closes here and startTimer reopens
            // it.
            if (showErrorNoticeDialog.data == true) {
                showErrorNoticeDialog.setValue(false)

                startTimer()

                EarSetFailedUtil.showSetFailedPopWindow(
                    AppManager.getInstance().currentActivity(),
                    currentDevice?.model,
                    currentDevice?.sn,
                    "",
                    "0B"
                )
            }
        } else if (data.endsWith("0D")) {
            // Both 0D and 0C are handled by reverting through showErrorToast.
            showErrorToast("0D")
        } else if (data.endsWith("0C")) {
            showErrorToast("0C")
        }
    }

    /**
     * Posts the whole params object as JSON for the current device. The request is not
     * lifecycle-bound, and its result is only logged.
     */
    fun updateSoundFitSwitchValue(paramsDevice: HomeAllBean.ParamsDevice) {
        ControlImpl().setGestureSetting(
            currentDevice?.sn ?: "",
            GsonUtils.toJson(paramsDevice),
            currentDevice?.model ?: ""
        )?.subscribe(object : RxSubscriber<Any?>() {
            override fun onError(ex: ResponseThrowable?) {
                Logger.d("$simpleName updateSoundFitSwitchValue error, msg is ${ex?.ErrorMsg}")
            }

            override fun onSuccess(data: Any?) {
                Logger.d("$simpleName updateSoundFitSwitchValue success")
            }
        })
    }

    //退出mimi
    fun exitMimi() {
        // Launched so that callers that are not suspending can log out.
        viewModelScope.launch {
            exitMimiSuspend()
        }
    }

    private suspend fun exitMimiSuspend() {
        MimiCore.instance.getUserController().logout()
    }

    /**
     * With no id, logs out and waits for the Mimi user observer to supply one. With an id, starts
     * observing, copies the device settings into the session, and then logs in as that anonymous
     * user.
     */
    suspend fun verifyMimiId() {
        if (TextUtils.isEmpty(anonymousId)) {
            Logger.d("xsc mimi new user logout")
            MimiCore.instance.getUserController().logout()
            refreshAnonymousId()
        } else {
            // The device settings are applied to the session before loginAnonymousUser runs.
            Logger.d("xsc mimi old user auth")
            refreshAnonymousId()
            asyncDataToMimi()
            MimiAuthManager().loginAnonymousUser(anonymousId)
        }
    }

    /**
     * These helpers are the targets of EnabledConfigurationRef, IntensityConfigurationRef and
     * PresetConfigurationRef.
     */
    companion object {
        /** The switch value handed to its applicator, as activateProcessingSession wires it. */
        fun applyEnabledValue(applicator: IsEnabledApplicator, enabled: Boolean): MimiApplicatorResult =
            applicator.applyEnabled(enabled)

        /**
         * Passes the intensity to the applicator unchanged and returns its result.
         */
        fun applyIntensityValue(applicator: IntensityApplicator, intensity: Double): MimiApplicatorResult =
            applicator.applyIntensity(intensity)

        /**
         * Passes the preset to the applicator and returns its result.
         */
        fun applyPresetValue(applicator: PresetApplicator, preset: Personalization.PersonalizationPreset): MimiApplicatorResult =
            applicator.applyPreset(preset)
    }
}

/**
 * Shows the set-failed popup on the current activity with the device's model, sn and the error id;
 * the callers switch to the main thread first.
 */
private fun showErrorToastOnMain(viewModel: MimiLogicViewModel, errorId: String) {
    EarSetFailedUtil.apply {
        showSetFailedPopWindow(AppManager.getInstance().currentActivity(), viewModel.currentDevice?.model, viewModel.currentDevice?.sn, "", errorId)
    }
}
