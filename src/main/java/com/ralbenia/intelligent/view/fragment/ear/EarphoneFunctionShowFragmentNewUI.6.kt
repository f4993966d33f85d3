package com.ralbenia.intelligent.view.fragment.ear

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.FileUtils
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.utils.getMainHandler
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.activity.SleepHelperActivity
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityNewUi
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
                                          IEarFunctionShowCallBack.IUiCallBack,
                                          CallFindDialog1.BtnClickListener {

    companion object {
        private const val ALARM_REQUEST = 11
    }

    private lateinit var viewBindings: FragmentEarphoneFunctionShowNewBinding

    var device: HomeAllBean.DevicesDTO? = null

    private var batteryHolder: BatteryHolder? = null

    private var enabled: Boolean = false

    /**
     * Clears the pending flag when the delay posted by onSpatialSoundSelected runs out, so a
     * request with no reply blocks for at most 6 s.
     */
    private val timeoutRunnable = Runnable {
        hasPendingRequest = false
    }

    private var hasPendingRequest = false
    private var firmwareVersion: String = ""
    private var earCode: String = ""
    private var defaultCode: String? = null

    override fun onInitView(bundle: Bundle?) {
        viewBindings = FragmentEarphoneFunctionShowNewBinding.bind(rootView)
        // The @Subscribe handlers below receive events on the main thread once registered here.
        EventBus.getDefault().register(this)

        viewBindings.ivBack.setOnClickListener { view -> onBackClick(view) }
        viewBindings.ivCustomerService.setOnClickListener { view -> onCustomerServiceClick(view) }
        viewBindings.ivXimalaya.setOnClickListener { view -> onXimalayaClick(view) }
    }

    override fun onResume() {
        super.onResume()
        // Only an open popup re-requests its status on resume.
        if (noiseReducePopWindow.isShowing()) {
            noiseReducePopWindow.requestStatus()
        }
        // Only an open atmosphere popup registers its connect callback again on resume.
        if (atmospherePopWindow.isPopupShowing()) {
            atmospherePopWindow.registerConnectCallback()
        }
    }

    fun onSpatialSoundSelected(spatialSoundDataHolder: SpatialSoundDataHolder, position: Int) {
        // Mode changes need both earbuds connected; otherwise only a toast is shown, nothing is
        // sent and the pending flag stays as it was.
        if (DeviceInfoModule.getInstance().isDoubleEarConnect.not()) {
            toastShow(R.string.double_connect_can_set)
            return
        }
        hasPendingRequest = true
        // Throws if device is not set yet, so it must be assigned before any selection can happen.
        val device = device!!
        panoramicSoundViewModel().setPanoramicSoundMode(device.sn, spatialSoundDataHolder.soundType)
        showDialog()
        spatialSoundHolder.setSelectPosition(position)
        earCode = "BA43"
        // 6 * 1000L = 6000 ms until timeoutRunnable resets hasPendingRequest.
        getMainHandler().postDelayed(timeoutRunnable, 6 * 1000L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        // Only a download for this device's model replaces the icon.
        if (resDownloadStateBean.model == device?.model) {
            viewBindings.singleEarIv.setImageBitmap(
                FileUtils.loadCachedBitmap(
                    requireContext(),
                    device?.model ?: "",
                    "device_icon.png"
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reset(data: Pair<String, String>) {
        if (device?.sn == data.first && data.second == "restory_finish_flag") {

        }
        // Runs for every Pair<String, String> event, whatever the serial or flag.
        noiseReducePopWindow.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        viewBindings.tvDeviceName.text = resetNameBean.name
    }

    /**
     * Visibility depends on the battery variant: Type0 checks right, Type1 main, Type2 either
     * side. A level of 0 or no holder at all gives false.
     */
    override fun isFunctionShown(): Boolean {
        return when (val holder = batteryHolder) {
            is BatteryHolder.Type0 -> holder.right > 0
            is BatteryHolder.Type1 -> holder.main > 0
            is BatteryHolder.Type2 -> holder.left > 0 || holder.right > 0
            else -> false
        }
    }

    fun onFunctionClick(position: Int) {
        // Clicks are ignored until enabled is true.
        if (enabled.not()) {
            return
        }
        when (position) {
            1 -> {
                val intent =
                    Intent(requireActivity(), EarEqDefaultRegulationActivityNewUi::class.java)
                if (DeviceManager.isSupportBassBoost(device?.model)) {
                    // 1 only when an entry of type 8 exists and is selected; a missing entry
                    // counts as 0. The extra is added only for models that support bass boost.
                    val hasBassBoost = spatialFunctionList.firstOrNull { it.type == 8 }
                        ?.takeIf { it.isSelected } != null
                    intent.putExtra("bass_boost_state", if (hasBassBoost) 1 else 0)
                }
                intent.putExtra("sleep_model_STATE", headSetViewModel().isOpen)
                intent.putExtra("eq_channel", defaultCode)
                // The result comes back under ALARM_REQUEST (11).
                startActivityForResult(intent, ALARM_REQUEST)
            }

            2 -> {
                if (DeviceManager.isNoiseReduceNeedVersion(device!!.model)) {
                    // For models that need a version, the popup does not open until
                    // firmwareVersion is known.
                    if (firmwareVersion.isEmpty()) {
                        return
                    }
                    noiseReducePopWindow.setVersionStr(firmwareVersion)
                }
                noiseReducePopWindow.showPopup()
            }

            3 -> {
                BuriedPointUtils.onGestureClick()
                StatSDKWrapper.init(activity)
                    .logEventWithExtra(device?.model,
                        device?.sn,
                        CommonEvent(System.currentTimeMillis(), "app_gesture"))

                ARouter.getInstance()
                    .build("/control_center/activities/GestureShowMainActivity")
                    .withBoolean("param_isSupportPanoramicSound",
                        spatialSoundHolder.isSupportPanoramicSound())
                    .withString("current_version_flag", firmwareVersion)
                    .navigation(activity, 1005)
            }

            4 -> {
                atmospherePopWindow.displayPopup()
            }

            5 -> {
                atmospherePopWindow.displayPopup()
            }

            6 -> {
                startActivity(Intent(requireActivity(), SleepHelperActivity::class.java))
            }
        }
    }

    inner class Query {

        fun queryPanoramicSound(): HomeAllBean.DevicesDTO? {
            // Each query sends nothing and returns null without a device; otherwise it returns the
            // device whose serial and model were sent.
            val sn = device ?: return null
            panoramicSoundViewModel().queryPanoramicSound(sn.sn, sn.model)
            return sn
        }

        fun queryEachConnect(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().queryEachConnect(sn.sn, sn.model)
            return sn
        }

        fun sendBa49(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa49(sn.sn, sn.model)
            return sn
        }

        fun sendBa01() {
            // Throws if device is null, unlike the queries that return null.
            BluetoothDataWriteManager.write(device!!.model, "BA01", device!!.sn)
        }

        fun sendBa02() {
            BluetoothDataWriteManager.write(device!!.model, "BA02", device!!.sn)
        }

        fun syncGestureState(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().syncGestureState(sn.delayMode, sn.sn, sn.model)
            return sn
        }

        fun sendDeviceStatusQuery(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().queryDeviceStatus(sn.sn, sn.model)
            return sn
        }

        fun sendBa40(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa40(sn.sn, sn.model)
            return sn
        }

        fun sendBa51(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            // Reads the current device again for the command arguments
            earHeadSetViewModel().writeBa51(device?.sn!!, device?.model)
            return sn
        }

        fun sendBa19(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa19(sn.sn, sn.model)
            return sn
        }

        fun sendBa53(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa53(sn.sn, sn.model)
            return sn
        }

        fun writeGestureData(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeGestureData(sn.sn, sn.model)
            return sn
        }

        fun sendBa55(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa55(sn.sn, sn.model)
            return sn
        }

        fun sendBa90(): HomeAllBean.DevicesDTO? {
            val sn = device ?: return null
            earHeadSetViewModel().writeBa90(sn.sn, sn.model)
            return sn
        }

        /**
         * Returns null when presenterCallback is null.
         */
        fun registerReceiver() = presenterCallback?.registerReceiver()

        fun unregisterReceiver() = presenterCallback?.unregisterReceiver()

        fun hideFunction() = presenterCallback?.hideFunction()

        fun showFunction() = presenterCallback?.showFunction()

    }

    inner class ResultHandle {

        fun onGetSleepHelper(data: String) {
            Debug.logDebug("onGetSleepHelper= $data")
            // Needs at least 6 characters; characters 4 and 5 equal to "01" mean open, e.g.
            // "xxxx01" gives true. Shorter data leaves isOpen unchanged.
            val result = data.takeIf { it.length >= 6 }
            if (result != null) {
                earHeadSetViewModel().apply {
                    this.isOpen = result.substring(4, 6) == "01"
                }
            }
        }

        fun updateSpatialSelect(
            ui: EarphoneFunctionShowFragmentNewUI,
            ref: Ref.IntRef,
        ) {
            // ref.element holds a mode, which is turned into a selector index.
            ui.viewBindings.spatialSoundSelector.setSelect(
                ui.spatialSoundManager.indexOfMode(ref.element))
        }


    }

}
