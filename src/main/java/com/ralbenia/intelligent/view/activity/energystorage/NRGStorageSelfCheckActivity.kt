/*
 * Runs a device self-check for an energy storage unit over BLE and shows its firmware versions.
 * Raw BLE payloads arrive as EventBus events and go to NRGViewModel, and the activity redraws from
 * that view model's LiveData for the versions, the self-check state and four error sets. The
 * self-check state is an int: 0 is before the check, 1 is checking, 2 is success and 3 is error,
 * and updateSelfCheckState shows the view group for it. After the user confirms, a coroutine moves
 * the progress bar for about five seconds and then sets success, unless an error reply has already
 * set state 3. The four error observers share errorBean, and showErrorInfo reads all of it to
 * choose one message.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.utils.TextUtils
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.NrgErrorBean
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.flyco.roundview.RoundTextView
import com.yqritc.scalablevideoview.ScalableType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(extras = 2, path = "/control_center/activities/NGRStorageSelfCheckActivity", name = "设备自检页面")
class NRGStorageSelfCheckActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var videoView: MyVideoView

    private lateinit var chargingVersionText: TextView
    private lateinit var dcVersionText: TextView
    private lateinit var bluetoothVersionText: TextView
    private lateinit var protectVersionText: TextView
    private lateinit var contravariantVersionText: TextView
    private lateinit var bmsVersionText: TextView
    private lateinit var startSelfCheckButton: RoundTextView
    private lateinit var selfCheckPbText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var deviceErrorText: TextView
    private lateinit var selfCheckPreGroup: Group
    private lateinit var selfCheckingGroup: Group
    private lateinit var selfCheckSuccessGroup: Group
    private lateinit var selfCheckErrorGroup: Group

    /**
     * Stays null until showCancelDialog first runs. It is kept so that reaching state 2 or 3 can
     * close a cancel prompt that is still open.
     */
    private var cancelPopWindow: ContentWithBtnPopWindow? = null
    private val viewModel: NRGViewModel by viewModels()

    /**
     * Holds the latest four error sets together. Each observer replaces only its own set, so the
     * other sets keep their last values until their own LiveData emits again.
     */
    private var errorBean = NrgErrorBean()

    override fun getLayoutId(): Int = R.layout.activity_ngr_self_check

    override fun getView(): BaseView<Any>? = null

    /**
     * Delivered on the main thread, so processBleData and any LiveData updates it makes start on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        viewModel.processBleData(bean.data)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        videoView = findViewById(R.id.video_view)
        chargingVersionText = findViewById(R.id.tv_charging_version_value)
        dcVersionText = findViewById(R.id.tv_dc_version_value)
        bluetoothVersionText = findViewById(R.id.tv_bluetooth_version_value)
        protectVersionText = findViewById(R.id.tv_protect_version_value)
        contravariantVersionText = findViewById(R.id.tv_contravariant_version_value)
        bmsVersionText = findViewById(R.id.tv_bms_version_value)
        startSelfCheckButton = findViewById(R.id.rtv_start_self_check)
        selfCheckPbText = findViewById(R.id.tv_self_check_pb)
        progressBar = findViewById(R.id.progress_bar)
        deviceErrorText = findViewById(R.id.tv_device_error)
        selfCheckPreGroup = findViewById(R.id.gr_self_check_pre)
        selfCheckingGroup = findViewById(R.id.gr_self_check_checking)
        selfCheckSuccessGroup = findViewById(R.id.gr_self_check_success)
        selfCheckErrorGroup = findViewById(R.id.gr_self_check_error)
        toolbar.setRightVisible(false)
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            onBackPressed()
        }

        startSelfCheckButton.setTriggerClick {
            showStartConfirmDialog()
        }

        // Registered before the observer that queries the error groups, so for each state change
        // the view groups switch before the query is sent.
        viewModel.selfCheckProtectedLive.observe(this) {
            updateSelfCheckState()
        }

        viewModel.getConnectStateLiveData().observe(this) {
            // Only state 2 redraws every field from the view model's current values and resets the
            // self-check to 0. Other connection states go straight to refreshBleState.
            if (viewModel.connectState == 2) {
                refreshAllViews()
                viewModel.setSelfCheck(0)
            }
            refreshBleState()
        }
        viewModel.chargingVersionLive.observe(this) {
            updateChargingVersion()
        }
        viewModel.dcVersionLive.observe(this) {
            updateDcVersion()
        }
        viewModel.bleVersionLive.observe(this) {
            updateBluetoothVersion()
        }
        viewModel.protectedVersionLive.observe(this@NRGStorageSelfCheckActivity) {
            updateProtectVersion()
        }
        viewModel.inverterVersionLive.observe(this) {
            updateContravariantVersion()
        }
        viewModel.bmsVersionLive.observe(this) {
            updateBmsVersion()
        }
        // A change of the self-check state queries the error sets again. Their replies then reach the four error
        // observers below.
        viewModel.selfCheckProtectedLive.observe(this) {
            viewModel.queryErrorGroup()
        }
        viewModel.errorSet1Live.observe(this) {
            // Clearing before adding means an empty set removes this level's earlier errors
            // instead of keeping them. The cast needs the LiveData to hold a HashSet<Int>, and any
            // other type throws ClassCastException.
            errorBean.localLowError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localLowError.addAll(it)
            }
            showErrorInfo()
        }
        viewModel.errorSet2Live.observe(this) {
            errorBean.localMiddleError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localMiddleError.addAll(it)
            }
            showErrorInfo()
        }
        viewModel.errorSet3Live.observe(this) {
            errorBean.localHighError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.localHighError.addAll(it)
            }
            showErrorInfo()
        }
        viewModel.globalErrorLive.observe(this) {
            errorBean.globalError.clear()
            if ((it as HashSet<Int>).isNotEmpty()) {
                errorBean.globalError.addAll(it)
            }
            showErrorInfo()
        }

        // Runs after all observers are registered, so values produced once the receiver is live
        // find their observers in place.
        initBleReceiver()
    }

    private fun initBleReceiver() {
        // The device is set before the receiver is built with this view model.
        // updateSelfCheckState later reads deviceDto's model to build the video path.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        NRGBleBroadcastReceiver(this, viewModel).register()
    }

    /**
     * Reads the view model's current getters directly instead of waiting for each LiveData to emit
     * again.
     */
    private fun refreshAllViews() {
        updateSelfCheckState()
        updateChargingVersion()
        updateDcVersion()
        updateBluetoothVersion()
        updateProtectVersion()
        updateContravariantVersion()
        updateBmsVersion()
    }

    private fun refreshBleState() {
        val status = viewModel.connectState
    }

    /**
     * Does nothing when errorBean.isNoError() returns true. A global error always wins with the
     * generic global text. Otherwise exactly one local error across the three sets shows its own
     * entry from nrg_local_error, indexed by the code. For example, middle = {4} with the other
     * sets empty shows errorStrings[4]. Two or more local errors show the generic local text. A
     * code outside the array's range throws.
     */
    private fun showErrorInfo() {
        if (!errorBean.isNoError()) {
            var resultError = ""
            val localErrorAll = errorBean.localLowError.size + errorBean.localMiddleError.size + errorBean.localHighError.size
            if (errorBean.globalError.isNotEmpty()) {
                resultError = getString(R.string.nrg_global_error)
            } else {
                if (errorBean.globalError.isEmpty() && localErrorAll > 0) {
                    if (localErrorAll == 1) {
                        if (errorBean.localLowError.size > 0) {
                            val errorStrings = resources.getStringArray(R.array.nrg_local_error)
                            // The three local sets hold exactly one code in total here, so this
                            // loop assigns a single string.
                            for (error in errorBean.localLowError) {
                                resultError = errorStrings[error]
                            }
                        } else if (errorBean.localMiddleError.size > 0) {
                            val errorStrings = resources.getStringArray(R.array.nrg_local_error)
                            for (error in errorBean.localMiddleError) {
                                resultError = errorStrings[error]
                            }
                        } else if (errorBean.localHighError.size > 0) {
                            val errorStrings = resources.getStringArray(R.array.nrg_local_error)
                            for (error in errorBean.localHighError) {
                                resultError = errorStrings[error]
                            }
                        }
                    } else {
                        resultError = getString(R.string.nrg_local_error)
                    }
                }
            }
            // resultError stays empty when no branch matched, for example when all four sets are
            // empty but isNoError() still returned false. In that case the text and the state are
            // left unchanged.
            if (!TextUtils.isEmpty(resultError)) {
                deviceErrorText.text = resultError
                // Setting state 3 here is what stops the progress coroutine from marking the check
                // as successful when it finishes.
                viewModel.setSelfCheck(3)
            }
        }
    }

    /**
     * The video is paused only when it is visible, prepared and isPlaying() returns true. This avoids
     * acting on a player that was never started.
     */
    private fun pauseVideoIfPlaying() {
        if (videoView.visibility == View.VISIBLE) {
            if (videoView.isPrepared()) {
                if (videoView.isPlaying()) {
                    videoView.stop()
                }
            }
        }
    }

    /**
     * Touches views, so it must run on the main thread. The progress loop reaches it through
     * withContext(Dispatchers.Main).
     */
    private fun refreshProgress(progress: Int) {
        progressBar.progress = progress
        selfCheckPbText.text = progress.toString() + "%"
    }

    fun updateBmsVersion() {
        bmsVersionText.text = viewModel.getBmsVersion()
    }

    fun updateBluetoothVersion() {
        bluetoothVersionText.text = viewModel.getBleVersion()
    }

    fun updateChargingVersion() {
        chargingVersionText.text = viewModel.getChargingVersion()
    }

    fun updateDcVersion() {
        val dcResult = viewModel.getDcVersion()
        dcVersionText.text = dcResult
    }

    fun updateContravariantVersion() {
        contravariantVersionText.text = viewModel.getInverterVersion()
    }

    fun updateProtectVersion() {
        protectVersionText.text = viewModel.getProtectedVersion()
    }

    /**
     * Exactly one of the four groups is left visible for states 0 to 3. Any other value leaves the
     * visibility unchanged.
     */
    fun updateSelfCheckState() {
        when (viewModel.getSelfCheck()) {
            0 -> {
                selfCheckPreGroup.visibility = View.VISIBLE
                selfCheckingGroup.visibility = View.GONE
                selfCheckSuccessGroup.visibility = View.GONE
                selfCheckErrorGroup.visibility = View.GONE
            }

            1 -> {
                selfCheckPreGroup.visibility = View.GONE
                selfCheckingGroup.visibility = View.VISIBLE
                selfCheckSuccessGroup.visibility = View.GONE
                selfCheckErrorGroup.visibility = View.GONE
                videoView.setScaleType(ScalableType.CENTER_INSIDE)
                // The cache path is built from the device model, and a null deviceDto passes a
                // null model.
                videoView.playVideo(FileUtils.buildCachePath(this, viewModel.deviceDto?.model, "energy_storage_sefl_check.mp4"), true)
            }

            2 -> {
                selfCheckPreGroup.visibility = View.GONE
                selfCheckingGroup.visibility = View.GONE
                selfCheckSuccessGroup.visibility = View.VISIBLE
                selfCheckErrorGroup.visibility = View.GONE
                // Leaving the checking state stops the video and closes any open cancel prompt, so
                // the prompt cannot finish the activity after the check has already ended.
                pauseVideoIfPlaying()
                dismissCancelPopup()
            }

            3 -> {
                selfCheckPreGroup.visibility = View.GONE
                selfCheckingGroup.visibility = View.GONE
                selfCheckSuccessGroup.visibility = View.GONE
                selfCheckErrorGroup.visibility = View.VISIBLE
                pauseVideoIfPlaying()
                dismissCancelPopup()
            }
        }
    }

    /**
     * The left button only closes the popup. The right button sets the start flag and state 1,
     * then runs the progress coroutine on lifecycleScope, which is cancelled when the activity is
     * destroyed.
     */
    fun showStartConfirmDialog() {
        PopWindowUtils.showContentWithTwoBtns(this@NRGStorageSelfCheckActivity,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_confirm),
            getString(R.string.str_realy_self_check), object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    viewModel.setStart(1)
                    viewModel.setSelfCheck(1)
                    lifecycleScope.launch(Dispatchers.Default) {
                        // Advance the progress bar from 0 to 100 %, one step every 50 ms
                        var index = 0
                        // index goes from 0 to 100, which is 101 steps of 50 ms each, or about
                        // 5.05 s. The post-increment shows the current value and then moves on, so
                        // the last value shown is 100 %.
                        while (index <= 100) {
                            delay(50)
                            withContext(Dispatchers.Main) {
                                refreshProgress(index++)
                            }
                        }

                        withContext(Dispatchers.Main) {
                            // This check runs on the main thread, so it sees any state 3 that
                            // showErrorInfo set during the animation.
                            if (viewModel.getSelfCheck() != 3) {
                                viewModel.setSelfCheck(2)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Confirming clears the start flag and closes the screen. The returned popup is stored so that
     * updateSelfCheckState can dismiss it when the check ends.
     */
    fun showCancelDialog() {
        cancelPopWindow = PopWindowUtils.showContentWithTwoBtnsNoTitle(
            this@NRGStorageSelfCheckActivity,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_confirm),
            getString(R.string.str_cancel_self_check)
        ) {
            viewModel.setStart(0)
            finish()
        }
    }

    fun dismissCancelPopup() {
        // Dismisses only a popup that is still showing, and does nothing when no cancel dialog was
        // ever opened.
        cancelPopWindow?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * The toolbar back button comes here too. While the check is running (state 1), leaving needs
     * confirmation, and in every other state the activity finishes at once.
     */
    override fun onBackPressed() {
        if (viewModel.getSelfCheck() == 1) {
            showCancelDialog()
            return
        }
        finish()
    }
}
