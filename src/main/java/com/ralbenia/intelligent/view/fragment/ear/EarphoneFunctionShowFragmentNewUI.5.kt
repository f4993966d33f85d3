package com.ralbenia.intelligent.view.fragment.ear

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.QuestionActivityBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarFunctionShowPresenter
import com.ralbenia.intelligent.view.viewmodel.EarHeadSetViewModel
import com.orhanobut.logger.Logger
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Earphone function screen. It sends Bluetooth commands for call and find, and routes device
 * responses to ResultHandle by response code.
 */
class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), IEarFunctionShowCallBack.IUiCallBack,
    CallFindDialog1.BtnClickListener {

    var callFindDialog: CallFindDialog1? = null
    lateinit var viewBindings: FragmentEarphoneFunctionShowNewBinding
    var device: HomeAllBean.DevicesDTO? = null
    var batteryHolder: BatteryHolder? = null
    var presenterCallback: IEarFunctionShowCallBack.IPresenterCallback? = null

    var questionBean: QuestionActivityBean? = null
    private var isFirstLoad = false
    private var enabled: Boolean = false
    private var dualBassEnabled: Boolean = false
    /**
     * The holder reads viewBindings on first access, so getSpatialSoundHolder() must not run
     * before viewBindings is assigned, or the lateinit access throws.
     */
    private val spatialSoundHolder = lazy {
        SpatialSoundHolder(
            ivOpen = viewBindings.ivOpen,
        )
    }
    var moduleId: String? = null
    var powerType: String? = null
    private val logTag: String = this::class.java.simpleName
    private val callManager = lazy { CallManager() }
    private val batteryManager by lazy { BatteryManger() }
    private val functionManager = lazy { FunctionManager() }
    private val spatialSoundManager = lazy { SpatialSoundManger() }
    private val sleepHelperManager = lazy { SleepHelperManager() }
    /**
     * The spatial function list is built once, on first call, and the same list is returned
     * afterwards.
     */
    private val deviceManagerLazy = lazy { getSpatialSoundManager().getSpatialFunctionList() }
    /**
     * Unlike the other managers, this map is read while the fragment is constructed, so
     * FunctionManager is created with the fragment rather than on first use.
     */
    private val functionMap = getFunctionManager().getFunctionMap()
    private val featureList = lazy {
        getFunctionManager().getFunctionList()
    }

    private val earHeadSetViewModel = lazy { EarHeadSetViewModel() }
    private val panoramicSoundViewModel by lazy { PanoramicSoundViewModel() }
    val query = Query()
    val setting = Setting()
    val resultHandle = ResultHandle()

    private val atmospherePopWindow = lazy { AtmosphereSettingPopWindow(mContext) }
    private val noiseReducePopWindow = lazy { NoiseReducePopWindow(mContext) }

    var defaultCode: String? = null

    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    private fun postActivity() {
        // Needs mControlServices injected and a non-null device, or the !! throws. The
        // subscription is bound to the fragment lifecycle.
        mControlServices!!.verifyDeviceSecret(questionBean?.id, device!!.sn)
            .compose(this.bindToLifecycle()).subscribe(object : RxSubscriber<EmptyBean?>() {
                override fun onSuccess(t: EmptyBean?) {
                    Logger.d("$tag: postActivity success")
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d(tag + ": postActivity error:" + ex?.ErrorMsg)
                }
            })
    }

    /**
     * Returns true only when the stored version for this sn parses as an integer strictly above
     * 2008. For example, "2009" gives true and "2008" gives false. An empty, missing or
     * non-numeric value gives false.
     */
    fun isBassVersionAbove2008(): Boolean {
        val versionStr = MMKVUtils.getString("dev_version" + device?.sn)
        Log.d(logTag, "showBass_one_plus_three_item version : $versionStr")
        if (TextUtils.isEmpty(versionStr)) {
            return false
        }
        var versionNumber = 0
        try {
            versionNumber = Integer.parseInt(versionStr!!)
            Log.d(logTag, "showBass_one_plus_three_item versionNumber : $versionNumber")
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return versionNumber > 2008
    }

    /**
     * title is a string resource id. onConfirm is passed through runCallback as the popup's
     * listener.
     */
    fun showConfirmDialog(title: Int, onConfirm: () -> Unit) {
        BasePopWindowManager.showFullContentSinglePopup(
            activity, getString(title), null,
            getString(R.string.str_cancel), getString(R.string.str_sure),
            lis = { runCallback(onConfirm) })
    }

    fun getAtmosphereSettingPopWindow(): AtmosphereSettingPopWindow {
        return atmospherePopWindow.value
    }

    fun getCallManager(): CallManager {
        return callManager.value
    }

    fun getEarHeadSetViewModel(): EarHeadSetViewModel {
        return earHeadSetViewModel.value
    }

    fun getFunctionManager(): FunctionManager {
        return functionManager.value
    }

    fun getFunctionList(): List<FunctionBean> {
        return featureList.value
    }

    fun getNoiseReducePopWindow(): NoiseReducePopWindow {
        return noiseReducePopWindow.value
    }

    fun getSleepHelperManager(): SleepHelperManager {
        return sleepHelperManager.value
    }

    fun getSpatialSoundHolder(): SpatialSoundHolder {
        return spatialSoundHolder.value
    }

    fun getSpatialSoundManager(): SpatialSoundManger {
        return spatialSoundManager.value
    }

    fun getSpatialFunctionList(): List<SpatialFunctionBean> {
        return deviceManagerLazy.value
    }

    fun getFunctionMap(): Map<Int, com.ralbenia.intelligent.view.fragment.ear.model.Function<*>> {
        return functionMap
    }

    // Writes the call command for the side given by typeSide (0, 1 or -1)
    override fun onCallStateChange(isCalling: Boolean, typeSide: Int) {
        // Nothing is written when the call state is not active. A typeSide other than 0, 1 or -1
        // writes nothing either.
        if (device == null || !isCalling) return
        when (typeSide) {
            0 -> {
                // The sn must be non-null here, or the !! throws.
                BluetoothDataWriteManager.write(device?.model, "BA100000", device?.sn!!)
            }
            1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100100", device?.sn!!)
            }
            -1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100200", device?.sn!!)
            }
        }
    }

    // Writes the find command for the side given by typeSide (0, 1 or -1)
    override fun onFindRequested(typeSide: Int) {
        if (device == null) return
        when(typeSide) {
            0 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100001", device?.sn!!)
            }
            1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100101", device?.sn!!)
            }
            -1 -> {
                BluetoothDataWriteManager.write(device?.model, "BA100201", device?.sn!!)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earphone_function_show_new
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun onDataCleared() {
    }

    fun initSpatialSound(showMovie: Boolean) {
        Log.d(logTag, "initSpatialSound------showMovie : $showMovie")
        // Requires a non-null device. In onEvent this runs only after the null check.
        getSpatialSoundManager().loadSpatialSounds(device!!.model, panoramicSoundViewModel, showMovie)
        getSpatialSoundManager().bindSpatialSound(viewBindings, getSpatialSoundHolder(), this)
        getSpatialSoundManager().setOnItemSelectedListener(spatialSoundItemListener(this))
    }

    fun isSpatialEnabled(): Boolean {
        return enabled
    }

    fun isMovieEnabled(): Boolean {
        return isFirstLoad
    }

    override fun lazyFetchData() {
    }


    fun isDualBassEnabled(): Boolean {
        return dualBassEnabled
    }

    override fun needRegisterEvent() = false


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 11 triggers a reload of both status and settings.
        if (requestCode == 11) {
            query.reloadStatus()
            query.reloadSettings()
        }
    }

    /**
     * The shared module is left marked as disconnected, with no double-ear connection, once this
     * screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeCall { releaseResources(this) }
        DeviceInfoModule.getInstance().isEarpodDisconnect = true
        DeviceInfoModule.getInstance().isDoubleEarConnect = false

        // This checks registration first, because this fragment may not be registered on EventBus
        // when it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Setup order: observers first, then the device snapshot. The header request, icon and dialog
     * are set up even when there is no device. Everything after the null check relies on the
     * device being present.
     */
    override fun onEvent() {
        observeLiveData()
        presenterCallback = EarFunctionShowPresenter()
        device = DeviceInfoModule.getInstance().currentDevice
        getEarHeadSetViewModel().requestByType(device?.model, device?.sn, defaultCode)
        viewBindings.singleEarIv.setImageBitmap(
            FileUtils.loadCachedBitmap(requireContext(), device?.model ?: "", "device_icon.png")
        )
        // The dialog is created with a possibly null model, because this runs before the null
        // check below.
        callFindDialog = CallFindDialog1(mContext, device?.model)
        callFindDialog!!.setBtnClickListener(this)
        if (device == null) return
        resetNickName(ResetNameBean(device!!.name))
        batteryHolder = batteryManager.createBatteryHolder(device!!)
        registerConnectionReceiver()
        (presenterCallback as EarFunctionShowPresenter).attachView(device, getMainHandler(), this)
        checkQueryType()
        getCallManager().updateCustomerServiceVisibility(viewBindings)
        getCallManager().updateCallEarVisibility(viewBindings, device!!.model)
        getCallManager().bindCallListeners(viewBindings, callFindDialog!!, device!!.model, this)
        getFunctionManager().updateFunctionLists(getFunctionList(), getSpatialFunctionList(), getSpatialSoundHolder(), device!!.model, resources, this)
        
        // Only "Valvodex Bass 1+" with a stored version above 2008 loads spatial sounds with the
        // movie option. Every other model loads them without it.
        if (device?.model == "Valvodex Bass 1+") {
            Log.d(logTag, "Valvodex Bass 1+ ,show: ${isBassVersionAbove2008()}")
            if (isBassVersionAbove2008()) {
                initSpatialSound(true)
            } else {
                initSpatialSound(false)
            }
        } else {
            initSpatialSound(false)
        }

        getFunctionManager().setupJumpList(viewBindings, getFunctionList(), resources)
        getFunctionManager().setupSwitchList(viewBindings, getSpatialFunctionList(), resources)

        getSleepHelperManager().bindSleepHelper(device!!.model, viewBindings)

        // Functions are enabled only when status is 1. Any other value disables them.
        setFunctionsEnabled(device!!.status == 1)
    }


    // Dispatches data of the current device by its four-character response code
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Only data whose sn matches the current device, ignoring case, is kept. With no device,
        // or another device's sn, nothing is dispatched.
        var data: String? = bean.data
        data = if (device != null) {
            if (device!!.sn.equals(
                    bean.sn, ignoreCase = true
                )
            ) data else null
        } else {
            null
        }
        // The apply block lets the handlers below be called on resultHandle as the receiver.
        data?.let { it1 ->
            resultHandle.apply {
                // The response code is the first four characters, so data must be at least four
                // characters long or substring throws. Codes not listed below are ignored.
                Logger.d("$logTag checkQueryType === hasRequestMtu 04 1 onGetData=" + it1.substring(0,4) + " ")
                when (it1.substring(0,4)) {
                    "AA21" -> {
                        Logger.d("$logTag 单击/双击/长按/三击查询返回EvenBus it.data = ${it1} ")
                        onGestureData(it1)
                    }
                    "AA27" -> {
                        onResponseAA27(it1)
                    }
                    "AA30" -> {
                        onEqData(it1)
                    }
                    "AA33" -> {
                        onResponseAA33(it1)
                    }
                    "AA40" -> {
                        onResponseAA40(it1)
                    }
                    "AA49" -> {
                        onResponseAA49(it1)
                    }
                    "AA62" -> {
                        onResponseAA62(it1)
                    }
                    "AA78" -> {
                        onResponseAA78(it1)
                    }
                    "AA90" -> {
                        onResponseAA90(it1)
                    }
                    "AA38" -> {
                        onResponseAA38(it1)
                    }
                    "AA39" -> {
                        onResponseAA39(it1)
                    }
                    "AA42" -> {
                        onResponseAA42(it1)
                    }
                    "AA43" -> {
                        onResponseAA43(it1)
                    }
                    "AA50" -> {
                        onResponseAA50(it1)
                    }
                    "AA51" -> {
                        onResponseAA51(it1)
                    }
                    "AA52" -> {
                        onResponseAA52(it1)
                    }
                    "AA53" -> {
                        onResponseAA53(it1)
                    }
                    "AA54" -> {
                        onResponseAA54(it1)
                    }
                    "AA55" -> {
                        onResponseAA55(it1)
                    }
                    "AA56" -> {
                        onResponseAA56(it1)
                    }
                    "AA57" -> {
                        onResponseAA57(it1)
                    }
                    "AA58" -> {
                        onResponseAA58(it1)
                    }
                }
            }
        }
    }

}
