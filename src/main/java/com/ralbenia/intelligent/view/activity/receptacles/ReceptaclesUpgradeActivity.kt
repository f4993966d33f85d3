/*
 * Drives a Wi-Fi firmware upgrade screen for a power strip through three panels: before, updating,
 * and result. Tapping update sends the firmware URL through ReceptaclesViewModel and arms a 180000
 * timeout that shows failure. When the view model reports the URL was accepted, a one-second timer
 * polls online status, and MQTT payloads are forwarded to the view model. A reported hardware
 * version that passes compareVersion against the starting version cancels the timeout and timer
 * and shows success. The updating flag is set on tap and cleared by either result, and it decides
 * whether leaving asks for confirmation.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.RecepSettingRefreshEvent
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description ：插排wifi固件升级页
 */
@Route(
    path = "/control_center/activities/ReceptaclesUpggradeActivity",
    name = "插排Wifi升级页",
    extras = 1
)
class ReceptaclesUpgradeActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    private val viewModel: ReceptaclesViewModel by viewModels()
    /**
     * Period of the polling timer. With take(180) below, the timer runs for 180 ticks, so 180
     * seconds.
     */
    private val intervalMillis = 1000L
    private var timerObserver: DisposableObserver<Long>? = null
    /**
     * Online status is requested on every fifth tick. The tick values 4, 9, … 179 trigger it,
     * which gives 36 requests over the timer's life.
     */
    private val tickInterval = 5

    /**
     * The version passed in by the intent, without the "V" prefix. It is the baseline for
     * compareVersion, and while it is empty no success can be detected.
     */
    private var currentVersionName = ""
    /**
     * Comes from the intent. Its downloadUrl is what the update button sends.
     */
    private var firmwareInfo: FirmwareInfoBean? = null
    /**
     * True from the update tap until showSuccess or showFailure. While it is true, back and the
     * toolbar ask before closing.
     */
    private var updating = false

    lateinit var toolbar: ComToolBar
    lateinit var viewBg: View
    private var ivCircle: ImageView? = null
    lateinit var ivModel: ImageView
    private var currentVersionTitle: TextView? = null
    lateinit var currentVersion: TextView
    private var viewLinePre: View? = null
    lateinit var newVersion: TextView
    lateinit var newVersionInfo: TextView
    lateinit var updateButton: RoundTextView
    private var preTips: TextView? = null
    lateinit var groupPre: Group

    private var ivCircleGradient: ImageView? = null

    private var ivUpdatingRocket: ImageView? = null //更新ing rocket图

    private var updatingText: TextView? = null

    private var updatingTips: TextView? = null

    lateinit var groupUpdating: Group

    private var ivSuccessRocket: ImageView? = null //更新成功rocket图

    private var successTitle: TextView? = null

    private var successTips: TextView? = null

    lateinit var successBack: RoundTextView

    lateinit var groupSuccess: Group

    private var ivFailRocket: ImageView? = null //更新失败rocket图

    private var tvFailTitle: TextView? = null

    private var failTips: TextView? = null

    lateinit var failBack: RoundTextView

    lateinit var groupFail: Group

    /**
     * 升级成功后只通知一次刷新设置页
     */
    private var refreshPending = true

    /**
     * Binds every view. It must run before anything touches the lateinit fields, which is why
     * onInitView calls it first.
     */
    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        viewBg = findViewById(R.id.view_bg)
        ivCircle = findViewById<ImageView>(R.id.iv_circle)
        ivModel = findViewById<ImageView>(R.id.iv_model)
        currentVersionTitle = findViewById<TextView>(R.id.tv_current_version_tit)
        currentVersion = findViewById<TextView>(R.id.tv_current_version)
        viewLinePre = findViewById<View>(R.id.view_line_pre)
        newVersion = findViewById<TextView>(R.id.tv_new_version)
        newVersionInfo = findViewById<TextView>(R.id.tv_new_version_info)
        updateButton = findViewById<RoundTextView>(R.id.tv_update)
        preTips = findViewById<TextView>(R.id.tv_pre_tips)
        groupPre = findViewById<Group>(R.id.group_pre)

        ivCircleGradient = findViewById<ImageView>(R.id.iv_circle_gradient)

        ivUpdatingRocket = findViewById<ImageView>(R.id.iv_updating_rocket)

        updatingText = findViewById<TextView>(R.id.tv_updating)

        updatingTips = findViewById<TextView>(R.id.tv_updating_tips)

        groupUpdating = findViewById<Group>(R.id.group_updating)

        ivSuccessRocket = findViewById<ImageView>(R.id.iv_success_rocket)

        successTitle = findViewById<TextView>(R.id.tv_success_tit)

        successTips = findViewById<TextView>(R.id.tv_success_tips)

        successBack = findViewById<RoundTextView>(R.id.tv_success_back)

        groupSuccess = findViewById<Group>(R.id.group_success)

        ivFailRocket = findViewById<ImageView>(R.id.iv_fail_rocket)

        tvFailTitle = findViewById<TextView>(R.id.tv_fail_tit)

        failTips = findViewById<TextView>(R.id.tv_fail_tips)

        failBack = findViewById<RoundTextView>(R.id.tv_fail_back)

        groupFail = findViewById<Group>(R.id.group_fail)


    }

    override fun getView(): BaseView<Any?>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receptacles_upgrade
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        // Copies the current device into the view model. loadDeviceImage and receiverResUpdateInfo
        // read its model right after this.
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            viewModel.deviceDto.data = DeviceInfoModule.getInstance().currentDevice
        }
        getIntentData()
        // Lets a long upgrade log scroll inside the TextView.
        newVersionInfo.movementMethod = ScrollingMovementMethod.getInstance()
        loadDeviceImage()
    }

    override fun onEvent() {
        observeViewModel()

        toolbar.setOnBackClickListener {
            confirmExit()
        }

        updateButton.setOnClickListener {
            // ifEmpty turns an empty URL into null, so a missing or "" downloadUrl makes the tap
            // do nothing and the screen stays on the pre-update panel.
            val url = firmwareInfo?.downloadUrl?.ifEmpty {
                null
            }
            if (url != null) {
                // Switches to the updating panel before sending, so the result observers can
                // replace it.
                updating = true
                groupPre.visibility = View.GONE
                viewBg.visibility = View.GONE
                groupUpdating.visibility = View.VISIBLE
                viewModel.sendOtaUrl(url)
                //180秒后更新超时
                viewModel.timeOutHandle(180000) {
                    showFailure()
                }
            }
        }

        successBack.setOnClickListener {
            finish()
        }

        failBack.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        confirmExit()
    }

    override fun onDestroy() {
        stopTimer()
        super.onDestroy()
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. It hands the payload
     * to the view model, which may then update hardwareVersion.
     */
    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        mqttDataEvent.payloadDto?.let { viewModel.handleMqttPayload(it) }
    }

    /**
     * Builds the polling observer. It is only started once otaUrlSuccess reports 1, and it is kept
     * so that a success or onDestroy can dispose it.
     */
    private fun startTimer() {
        timerObserver = object : DisposableObserver<Long>() {
            override fun onComplete() {
                Logger.d("-----------: onComplete")
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(aLong: Long) {
                if ((aLong + 1) % tickInterval == 0L) {
                    viewModel.sendRequestOnlineStatus()
                }
            }
        }
        // Ends on the first of 180 ticks, disposal, or the activity's DESTROY event. Ticks run on
        // the computation scheduler, not the main thread.
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .take(180).subscribe(timerObserver as DisposableObserver<Long>)
    }

    private fun stopTimer() {
        timerObserver?.dispose()
    }

    /**
     * While an upgrade is running, finish is passed as the callback of a two-button prompt.
     * Otherwise the screen closes at once.
     */
    private fun confirmExit() {
        if (updating) {
            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                this,
                getString(R.string.str_cancel), getString(R.string.str_sure),
                getString(R.string.str_prompta), getString(R.string.reset_update_tip_content)
            ) { finish() }
        } else {
            finish()
        }
    }

    /**
     * When a resource download finishes for this device's model, the device image is reloaded from
     * the cache path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        if (resDownloadStateBean != null) {
            if (resDownloadStateBean.model == (viewModel.deviceDto.data as HomeAllBean.DevicesDTO).model) {
                loadDeviceImage()
            }
        }
    }

    /**
     * The firmware info fills the new-version label and the formatted log. The current version is
     * shown as "V" plus the raw string, so "1.2.3" displays as "V1.2.3".
     */
    private fun getIntentData() {
        intent?.getSerializableExtra("version_info_flag")?.let {
            firmwareInfo = (it as FirmwareInfoBean).run {
                newVersion.text = getString(R.string.new_version_num) + this.versionName
                newVersionInfo.text = viewModel.formatLogInfo(this.upgradeLog)
                this
            }
        }
        intent?.getStringExtra("current_version_flag")?.let {
            currentVersionName = it
            currentVersion.text = "V${it}"
        }
    }

    private fun observeViewModel() {
        // Ignores empty reports and any report before the current version is known. It also
        // ignores a report when compareVersion(reported, current) is false.
        viewModel.hardwareVersion.liveData.observe(this) {
            if (it.isEmpty() || currentVersionName.isEmpty() || !viewModel.compareVersion(
                    it,
                    currentVersionName
                )
            ) {
                return@observe
            }
            //升级成功
            viewModel.cancelTimeOut()
            stopTimer()
            showSuccess()
            // The refresh event is posted only once per activity, even if later reports pass the
            // check again.
            if (refreshPending) {
                EventBus.getDefault().post(RecepSettingRefreshEvent(true))
            }
            refreshPending = false
        }

        // A value of 1 starts status polling. Any other value shows the failure panel right away.
        viewModel.otaUrlSuccess.liveData.observe(this) {
            if (it == 1) {
                startTimer()
            } else {
                showFailure()
            }
        }
    }

    /**
     * Loads receptacles_update.png from the cache directory built for the device model.
     */
    fun loadDeviceImage() {
        val path = FileUtils.buildCachePath(this, (viewModel.deviceDto.data as HomeAllBean.DevicesDTO).model, "receptacles_update.png")
        Glide.with(this)
            .load(path)
            .into(ivModel)
    }

    /**
     * Shows only the success panel and clears updating, so back now closes without a prompt.
     */
    fun showSuccess() {
        updating = false
        groupSuccess.visibility = View.VISIBLE
        viewBg.visibility = View.VISIBLE
        groupUpdating.visibility = View.GONE
        groupFail.visibility = View.GONE
    }

    /**
     * Shows only the failure panel and clears updating. It is reached from the timeout or a
     * rejected OTA URL.
     */
    fun showFailure() {
        updating = false
        groupFail.visibility = View.VISIBLE
        viewBg.visibility = View.VISIBLE
        groupUpdating.visibility = View.GONE
        groupSuccess.visibility = View.GONE
    }
}
