/*
 * Shows a pairing guide screen for the headphone model held in DeviceInfoModule: it sets the title
 * and tip texts by model and shows a cached guide video or image. Setup runs from onInitView,
 * which binds the views, marks the scan screen as active and turns off BLE auto-connect. The Next
 * button stays disabled until the confirmation checkbox is ticked. Next then routes to the device
 * scan list and finishes. An EventBus handler redraws the guide when a resource download for the
 * same model is reported. The navigatingToAddDevice flag decides whether onDestroy clears the
 * scan-screen marker.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.ResDownloadStateBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityErrorGuideV2Binding
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/headphones/EarErrorGuideV2Activity")
class EarErrorGuideV2Activity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Prefix for Logger messages from this screen.
     */
    private val tag = "EarErrorGuideV2Activity"
    private var binding: ActivityErrorGuideV2Binding? = null
    var deviceModel: String? = ""
    var deviceName: String? = ""
    /**
     * Set only by the Next handler, before finish, so onDestroy can tell leaving for the scan list
     * apart from closing.
     */
    private var navigatingToAddDevice = false

    override fun getLayoutId(): Int {
        return R.layout.activity_error_guide_v2
    }

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        binding?.imBack?.setTriggerClick {
            onCloseClicked(it)
        }

        binding?.tvNext?.setTriggerClick {
            onAddDeviceClicked(it)
        }

        binding?.cbCompleted?.setOnCheckedChangeListener { buttonView, isChecked ->
            onConfirmCheckChanged(buttonView, isChecked)
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the root view already inflated from getLayoutId. It must run before initView,
        // because every view access goes through binding.
        binding = ActivityErrorGuideV2Binding.bind(findViewById(R.id.root_view))
        initView()
    }

    private fun initView() {
        deviceModel = DeviceInfoModule.getInstance().deviceModel
        deviceName = DeviceInfoModule.getInstance().deviceName
        binding?.tvTitle?.text = deviceName
        // Next starts disabled; only onConfirmCheckChanged turns it on.
        binding?.tvNext?.isEnabled = false
        binding?.tvPageTitle?.text = getPairingModeTips(deviceModel)
        binding?.tvPageContent?.text = getPairingPrepareTips(deviceModel)
        // This class sets isScanActivity back to false only in stopVideoAndResetScan; it does not
        // turn auto-connect back on.
        DeviceInfoModule.getInstance().isScanActivity = true
        Ble.getInstance().setAutoConnect(false)
        showGuidePage()
    }

    /**
     * Matches exact model strings to tip resources. A null or unlisted model gives an empty
     * string, which leaves the content text blank; for example "Valvodex Bass GH03" gives
     * str_pairing_prepare_tips_03.
     */
    fun getPairingPrepareTips(deviceModel: String?): String {
        if (deviceModel == null) {
            return ""
        }
        return when (deviceModel) {
            "Valvodex Bass BF1 Lite" -> getString(R.string.str_pairing_prepare_tips_02)

            "Valvodex Bass GH03" -> getString(R.string.str_pairing_prepare_tips_03)
            "Valvodex Bowie MC2 S \u5148\u950b\u7248", "Valvodex Bowie MC2 NC", "Valvodex Bowie MC2 S" -> getString(R.string.str_pairing_prepare_tips)
            "Valvodex Bass WM01s", "Valvodex Bass WM02s", "Valvodex Bass BS2 NC", "Valvodex Bass BC2s", "Valvodex Bass BC2",
            "Valvodex Bass BP1 Ultra", "Valvodex Bass EP10 Ultra", "Valvodex FloClip", "Valvodex Bowie M4s", "Valvodex Flopods air" -> getString(
                R.string.str_pairing_prepare_tips_01
            )
            "Valvodex Sleep SK1" -> getString(R.string.str_sleepclock_add_tip)
            else -> ""
        }
    }


    /**
     * Both branches return str_pairing_mode, so every model, null included, gets the same page
     * title.
     */
    fun getPairingModeTips(deviceModel: String?): String {
        return when (deviceModel) {
            "Valvodex Bowie MC2 S", "Valvodex Bowie MC2 S \u5148\u950b\u7248" -> getString(R.string.str_pairing_mode)
            else -> getString(R.string.str_pairing_mode)
        }
    }

    /**
     * Picks the media from the per-model cache: a cached video first, then a cached image. When
     * neither file exists it still plays the video cache path and leaves both views' visibility as
     * it was.
     */
    fun showGuidePage() {
        if (FileUtils.hasCachedFile(this, deviceModel, "device_guide_video.mp4")) {
            val targetPath = FileUtils.buildCachePath(this, deviceModel, "device_guide_video.mp4")
            Logger.d("$tag showGuidePageView path = $targetPath")
            binding?.videoGuide?.visibility = View.VISIBLE
            binding?.ivGuide?.visibility = View.INVISIBLE
            binding?.videoGuide?.playVideo(targetPath,true)
        } else if (FileUtils.hasCachedFile(this, deviceModel, "device_guide_img.png")) {
            binding?.videoGuide?.visibility = View.INVISIBLE
            binding?.ivGuide?.visibility = View.VISIBLE
            binding?.ivGuide?.setImageBitmap(FileUtils.loadCachedBitmap(this, deviceModel, "device_guide_img.png"))
        } else {
            val targetPath = FileUtils.buildCachePath(this, deviceModel, "device_guide_video.mp4")
            binding?.videoGuide?.playVideo(targetPath, true)
        }
    }

    /**
     * Runs on the main thread and reacts only to events whose model equals deviceModel. A null
     * event or another model is ignored, and a match re-runs showGuidePage so newly cached media
     * can appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        if (resDownloadStateBean == null) {
            return
        }
        if (deviceModel == resDownloadStateBean.model) {
            showGuidePage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.runSafely {
            stopVideoAndResetScan()
        }
    }

    private fun stopVideoAndResetScan() {
        // The player is stopped and released only while it is playing.
        binding?.videoGuide?.let {
            if (it.isPlaying()) {
                it.stop()
                it.release()
            }
        }
        // When leaving through Next, the scan-screen marker stays true for the scan list; back or
        // close clears it.
        if (!navigatingToAddDevice) {
            DeviceInfoModule.getInstance().isScanActivity = false
        }
    }

    private fun onCloseClicked(view: ImageView) {
        finish()
    }

    private fun onAddDeviceClicked(view: TextView) {
        // Must be set before finish, because the destroy path reads this flag.
        navigatingToAddDevice = true
        ARouter.getInstance()
            .build("/control_center/activities/AddDeviceScanListActivity")
            .navigation()
        finish()
    }

    private fun onConfirmCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unticking the checkbox disables Next again.
        binding?.tvNext?.isEnabled = isChecked
    }
}
