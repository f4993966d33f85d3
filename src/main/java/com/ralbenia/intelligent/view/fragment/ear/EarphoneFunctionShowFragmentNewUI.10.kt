package com.ralbenia.intelligent.view.fragment.ear

import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.QuestionActivityBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.utils.GestureBleManager
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SwitchFunctionHolder
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlin.random.Random

class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    IEarFunctionShowCallBack.IUiCallBack,
    CallFindDialog1.BtnClickListener {
    private var binding: FragmentEarphoneFunctionShowNewBinding? = null
    /**
     * The random suffix gives each instance its own tag, so two fragments alive at once never
     * share one.
     */
    private val tag =
        EarphoneFunctionShowFragmentNewUI::class.java.simpleName + Random(System.currentTimeMillis())
            .nextDouble()

    private var presenterCallback: IEarFunctionShowCallBack.IPresenterCallback? = null

    private var questionBean: QuestionActivityBean? = null

    /**
     * This is a Lazy holder rather than the manager itself, so callers go through .value.
     * sleepHelperManager, batteryManager, spatialSoundManager and featureList work the same way,
     * but functionManager uses "by" and is read directly.
     */
    val callManager = lazy { CallManager() }

    private var enabled = true
    private val sleepHelperManager = lazy { SleepHelperManager() }
    /**
     * binding?.tvBattery, presenterCallback and batteryHolder are read once, on the first .value.
     * If that happens before they are assigned, the manager keeps the nulls.
     */
    private val batteryManager =
        lazy { BatteryManager(binding?.tvBattery, presenterCallback, batteryHolder) }
    /**
     * Captures binding and presenterCallback on first use only. Later reassignments are not seen.
     */
    private val functionManager by lazy {
        FunctionManager(
            binding,
            presenterCallback
        )
    }
    private val spatialSoundManager = lazy { SpatialSoundManager(binding) }
    private val featureList = lazy { FeatureList() }

    companion object {
        @JvmStatic
        fun newInstance(): EarphoneFunctionShowFragmentNewUI {
            val view = EarphoneFunctionShowFragmentNewUI()
            return view
        }
    }

    override fun initContentView(): Int {
        return R.layout.fragment_earphone_function_show_new
    }

    private val CMD_BA56 = "BA56"
    private val CMD_BA58 = "BA58"
    private val CMD_BA39 = "BA39"
    private val CMD_BA26 = "BA26"
    private val CMD_BA24 = "BA24"
    private val CMD_BA50 = "BA50"
    private val CMD_BA52 = "BA52"
    private val CMD_BA54 = "BA54"
    private val CMD_BA77 = "BA77"
    private val CMD_BA75 = "BA75"
    var callFindDialog: CallFindDialog1? = null

    override fun updateSwitchItemRenameState(position: Int, renameAble: Boolean) {
    }


    private val setting = Setting()
    private var batteryHolder: BatteryHolder? = null
    /**
     * Query's init sends queries, so they go out once, while this fragment is being constructed,
     * and only if the link is connected at that moment.
     */
    private val query = Query()
    private val resultHandle = ResultHandle()


    inner class Setting {
        fun isBleEnabled(): Boolean {
            return if (Ble.getInstance().isBluetoothOpen()) {
                true
            } else {
                toastShow(R.string.please_open_ble)
                false
            }
        }

        fun setBassBoost(isSelect: Boolean) {
            // isSpatialEnabled is tested first, so isBleEnabled and its toast only run when that
            // check passes.
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isBowieBassBf1Model(model)) {
                // For this model the setting is refused unless both earbuds are connected.
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            // Turning bass boost on while EQ is active asks first. BA5401 is only written if the
            // user confirms, and the return skips the immediate write.
            if (DeviceManager.isBassBoostMutexWithEq(device?.model) && isSelect) {
                if (earViewModel.getEqMode() != "00") {
                    showConfirmDialog(R.string.str_mutex_bassboost_with_eq) {
                        sendCommandBa54("01")
                    }
                    return
                }
            }
            sendCommandBa54(if (isSelect) "01" else "00")
        }

        fun setSwitchWithEqCheck(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            if (isSelect) {
                device?.sn?.let { sn ->
                    if (DeviceManager.needCloseEq(device?.model) && earViewModel.getEqMode() != "00") {
                        BasePopWindowManager.showFullContentSinglePopup(
                            activity,
                            getString(R.string.str_close_eq),
                            null,
                            getString(R.string.str_cancel),
                            getString(R.string.str_sure)
                        ) {
                            sendCommandBa56(sn, "01")
                        }
                        // let is inline, so this return leaves setSwitchWithEqCheck. BA5601 is
                        // then sent only from the confirm callback.
                        return
                    }
                    sendCommandBa56(sn, "01")
                }
            } else {
                device?.sn?.let { sendCommandBa56(it, "00") }
            }
        }

        fun sendCommandBa54(mode: String) {
            device?.sn?.let { sn ->
                showDialog()
                // 1000 * 6L is 6000 ms. refreshTask runs then unless onRapidSettingData removes it
                // first.
                getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                setPendingValue(CMD_BA54)
                // Only the BA54 and BA56 paths call setSetting(true).
                setSetting(true)
                BluetoothDataWriteManager.write(
                    device?.model,
                    "${CMD_BA54}$mode",
                    sn
                )
            }
        }

        fun setDualConnectFunction(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isM2sUltraModel(model)) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            // The dialog and the 6 s refreshTask start before sn is checked. If sn is null,
            // nothing is written and refreshTask runs.
            showDialog()
            setPendingValue(CMD_BA52)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA52}01" else "${CMD_BA52}00",
                    sn
                )
            }
        }

        fun setLdacEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return

            // Slot 9 of switchFunctions is read as this switch's current state. When it is absent
            // or off, the write waits for the user to confirm.
            val holder = functionManager.switchFunctions[9] as SwitchFunctionHolder?
            if (holder == null || !holder.isSelected) {
                showConfirmDialog(R.string.str_dialog_open_ldac) {
                    showDialog()
                    getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                    device?.sn?.let { sn ->
                        setPendingValue(CMD_BA75)
                        BluetoothDataWriteManager.write(
                            device?.model,
                            if (isSelect) "${CMD_BA75}01" else "${CMD_BA75}00",
                            sn
                        )
                    }
                }
                return
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                setPendingValue(CMD_BA75)
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA75}01" else "${CMD_BA75}00",
                    sn
                )
            }
        }


        fun setLhdcEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            // Same flow as setLdacEnabled, but it reads slot 10. Here setPendingValue runs before
            // the sn check, so it is set even when nothing is written.
            val holder = functionManager.switchFunctions[10] as SwitchFunctionHolder?
            if (holder == null || !holder.isSelected) {
                showConfirmDialog(R.string.str_dialog_open_lhdc) {
                    showDialog()
                    getMainHandler().postDelayed(refreshTask, 1000 * 6L)
                    setPendingValue(CMD_BA77)
                    device?.sn?.let { sn ->
                        BluetoothDataWriteManager.write(
                            device?.model,
                            if (isSelect) "${CMD_BA77}01" else "${CMD_BA77}00",
                            sn
                        )
                    }
                }
                return
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(CMD_BA77)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA77}01" else "${CMD_BA77}00",
                    sn
                )
            }

        }

        fun setGestureEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            val model = device?.model ?: ""
            if (SupportDeviceUtils.isBowieEliSportModel(model)) {
                if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
                    toastShow(R.string.double_connect_can_set)
                    return
                }
            }
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(CMD_BA24)
            // setMode takes (mode, sn, model), while setInEarDetection takes (sn, mode, model).
            // Keep the argument order when editing either call.
            GestureBleManager.getInstance().setMode(if (isSelect) "01" else "00", device?.sn,device?.model)
        }

        fun setInEarModeEnabled(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(CMD_BA26)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            GestureBleManager.getInstance()
                .setInEarDetection(device?.sn, if (isSelect) "01" else "00",device?.model)
        }

        fun setBa50Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(CMD_BA50)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA50}01" else "${CMD_BA50}00",
                    sn
                )
            }
        }

        fun setBa39Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            setPendingValue(CMD_BA39)
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA39}01" else "${CMD_BA39}00",
                    sn
                )
            }
        }

        fun setBa58Function(isSelect: Boolean) {
            if (!isSpatialEnabled() || !isBleEnabled()) return
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setPendingValue(CMD_BA58)
            device?.sn?.let { sn ->
                BluetoothDataWriteManager.write(
                    device?.model,
                    if (isSelect) "${CMD_BA58}01" else "${CMD_BA58}00",
                    sn
                )
            }
        }

        fun sendCommandBa56(sn: String, mode: String) {
            showDialog()
            getMainHandler().postDelayed(refreshTask, 1000 * 6L)
            setSetting(true)
            setPendingValue(CMD_BA56)
            BluetoothDataWriteManager.write(
                device?.model,
                "${CMD_BA56}$mode",
                sn
            )
        }
    }

    inner class Query {
        init {
            if (BleManager.getInstance().isConnect()) {
                sendBleInfoOnConnect()
            }
        }

        private fun sendBleInfoOnConnect() {
            device?.sn?.let { sn ->
                if (!BuildConfig.IS_SUPPORT_QUERY) return
                val tracks =
                    listOf("AA16", "AA04", "AA03", "AA07", "AA05", "AA22", "AA51", "AA0F", "AA43")
                tracks.forEach { track ->
                    if (!isSupportQuery(track)) return@forEach
                    BluetoothDataWriteManager.write(device?.model, track, sn)
                }
            }
        }

    }


    inner class ResultHandle {
        fun onRapidSettingData(value: String) {
            Debug.logDebug("onGetRapidSettingData = $value")
            dismissDialog()
            // Removing refreshTask stops the 6 s timeout posted when the command was sent.
            getMainHandler().removeCallbacks(refreshTask)
            // A reply ending in 01 flips slot 4. One ending in 00 shows the failure popup. Any
            // other ending only refreshes the row.
            if (value.endsWith("01")) {
                functionManager.switchFunctions[4]?.let {
                    // Throws ClassCastException if slot 4 holds anything other than a
                    // SwitchFunctionHolder.
                    val holder = it as SwitchFunctionHolder
                    // This inverts the stored state instead of setting it, so each successful
                    // reply must match exactly one requested change.
                    holder.isSelected = !holder.isSelected
                }
            } else if (value.endsWith("00")) {
                PopWindowUtils.showSetFieldPopWindow(requireContext())
                reportSetFailedOf("AA50", "00")
            }
            functionManager.refreshSwitchItem(4, this@EarphoneFunctionShowFragmentNewUI)
        }
    }
}
