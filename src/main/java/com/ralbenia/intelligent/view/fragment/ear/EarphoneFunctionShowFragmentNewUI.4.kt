package com.ralbenia.intelligent.view.fragment.ear

import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.AppMarketUtils
import com.base.baseus.utils.Utils
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ProductPropertyBean
import com.valvodex.model.control.QuestionActivityBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.utils.AppInstalledUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.viewmodel.PanoramicSoundViewModel
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.JvmField

class EarphoneFunctionShowFragmentNewUI : LazyFragment<BaseModel,BasePresenter<BaseView<Any>, BaseModel>>(), IEarFunctionShowCallBack.IUiCallBack,
    CallFindDialog1.BtnClickListener {
    private val tag = EarphoneFunctionShowFragmentNewUI::class.java.simpleName
    private lateinit var presenterCallback: IEarFunctionShowCallBack.IPresenterCallback
    private var isInitialized: Boolean = false

    private var firmwareVersion: String? = null
    private var currentVersion: String? = null
    private var firmwareInfo: FirmwareInfoBean? = null
    private var devicesDTO: HomeAllBean.DevicesDTO? = null
    private lateinit var viewBindings: FragmentEarphoneFunctionShowNewBinding
    private var hasPendingRequest: Boolean = false
    private var questionBean: QuestionActivityBean? = null
    //电池level
    private fun updateBatteryLevels(batteryLevel: String) {
        // This early return is needed because an empty string would split into one empty part, and
        // toInt() cannot parse that.
        if (TextUtils.isEmpty(batteryLevel)) {
            return
        }
        // Takes a dash-separated string such as "80-75": the first part becomes mainPower 80 and
        // the second rightPower 75. A missing part stays at -1, so "80" gives mainPower 80 and
        // rightPower -1.
        val arr = batteryLevel.split("-").toTypedArray()
        var mainPower = -1
        if (arr.isNotEmpty()){
            mainPower = arr[0].toInt()
        }
        var rightPower = -1
        if (arr.size > 1) rightPower = arr[1].toInt()
        // Which values are used depends on the holder type. Type0 takes only the right value,
        // Type1 only the main value, and Type2 takes the first part as left and the second as
        // right. A null holder updates nothing.
        when (batteryHolder) {
            is BatteryHolder.Type0 -> {
                (batteryHolder as BatteryHolder.Type0).setRight(rightPower)
            }
            is BatteryHolder.Type1 -> {
                (batteryHolder as BatteryHolder.Type1).setMain(mainPower)
            }
            is BatteryHolder.Type2 -> {
                (batteryHolder as BatteryHolder.Type2).setLeft(mainPower)
                (batteryHolder as BatteryHolder.Type2).setRight(rightPower)
            }
        }
        syncEarConnectState()
    }

    private val batteryManager by lazy {
        BatteryManger()
    }

    private val query: Query = Query()

    private val resultHandle: ResultHandle = ResultHandle()

    var batteryHolder: BatteryHolder? = null

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    private val panoramicSoundViewModel: PanoramicSoundViewModel by lazy {
        // This ViewModel is scoped to the activity, so every fragment in that activity shares the
        // same instance.
        ViewModelProvider(requireActivity()).get(PanoramicSoundViewModel::class.java)
    }

    fun switchToType6() {
        switchToType(6)
    }

    fun createSpatialHolder(): SpatialSoundHolder {
        return SpatialSoundHolder(false, null)
    }

    private fun getBatteryManager(): BatteryManger {
        return batteryManager
    }

    fun createSpatialSoundManager(): SpatialSoundManger {
        return SpatialSoundManger()
    }

    fun createEmptyList(): MutableList<Any> {
        return mutableListOf<Any>()
    }

    /**
     * This runs from timeoutRunnable. It clears hasPendingRequest so a new request can be sent,
     * and it reports the failure for earCode with error type "FF".
     */
    private fun handleDeviceUnresponsive() {
        dismissDialog()
        toastShow(R.string.str_device_unresponsive)
        hasPendingRequest = false
        reportSetFailed(earCode, "FF")
    }


    private fun launchSportApp() {
        try {
            val intent = requireContext().packageManager
                .getLaunchIntentForPackage("com.ximalayaos.app.sport")
            // getLaunchIntentForPackage returns null when the package has no launch activity, and
            // then nothing is started.
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkFirmwareUpdate(version: String) {
        // A version request is sent only when the first digit parses to zero or more and the
        // device has a model.
        if (getEarHeadSetViewModel().parseFirstDigit(version) >= 0) {
            devicesDTO?.model?.let {
                getEarHeadSetViewModel().requestVersion(it, firmwareVersion)
            }
        }
    }

    fun createNoiseReducePopWindow(): NoiseReducePopWindow {
        return NoiseReducePopWindow(
            getMainHandler(),
            requireActivity(),
            ::switchToType,
            ::toggleMovie
        )
    }

    private var connectionReceiver: BroadcastReceiver? = null

    private var disposable: Disposable? = null

    private fun releaseResources() {
        // The receiver is cleared after unregistering so that a second call skips it, because
        // unregistering twice throws IllegalArgumentException.
        if (connectionReceiver != null) {
            activity?.unregisterReceiver(
                connectionReceiver!!)
            connectionReceiver = null
        }
        disposable?.dispose()
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onServiceCenterClick(view: View) {
        devicesDTO?.let {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", it.name)
                .withString("p_webview_url", NetWorkApi.buildUseInfoUrl(it))
                .navigation()
        }
    }

    private fun showXimalayaPopup(view: View) {
        val popWindow = ValvoDexNewUIPopWindow(
            requireContext(),
            PopWindowType.FullContentBtnPopWindow(
                resources.getString(R.string.str_to_ximalaya),
                productProperty?.tip,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                { dismissPopup(it) },
                { onOpenSportClick(it) },
                PopWindowPar(Gravity.CENTER, false, false), null, { alignContentLeft(it) })
        )
        popWindow.showPopup()
    }

    fun dismissPopup(it: BasePopupView) {
        it.dismiss()
    }

    private fun onOpenSportClick(it: BasePopupView) {
        it.dismiss()
        // If the app is neither installed nor available, the fallback opens xmlyUrl instead. A
        // null url or a missing handler throws, and the catch below absorbs it.
        if (AppInstalledUtil.isAppInstalled("com.ximalayaos.app.sport") || AppMarketUtils.isAppAvailable("com.ximalayaos.app.sport")) {
            launchSportApp()
        } else {
            try {
                val uri = Uri.parse(productProperty?.xmlyUrl)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun alignContentLeft(view: View) {
        // If the layout has no tv_content view, it is left unchanged.
        view.findViewById<TextView>(R.id.tv_content)?.gravity = Gravity.LEFT
    }

    private var productProperty: ProductPropertyBean? = null
    private fun requestProductProperty() {
        // mControlServices must be injected through @Autowired before this call, or the !! throws.
        // bindToLifecycle ties the subscription to this fragment's lifecycle.
        mControlServices!!.getDeviceStatus(devicesDTO?.model)
            .compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<ProductPropertyBean>() {
                override fun onSuccess(bean: ProductPropertyBean?) {
                    Logger.d(
                        "$tag === getProductProperty model:${bean?.tip}" +
                                ",state:${bean?.xmlyUrl}"
                    )
                    productProperty = bean
                    // The Ximalaya icon is shown only when both tip and xmlyUrl are non-empty.
                    // Nothing here hides it again.
                    if (productProperty?.tip != null && productProperty?.tip!!.isNotEmpty()) {
                        if (productProperty?.xmlyUrl != null && productProperty?.xmlyUrl!!.isNotEmpty()) {
                            viewBindings.ivXimalaya.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    Logger.d("$tag === getProductProperty onError : $ex")
                }
            })
    }

    private fun observeLiveData() {
        getEarHeadSetViewModel().getRequest().getFirmwareInfoLiveData().observe(this, Observer {
            onFirmwareInfoChanged(it)
        })
        getEarHeadSetViewModel().getRequest().getToastLiveData().observe(this, Observer {
            showToastMessage(it)
        })
    }

    fun onFirmwareInfoChanged(info: FirmwareInfoBean?) {
        // A null value is ignored, so the last known firmwareInfo is kept. The upgrade notice
        // appears only when the versions are compatible.
        if (info != null) {
            firmwareInfo = info
            if (getEarHeadSetViewModel().isVersionCompatible(devicesDTO?.model, firmwareInfo?.versionName, currentVersion)) {
                showUpgradeNotice(firmwareInfo!!)
            }
        }
    }

    fun showToastMessage(message: String) {
        toastShow(message)
    }

    private var earCode:String? = null
    private var defaultCode: String? = null
    private fun reportSetFailed(operationCode: String?, errorType: String?) {
        EarSetFailedUtil.reportDeviceSettingEvent(
            devicesDTO?.model,
            devicesDTO?.sn,
            operationCode,
            errorType
        )
    }

    private val timeoutRunnable = Runnable {
        handleDeviceUnresponsive()
    }
    private fun isShowBindDialog3(): Boolean {
        if (devicesDTO == null)
            return false
        // The check uses "== true" so that a null sn does not return false here.
        if (devicesDTO?.sn?.isEmpty() == true)
            return false
        Logger.d("$tag === isShowBindDialog() model : ${devicesDTO?.model}" +
                " sn:${devicesDTO?.sn}")
        Logger.d("$tag === isShowBindDialog() !MMKVUtils.getBoolean(MMKVContsants.ELI_BING+devicesDTO?.model) : ${!MMKVUtils.getBoolean("bli_bind_" + devicesDTO?.model)}")
        if (!DeviceManager.isBindSupported(devicesDTO?.model) || !Utils.isBindAvailable())
            return false
        // Returns true only when the device supports binding, binding is available, and the
        // per-model "bli_bind_" flag is not yet set. A null sn passes the empty check above.
        if (!MMKVUtils.getBoolean("bli_bind_" + devicesDTO?.model))
            return true
        return false
    }

    private var bindShown: Boolean = false

}
