/*
 * Runs the multi-device PO flow for an energy storage device. It plays a connection video and
 * waits for a confirm checkbox, then starts the process through NRGPOViewModel and redraws the
 * screen for each status code the view model publishes. BLE data reaches the view model in two
 * ways: a NRGBleBroadcastReceiver registered with it, and EventBus events forwarded by
 * onSubscribeNrgStorageBleEvent. Leaving while PO is running hands the chosen device list back to
 * the caller with result code 37. Completion closes this screen and NRGStorageMainActivity.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseBleActivity
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.NRGPOViewModel
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle

@Route(extras = 2, name = "储能并机页面", path = "/control_center/activities/NRGStartPoActivity")
class NRGStartPoActivity : BaseBleActivity(R.layout.activity_po_devices) {
    /**
     * Built from the activity's own store, factory and creation extras. The view model is created
     * on the first read of poViewModel and the same instance is returned after that.
     */
    private val viewModelLazy = ViewModelLazy(NRGPOViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val poViewModel
        get() = viewModelLazy.value

    /**
     * All of these are bound in initView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var stepGroup: Group
    private lateinit var poingGroup: Group
    private lateinit var videoView: MyVideoView
    private lateinit var xinText: TextView
    private lateinit var firstStepOtherText: TextView
    private lateinit var secondSelectImage: ImageView
    private lateinit var secondSelectText: TextView
    private lateinit var nextButton: RoundTextView
    private lateinit var poIngImage: ImageView
    private lateinit var waitingTimeText: TextView
    private lateinit var poWaitProgressBar: ProgressBar
    private lateinit var confirmCountText: TextView
    private lateinit var devicePoIngText: TextView

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        stepGroup = findViewById(R.id.gr_step)
        poingGroup = findViewById(R.id.gr_po_ing)
        videoView = findViewById(R.id.videoview)
        xinText = findViewById(R.id.tv_xin)
        firstStepOtherText = findViewById(R.id.first_step_other)
        secondSelectImage = findViewById(R.id.iv_second_select)
        secondSelectText = findViewById(R.id.tv_second_select)
        nextButton = findViewById(R.id.next)
        poIngImage = findViewById(R.id.iv_po_ing)
        waitingTimeText = findViewById(R.id.tv_waiting_time)
        poWaitProgressBar = findViewById(R.id.pb_po_wait)
        confirmCountText = findViewById(R.id.tv_confirm_count)
        devicePoIngText = findViewById(R.id.tv_device_po_ing)

        toolbar.setRightVisible(false)
        toolbar.setTitle(getString(R.string.str_poing))
    }

    override fun initData() {
        // Observers follow the activity lifecycle, so updates stop once it is destroyed.
        poViewModel.poStatusWrap.liveData().observe(this, ::onPoStatusRefresh)
        poViewModel.poErrorWrap.liveData().observe(this, ::showPoFailDialog)
        poViewModel.getConnectStateLiveData().observe(this, ::onBleError)
    }

    override fun initObserver() {
        safeCall {
            // The device must be set before playConnectVideo below, because the video path is
            // built from deviceDto?.model.
            poViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

            // The extra is cast to ArrayList<POWrap> without a check and copied into a new mutable
            // list before it is stored. If the extra is absent, choicePoDevicesWrap is left
            // untouched.
            intent?.getSerializableExtra("ngr_list_key")?.let {
                (it as ArrayList<POWrap>).toMutableList().let { devices ->
                    poViewModel.choicePoDevicesWrap.setValue(devices)
                }
            }

            val list = listOf<BleViewModelV2>(poViewModel)
            // The receiver takes view models as varargs, so the single view model is wrapped in a
            // list and spread.
            NRGBleBroadcastReceiver(this, *list.toTypedArray()).register()

            playConnectVideo()
        }
    }


    override fun initListener() {
        toolbar.setOnLeftClickListener {
            showExitDialog()
        }
        // Tapping the label forwards to the image, so both toggle the same selection.
        secondSelectText.setOnClickListener {
            secondSelectImage.performClick()
        }
        secondSelectImage.setOnClickListener {
            // The tag holds the checkbox state. Only an Int tag of 0 selects: a null tag or any
            // other value takes the else branch, sets the tag to 0 and leaves next disabled. So
            // from a null tag, it takes two taps to enable next.
            val curTag = it.tag
            if (curTag == 0) {
                it.tag = 1
                it.setBackgroundResource(R.mipmap.ic_po_select)

                nextButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                nextButton.isEnabled = true
            } else {
                it.tag = 0
                it.setBackgroundResource(R.mipmap.ic_po_unselect)

                nextButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FFD1B3))
                nextButton.isEnabled = false
            }
        }
        // Starts the PO process. Status changes then arrive through poStatusWrap.
        nextButton.setTriggerClick {
            poViewModel.preparedPO()
        }
    }

    private fun showExitDialog() {
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
            this,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure),
            getString(R.string.str_has_out),
            getString(R.string.str_exit_po_tips),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    // Goes through the overridden onBackPressed, so the device list is returned if
                    // PO is still running.
                    onBackPressed()
                }
            }
        )
    }

    /**
     * The Int argument is ignored. Both the main storage screen and this one are finished.
     */
    private fun returnToMainAndFinish(int: Int) {
        AppManager.getInstance().finishActivityByClass(NRGStorageMainActivity::class.java)
        finish()
    }

    private fun stopVideo() {
        try {
            // Stop and release happen only while the video is playing. Exceptions from the player
            // are swallowed, so a bad video state never stops the switch to the progress view.
            if (videoView.isPlaying()){
                videoView.stop()
                videoView.release()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The emitted value is unused. updateUiByStatus reads poStatusWrap.data again instead.
     */
    private fun onPoStatusRefresh(status: Int) {
        updateUiByStatus()
    }

    /**
     * errorMessage is not shown. The popup always shows fixed failure strings, and confirming it
     * leaves through onBackPressed.
     */
    private fun showPoFailDialog(errorMessage: String) {
        dismissDialog()
        PopWindowUtils.showContentWithBtnFlagAndTexts(this,
            getString(R.string.str_sure),
            resources.getString(R.string.str_po_fail),
            getString(R.string.str_pls_ac_interface),
            "", true
        ) { index ->
            onBackPressed()
        }
    }

    private fun onBleError(state: Int) {
        // State 2 is ignored. Any other state shows a failure dialog, but only while PO is
        // running.
        if (state == 2) {
            return
        }
        if (poViewModel.isPoRunning()) {
            PopWindowUtils.showContentWithBtnFlagAndTexts(this,
                getString(R.string.str_sure),
                resources.getString(R.string.str_po_fail),
                getString(R.string.str_ble_erro), null, true
            ) { index ->
                onBackPressed()
            }
        }
    }

    private fun updateUiByStatus() {
        // Codes 8 to 128 only log. 0 shows the step views, 1 swaps to the progress views, 256
        // shows a count and 1024 shows success. Any other value does nothing.
        when (poViewModel.poStatusWrap.data) {
            0 -> { //开始并机
                stepGroup.visibility = View.VISIBLE
                poingGroup.visibility = View.GONE
            }
            8 -> { //开始并机自检
                Logger.d("开始并机自检")
            }
            16 -> { //检查电流输入信号
                Logger.d("检查电流输入信号")
            }
            32 -> { //关闭并机头部自检
                Logger.d("关闭并机头部自检出错")
            }
            64 -> { //检查并机链尾部电流输出
                Logger.d("检查并机链尾部电流输出")
            }
            128 -> { //依次写入并机设备顺序
                Logger.d("依次写入并机设备顺序")
            }
            256 -> { //确认并机设备总数
                // Fills the format string with poProgressIndexWrap.data; for example, an index of
                // 3 is inserted into str_confirm_count.
                confirmCountText.text = String.format(ContextCompatUtils.getString(R.string.str_confirm_count),
                    poViewModel.poProgressIndexWrap.data)
            }
            1 -> { //并机进行中
                stepGroup.visibility = View.GONE
                stopVideo()
                poingGroup.visibility = View.VISIBLE
                // The GIF is read from a cache file keyed by device model. An empty model is used
                // when deviceDto or its model is null.
                GlideUtil.loadGifFromFile(applicationContext,
                    FileUtils.getCachedFile(BaseApplication.getAppContext(), poViewModel.deviceDto?.model ?: "",
                        "energy_storage_po_progress.gif"), poIngImage, true)
            }
            1024 -> { //并机完成
                confirmCountText.text = resources.getString(R.string.str_po_success)
                PopWindowUtils.showContentWithBtn(
                    this,
                    getString(R.string.str_sure),
                    getString(R.string.str_po_success),
                    null
                ) {
                    // The popup's Int is passed through but returnToMainAndFinish ignores it.
                    returnToMainAndFinish(it)
                }
            }
            else -> {}
        }

    }

    private fun playConnectVideo() {
        // Loops the connection video from the cache path for the current device model.
        videoView.playVideo(
            FileUtils.buildCachePath(this, poViewModel.deviceDto?.model, "energy_storage_po_connect_each_other.mp4"),
            true
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeNrgStorageBleEvent(it: ErgStorageBleEvent) {
        // Delivered on the main thread. Each event's data and serial number go to the view model,
        // which updates the status LiveData observed in initData.
        poViewModel.onDataForSn(it.data, it.sn)
    }

    override fun onBackPressed() {
        // While running, the current device list is returned with result code 37 so the caller can
        // restore the selection. Otherwise no result is set.
        if (poViewModel.isPoRunning()) {
            val intent = Intent()
            val list = poViewModel.choicePoDevicesWrap.data
            intent.putExtra("ngr_list_key", list as ArrayList<POWrap>)
            setResult(37, intent)
        }

        // Always called, so the activity closes in both branches.
        super.onBackPressed()
    }
}
