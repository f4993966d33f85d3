/*
 * Shows one smart receptacle's live state and sends its commands: power, child lock, energy saving
 * and cue-light do-not-disturb, with timing-task and countdown cards that open other screens.
 * onInitView binds the views, registers observers on the shared view model and seeds online and
 * power state from the intent. onEvent then wires the clicks and starts a one-minute poll. Each
 * command calls showDialog, a view model send method and timeOutHandle. The matching observer
 * later dismisses the dialog and cancels the timeout, or the companion failure handler runs
 * instead. View tags hold the current toggle states and the error-tip type, and mqttOnlineStatus
 * decides whether readings are shown or greyed and zeroed.
 */
package com.ralbenia.intelligent.view.fragment.receptacles

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.event.ReceptaclesShowEvent
import com.valvodex.model.event.SelfMqttOnlineEvent
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.hjq.toast.ToastUtils
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReceptaclesShowFragment :
    LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Time of the last child-lock re-query made from onFragmentVisible. 0 means none has been made
     * yet, which forces the first query through.
     */
    private var lastRefreshMillis: Long = 0
    /**
     * Scoped to the host activity, so every fragment of that activity reads and writes the same
     * status holders.
     */
    private val viewModel: ReceptaclesViewModel by activityViewModels()
    /**
     * Resolved once, on first read, from deviceDto's model. deviceDto must already be set by then,
     * and a later change of model does not update it.
     */
    private val powerLimit by lazy { computePowerLimit() }
    private lateinit var toolbar: ComToolBar
    private lateinit var tvReceptaclesName: TextView
    private lateinit var tvErrorTip: TextView
    private lateinit var clReceptaclesBg: ConstraintLayout
    private lateinit var ivReceptacles: ImageView
    private lateinit var videoView: MyVideoView

    private lateinit var ivChildLock: ImageView
    private lateinit var ivEnergySave: ImageView
    private lateinit var ivCueLight: ImageView
    private lateinit var slLeft: ShadowLayout
    private lateinit var tvElectricity: TextView
    private lateinit var tvElectricityUnit: TextView
    private lateinit var tvElectricityInfo: TextView
    private lateinit var slRight: ShadowLayout
    private lateinit var tvPower: TextView
    private lateinit var tvPowerUnit: TextView
    private lateinit var ivPowerWarn: ImageView
    private lateinit var tvPowerInfo: TextView
    private lateinit var vTimingTask: View
    private lateinit var ivTimingTask: ImageView
    private lateinit var tvTimingTask: TextView
    private lateinit var tvCurrentTimingTask: TextView
    private lateinit var ivTimingTaskArrow: ImageView
    private lateinit var vCountdownOff: View
    private lateinit var ivCountdownOff: ImageView
    private lateinit var tvCountdownOff: TextView
    private lateinit var tvCurrentCountdown: TextView
    private lateinit var ivCountdownOffArrow: ImageView

    /**
     * Builds the cache path from the device model plus a fixed file name and lets Glide load it.
     * It runs on init and again when a resource download for this model is reported.
     */
    private fun loadReceptaclesImage() {
        val imagePath = FileUtils.buildCachePath(
            activity,
            viewModel.deviceDto.get()!!.model,
            "receptacles.png"
        )
        Glide.with(this).load(imagePath).into(ivReceptacles)
    }

    /**
     * Restyles the whole page for the online flag. When offline it hides the power icon, flattens
     * both cards, zeroes the readings, greys the timing and countdown cards, and switches the
     * three toggles to offline icons. It reads powerStatus, reqChildLock, reqEnergySave and
     * reqLightDndMode with !!, so all of them must hold values before it runs.
     */
    private fun applyOnlineState(isOnLine: Boolean) {
        Logger.d("------------------------:   开关按钮是否可见 $isOnLine")
        toolbar.getRightIconIv()
            ?.setVisibility(if (isOnLine) View.VISIBLE else View.GONE)

        slLeft.setShadowColor(
            ContextCompatUtils.getColor(
                if (isOnLine) R.color.c_12373A40 else R.color.c_00000000
            )
        )
        slLeft.setLayoutBackground(
            ContextCompatUtils.getColor(
                if (isOnLine) R.color.c_FFFFFF else R.color.c_F7F7F7
            )
        )
        // Zeroes the reading before the colours change, so an offline page shows "0" rather than a
        // stale value.
        if (!isOnLine) resetElectricity()

        slRight.setShadowColor(
            ContextCompatUtils.getColor(
                if (isOnLine) R.color.c_12373A40 else R.color.c_00000000
            )
        )
        slRight.setLayoutBackground(
            ContextCompatUtils.getColor(
                if (isOnLine) R.color.c_FFFFFF else R.color.c_F7F7F7
            )
        )
        if (!isOnLine) resetPowerDisplay()
        applyPowerState(isOnLine)
        applyTimingTaskState(isOnLine)
        // The countdown card also needs the socket switched on. For example, online with
        // powerStatus 0 still leaves it disabled and grey.
        applyCountDownState(viewModel.powerStatus.get()!! == 1 && isOnLine)
        ivChildLock.setImageResource(
            if (isOnLine) if (viewModel.reqChildLock.get()!!) R.mipmap.icon_child_lock_on else R.mipmap.icon_child_lock_off
            else R.mipmap.icon_child_lock_offline
        )
        ivEnergySave.setImageResource(
            if (isOnLine) if (viewModel.reqEnergySave.get()!!.isOpen == true) R.mipmap.icon_cue_light_on else R.mipmap.icon_cue_light_off
            else R.mipmap.icon_cue_light_offline
        )
        ivCueLight.setImageResource(
            if (isOnLine) if (viewModel.reqLightDndMode.get()!!.isOpen == true) R.mipmap.icon_energy_save_on else R.mipmap.icon_energy_save_off
            else R.mipmap.icon_energy_save_offline
        )
    }

    private fun refreshData() {
        viewModel.requestAllStatus()
    }

    /**
     * Seeds the view model from the launching intent. A missing extra defaults to false, so the
     * page starts offline and powered off. It runs after observeLiveData, so these writes happen
     * with the observers already registered.
     */
    private fun readIntentExtras() {
        activity?.intent?.run {
            val isOnline = getBooleanExtra("p_is_online", false)
            viewModel.mqttOnlineStatus.set(isOnline)
            Logger.d("-------------------:   在线 $isOnline")
        }
        activity?.intent?.run {
            // The boolean extra becomes the 1/0 integer form used by powerStatus, which other code
            // compares with 1.
            val isOpen = if (getBooleanExtra("p_is_boot", false)) 1 else 0
            Logger.d("-------------------:   是够开机  ${isOpen == 1}")
            viewModel.powerStatus.set(isOpen)
        }
        activity?.intent?.run {
            val delay = getBooleanExtra("p_is_delay_refresh", false)
            // A delayed refresh marks the device online at once, then requests all status 800 ms
            // later, but only if it is still online then. The check runs on an io thread.
            if (delay) {
                viewModel.mqttOnlineStatus.set(true)
                try {
                    Observable.timer(800L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.io())
                        .subscribe(Consumer {
                            if (viewModel.mqttOnlineStatus.get()!!) {
                                viewModel.requestAllStatus()
                            }
                        })
                } catch (e: Exception) {
                }
            }
        }
        Logger.d("----------------------------:  activity")
    }

    private fun showErrorTip(tips: String) {
        tvErrorTip.visibility = View.VISIBLE
        tvErrorTip.text = tips
    }

    /**
     * Drops the callback while the fragment is hidden. This keeps failure toasts that arrive late
     * from timeouts or MQTT replies off other screens.
     */
    private fun runIfPageActive(callback: () -> Unit) {
        if (isFragmentVisible) {
            callback()
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button calls togglePower, and cancel does
     * nothing.
     */
    private fun showPowerOffConfirm() {
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure),
            getString(R.string.str_if_off)
        ) {
            togglePower()
        }
    }

    /**
     * If no setLightDndMode reply cancels the timeout, onCueLightSaveFailed closes the dialog and
     * shows the failure toast.
     */
    private fun saveCueLightSettings(setDto: LightNotDisturbDto) {
        showDialog()
        viewModel.sendLightDnd(setDto)
        viewModel.timeOutHandle { onCueLightSaveFailed(this) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_receptacles_show

    override fun getViewImp(): BaseView<BaseModel>? = null

    fun initData() {
    }

    /**
     * The View parameter lets this be passed as a method reference to setOnClickListener. The
     * online flag is passed so the list screen knows the device state.
     */
    private fun openTimingTaskList(view: View) {
        ARouter.getInstance().build("/control_center/activities/RecepTimingTaskListActivity")
            .withBoolean("p_is_online", viewModel.mqttOnlineStatus.get()!!)
            .navigation()
    }

    /**
     * The countdown object is attached only when its minutes are set, so the target screen gets no
     * object for a countdown that was never configured.
     */
    private fun openCountDown(view: View) {
        ARouter.getInstance().build("/control_center/activities/RecepCountDownActivity")
            .apply {
                if (viewModel.reqCountDown.get()!!.minutes != null)
                    withSerializable(
                        "p_count_down_dto",
                        viewModel.reqCountDown.get() as Serializable
                    )
            }
            .withBoolean("p_is_online", viewModel.mqttOnlineStatus.get()!!)
            .navigation()
    }

    /**
     * Stores the settings for toggleCueLight. statusFlag is recomputed only while the mode is
     * open, and becomes true exactly when both times are "00:00". A closed mode leaves the
     * previous flag as it was.
     */
    private fun applyCueLightLocally(it: LightNotDisturbDto) {
        viewModel.lightNotDisturb = it
        if (it.isOpen == true) {
            viewModel.statusFlag =
                it.startTime == "00:00" && it.endTime == "00:00"
        }
    }

    /**
     * Covers only the three toggle icons. The timing and countdown cards are enabled by their own
     * apply methods.
     */
    private fun setControlsEnabled(isEnabled: Boolean) {
        ivChildLock.isEnabled = isEnabled
        ivEnergySave.isEnabled = isEnabled
        ivCueLight.isEnabled = isEnabled
    }

    private fun toggleChildLock() {
        showDialog()
        // The tag is written by the reqChildLock and setChildLock observers. With no tag yet it
        // counts as unlocked, so the first tap requests locking.
        val isOpen = ivChildLock.tag as Boolean? ?: false
        viewModel.sendChildLock(!isOpen)
        viewModel.timeOutHandle { onChildLockSetFailed(this) }
    }

    /**
     * Active means open with a positive remaining time. For example, open with remainingMinutes
     * null or 0 counts as inactive.
     */
    private fun isCountDownActive(it: CountDownDto): Boolean =
        it.isOpen == true && (it.remainingMinutes ?: 0) > 0

    /**
     * Starts the editor for a result with request code 4, passing null when no settings have been
     * received yet.
     */
    private fun openCueLightDnd() {
        ARouter.getInstance().build("/control_center/activities/RecepCueLightDNDActivity")
            .withSerializable(
                "p_cue_light_dnd_dto",
                if (viewModel.lightNotDisturb != null) viewModel.lightNotDisturb as Serializable else null
            )
            .withBoolean("p_is_online", viewModel.mqttOnlineStatus.get()!!)
            .navigation(activity, 4)
    }


    override fun lazyFetchData() {
    }

    /**
     * Re-fetches today's electricity every time the page becomes visible. Any exception thrown
     * here is caught and discarded.
     */
    override fun onFragmentVisible() {
        try {
            viewModel.requestElectricityToday(this)
            // Without the self MQTT channel, re-query at most once a minute
            if (viewModel.mqttOnlineStatus.get()!! && !viewModel.isSelfMqttOnline()) {
                val begin = System.currentTimeMillis()
                // Example: a query at t=10 000 ms and a return at t=40 000 ms gives 30 000, which
                // is not over 60 000, so nothing is sent. The <= 0 case lets the very first visit
                // through.
                if (begin - lastRefreshMillis > 60000 || lastRefreshMillis <= 0) {
                    viewModel.sendRequestChildLock()
                    lastRefreshMillis = begin
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun needRegisterEvent(): Boolean = true

    /**
     * Wires the page's clicks and starts polling. The interval is bound to FragmentEvent.DESTROY,
     * so it stops with the fragment.
     */
    override fun onEvent() {
        toolbar.setOnSecondRightIconClick {
            openServiceCenter(it)
        }
        viewModel.querySessionOnlineStatus()
        vTimingTask.setOnClickListener(this::openTimingTaskList)
        vCountdownOff.setOnClickListener(this::openCountDown)
        try {
            // Poll timing tasks and cue light settings every minute while online
            Observable.interval(60000, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(Consumer {
                    // The first tick comes 60 s after subscribing, not immediately, and ticks
                    // while offline send nothing.
                    if (viewModel.mqttOnlineStatus.get()!!) {
                        viewModel.sendRequestTimingTasks()
                        viewModel.sendRequestLightDnd()
                    }
                })
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
        tvErrorTip.setOnClickListener(this::onErrorTipClick)
        // Paints the offline look until the mqttOnlineStatus observer repaints. Because
        // applyOnlineState reads the toggle holders with !!, they must already have values here.
        applyOnlineState(false)
        ivChildLock.setOnClickListener(this::onChildLockClick)
        ivEnergySave.setOnClickListener(this::onEnergySaveClick)
        ivCueLight.setOnClickListener(this::onCueLightClick)
    }

    /**
     * The page title is the current device's name, and NetWorkApi builds the URL from the same
     * device.
     */
    private fun openServiceCenter(view: View) {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
            .withString(
                "p_webview_url",
                NetWorkApi.buildUseInfoUrl(DeviceInfoModule.getInstance().currentDevice)
            ).navigation()
    }

    /**
     * Views are bound first because both observeLiveData and readIntentExtras touch them when
     * their values change.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = rootView.findViewById(R.id.toolbar)
        tvReceptaclesName = rootView.findViewById(R.id.tv_receptacles_name)
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip)
        clReceptaclesBg = rootView.findViewById(R.id.cl_receptacles_bg)
        ivReceptacles = rootView.findViewById(R.id.iv_receptacles)
        videoView = rootView.findViewById(R.id.videoView)
        ivChildLock = rootView.findViewById(R.id.iv_child_lock)
        ivEnergySave = rootView.findViewById(R.id.iv_energy_save)
        ivCueLight = rootView.findViewById(R.id.iv_cute_light)
        slLeft = rootView.findViewById(R.id.sl_left)
        tvElectricity = rootView.findViewById(R.id.tv_electricity)
        tvElectricityUnit = rootView.findViewById(R.id.tv_electricity_unit)
        tvElectricityInfo = rootView.findViewById(R.id.tv_electricity_info)
        slRight = rootView.findViewById(R.id.sl_right)
        tvPower = rootView.findViewById(R.id.tv_power)
        tvPowerUnit = rootView.findViewById(R.id.tv_power_unit)
        ivPowerWarn = rootView.findViewById(R.id.iv_power_warn)
        tvPowerInfo = rootView.findViewById(R.id.tv_power_info)
        vTimingTask = rootView.findViewById(R.id.v_timing_task)
        ivTimingTask = rootView.findViewById(R.id.iv_timing_task)
        tvTimingTask = rootView.findViewById(R.id.tv_timing_task)
        tvCurrentTimingTask = rootView.findViewById(R.id.tv_current_timing_task)
        ivTimingTaskArrow = rootView.findViewById(R.id.iv_timing_task_arrow)
        vCountdownOff = rootView.findViewById(R.id.v_countdown_off)
        ivCountdownOff = rootView.findViewById(R.id.iv_countdown_off)
        tvCountdownOff = rootView.findViewById(R.id.tv_countdown_off)
        tvCurrentCountdown = rootView.findViewById(R.id.tv_current_countdown)
        ivCountdownOffArrow = rootView.findViewById(R.id.iv_countdown_off_arrow)

        observeLiveData()
        readIntentExtras()
        // The right icon is the power switch. Its on/off drawable is set by the powerStatus
        // observer.
        toolbar.setRightIconSize(48, 48)
            .setOnLeftClickListener { onBackClick(it) }
            .setOnRightIconClick { onToolbarRightClick(it) }
        toolbar.setMirrorIcon(LanguageUtils.isRtl())
        loadReceptaclesImage()
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    /**
     * Picks the power threshold for the device model. An unrecognised model falls back to the
     * first model's limit. For example, the second model gives 650, so a reading of 700 shows the
     * warning.
     */
    private fun computePowerLimit(): Int {
        return when (viewModel.deviceDto.get()!!.model) {
            "Valvodex-PS1 Pro" -> POWER_LIMIT_PS1
            "Valvodex-PS2 Pro" -> POWER_LIMIT_PS2
            "Valvodex-PS3 Pro" -> POWER_LIMIT_PS3
            else -> POWER_LIMIT_PS1
        }
    }

    private fun onToolbarRightClick(view: View) {
        // Switching off needs confirmation, while switching on is sent directly.
        if (viewModel.powerIsOpen.get()!!.toInt() == 1) showPowerOffConfirm() else togglePower()
    }

    /**
     * Registers every status observer, with the fragment as lifecycle owner. Except for the name
     * and toggle icons, each one repaints only while online and otherwise resets or greys its
     * area.
     */
    private fun observeLiveData() {
        Logger.d("----------------------------:  fragment onLiveDataEvent")
        viewModel.deviceDto.liveData.observe(this) {
            tvReceptaclesName.text = it.name ?: ""
        }
        viewModel.mqttOnlineStatus.liveData.observe(this) {
            refreshPageState()
            applyOnlineState(it)
            if (it) {
                refreshData()
            }
        }
        viewModel.reqElectricityTodayResult(this, Observer {
            if (viewModel.mqttOnlineStatus.get()!!) {
                // A null or non-positive value is shown as 0. For example, null gives "0", while a
                // positive value is shown as it arrived.
                val num = if (it.dayElectricity?.toDouble() ?: 0.0 <= 0.0) 0
                else {
                    it.dayElectricity
                }
                tvElectricity.text = num.toString()
            } else {
                resetElectricity()
            }
        })
        // Shows the live power and toggles the warning icon against powerLimit. For example, with
        // a limit of 1000, a reading of 1200 shows "1200" with the warning, and 0 hides it.
        viewModel.powerDto.liveData.observe(this) {
            if (viewModel.mqttOnlineStatus.get()!!) {
                val num = if (it?.toDouble() ?: 0.0 <= 0.0) 0
                else it
                tvPower.text = num.toString()
                if (it >= powerLimit) {
                    // The early return skips re-setting a warning that is already visible.
                    if (ivPowerWarn.visibility == View.VISIBLE) return@observe
                    ivPowerWarn.visibility = View.VISIBLE
                } else {
                    if (ivPowerWarn.visibility == View.VISIBLE) ivPowerWarn.visibility = View.GONE
                }
            } else {
                resetPowerDisplay()
            }
        }
        // Any power status update while online ends a pending switch: the dialog is closed and the
        // timeout cancelled. A value of -1 signals a failed switch, and its toast appears only
        // while the page is visible.
        viewModel.powerStatus.liveData.observe(this) {
            if (viewModel.mqttOnlineStatus.get()!!) {
                dismissDialog()//通用dailog
                viewModel.cancelTimeOut()
                if (it == -1) runIfPageActive { showSwitchFailToast() }
                Logger.d("------------------------:   开关机状态  ${viewModel.isPowerOn}")
                toolbar.setRightIcon(
                    ContextCompatUtils.getDrawable(
                        if (viewModel.isPowerOn) R.mipmap.icon_wifi_power_on else R.mipmap.icon_wifi_power_off
                    )
                )
                applyCountDownState(viewModel.isPowerOn)
                refreshPageState()
            }
        }
        // The countdown label is grey while a countdown runs and black when none is set. Both
        // apply only when the socket is powered on; otherwise the label is light grey. An active
        // countdown also shows its remaining time, using the one-value format when the first part
        // of the split is 0.
        viewModel.reqCountDown.liveData.observe(this) {
            val isOnLine = viewModel.mqttOnlineStatus.get()!!
            if (isOnLine) {
                val isOpen = isCountDownActive(it)
                val isBootEd = viewModel.powerStatus.get()!!
                if (isBootEd == 1) {
                    tvCountdownOff.setTextColor(if (isOpen) ContextCompatUtils.getColor(R.color.c_7a7a7a) else ContextCompatUtils.getColor(R.color.c_111113))
                } else {
                    tvCountdownOff.setTextColor(ContextCompatUtils.getColor(R.color.c_cccccc))
                }
                tvCountdownOff.textSize = if (isOpen) 11f else 13f
                tvCountdownOff.typeface = if (isOpen) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
                tvCurrentCountdown.visibility = if (isOpen) View.VISIBLE else View.GONE
                if (isOpen) {
                    val triple = viewModel.getSplitHoursMinutesInteger(it.remainingMinutes!!)
                    if (triple.first.toInt() == 0) {
                        tvCurrentCountdown.text =
                            String.format(getString(R.string.shut_down_after_time_one), triple.second)
                    } else {
                        tvCurrentCountdown.text = String.format(
                            getString(R.string.shut_down_after_time_two),
                            triple.first, triple.second
                        )
                    }
                }
            } else {
                applyCountDownState(false)
            }
        }
        // Only the first open task in the list is described. A boot task uses the open-at format
        // and any other uses the close-at format, both with that task's time.
        viewModel.latestTimingTask.liveData.observe(this) {
            val isOnLine = viewModel.mqttOnlineStatus.get()!!
            if (isOnLine) {
                val isOpen = hasOpenTimingTask(it)
                tvTimingTask.setTextColor(if (isOpen) ContextCompatUtils.getColor(R.color.c_7a7a7a) else ContextCompatUtils.getColor(R.color.c_111113))
                tvTimingTask.textSize = if (isOpen) 11f else 13f
                tvTimingTask.typeface = if (isOpen) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
                tvCurrentTimingTask.visibility = if (isOpen) View.VISIBLE else View.GONE
                if (isOpen) {
                    // first cannot throw here because hasOpenTimingTask has just confirmed that an
                    // open task exists.
                    it.first { task -> task.isOpen }.let { task ->
                        tvCurrentTimingTask.text = if (task.isBootTask) {
                            String.format(getString(R.string.open_at_spect_time), task.time)
                        } else {
                            String.format(getString(R.string.close_at_spect_time), task.time)
                        }
                    }
                }
            } else {
                applyTimingTaskState(false)
            }
        }
        viewModel.deviceError.liveData.observe(this) {
            refreshPageState()
        }
        viewModel.reqChildLock.liveData.observe(this) {
            ivChildLock.setImageResource(if (it) R.mipmap.icon_child_lock_on else R.mipmap.icon_child_lock_off)
            // The tag mirrors the lock state so that toggleChildLock can send the opposite value.
            ivChildLock.tag = it
        }
        // A reply of -1 only closes the dialog and leaves the icon and tag unchanged. 1 means
        // locked and shows a tip if the page is visible. Any other value is treated as unlocked.
        viewModel.setChildLock.liveData.observe(this) {
            dismissDialog()
            viewModel.cancelTimeOut()
            if (it == -1) return@observe
            ivChildLock.setImageResource(
                if (it == 1) R.mipmap.icon_child_lock_on else R.mipmap.icon_child_lock_off
            )
            ivChildLock.tag = it == 1
            if (it == 1) runIfPageActive { showChildLockTip() }
            else ToastUtils.show(R.string.child_lock_closed)
        }
        // The icon shows "on" only when the mode is open and isAllNotEmpty holds, but the tag
        // keeps the raw isOpen. The settings are stored for toggleEnergySave.
        viewModel.reqEnergySave.liveData.observe(this) {
            ivEnergySave.setImageResource(
                if (it.isOpen == true && it.isAllNotEmpty() && it.isOpen == true)
                    R.mipmap.icon_cue_light_on else R.mipmap.icon_cue_light_off
            )
            ivEnergySave.tag = it.isOpen
            viewModel.energySavingMode = it
        }
        // This is the reply to sendEnergySave. It closes the dialog, cancels the timeout, repaints
        // like the query observer and confirms the new state with a toast.
        viewModel.setEnergySave.liveData.observe(this) {
            dismissDialog()
            viewModel.cancelTimeOut()
            ivEnergySave.setImageResource(
                if (it.isOpen == true && it.isAllNotEmpty() && it.isOpen == true)
                    R.mipmap.icon_cue_light_on else R.mipmap.icon_cue_light_off
            )
            ivEnergySave.tag = it.isOpen
            viewModel.energySavingMode = it
            if (it.isOpen == true) ToastUtils.show(R.string.energy_mode_open)
            else ToastUtils.show(R.string.energy_mode_closed)
        }
        // Like the energy observer, the icon needs both isOpen and isAllNotEmpty, while the tag
        // keeps isOpen. applyCueLightLocally also refreshes statusFlag.
        viewModel.reqLightDndMode.liveData.observe(this) {
            ivCueLight.setImageResource(
                if (it.isOpen == true && it.isAllNotEmpty() && it.isOpen == true)
                    R.mipmap.icon_energy_save_on else R.mipmap.icon_energy_save_off
            )
            ivCueLight.tag = it.isOpen
            applyCueLightLocally(it)
        }
        viewModel.setLightDndMode.liveData.observe(this) {
            dismissDialog()
            viewModel.cancelTimeOut()
            ivCueLight.setImageResource(
                if (it.isOpen == true && it.isAllNotEmpty() && it.isOpen == true)
                    R.mipmap.icon_energy_save_on else R.mipmap.icon_energy_save_off
            )
            ivCueLight.tag = it.isOpen
            applyCueLightLocally(it)
            if (it.isOpen == true) ToastUtils.show(R.string.disturb_mode_open)
            else ToastUtils.show(R.string.disturb_mode_close)
        }
    }

    /**
     * A refreshType of 0 re-queries the DND settings and 1 re-queries the timing tasks. Any other
     * value is ignored. It has no thread mode, so it runs on the posting thread.
     */
    @Subscribe
    fun onSubscribeFreshTask(bean: ReceptaclesShowEvent) {
        when (bean.refreshType) {
            0 -> {
                viewModel.sendRequestLightDnd()
            }
            1 -> {
                viewModel.sendRequestTimingTasks()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        viewModel.updateWifiConnectState()
    }

    /**
     * Ignores null events and downloads for other models.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        resDownloadStateBean?.let {
            if (it.model == viewModel.deviceDto.get()!!.model) {
                loadReceptaclesImage()
            }
        }
    }

    /**
     * Because it is sticky, the last posted event is delivered as soon as the fragment registers.
     * Offline events are ignored. Once the flag is set, onFragmentVisible stops its throttled
     * child-lock queries.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSubscribeSelfMqttOnline(selfMqttOnlineEvent: SelfMqttOnlineEvent?) {
        selfMqttOnlineEvent?.let {
            it.takeIf { it.isOnline } ?: return
            if (!viewModel.isSelfMqttOnline()) {
                viewModel.setSelfMqttOnline(true)
            }
            if (viewModel.mqttOnlineStatus.get()!!) {
                refreshData()
            }
        }
    }

    /**
     * With no stored settings, or a power or minutes value of 0, it opens the editor (request code
     * 3) instead of sending. Otherwise it sends the opposite state, keeping the stored power and
     * minutes.
     */
    private fun toggleEnergySave() {
        val isOpen = ivEnergySave.tag as Boolean? ?: false
        if (viewModel.energySavingMode == null ||
            (viewModel.energySavingMode?.power == 0) ||
            (viewModel.energySavingMode?.minutes == 0)
        ) {
            val postcard = ARouter.getInstance().build("/control_center/activities/RecepEnergySaveActivity")
            postcard.withSerializable(
                "p_energy_save_dto",
                if (viewModel.energySavingMode != null) viewModel.energySavingMode as Serializable else null
            )
            postcard.withBoolean("p_is_online", viewModel.mqttOnlineStatus.get()!!)
                .navigation(activity, 3)
        } else {
            val current = viewModel.energySavingMode!!
            val dto = EnergySavingModeDto(!isOpen, current.power, current.minutes)
            showDialog()
            viewModel.sendEnergySave(dto)
            viewModel.timeOutHandle { onEnergySaveSaveFailed(this) }
        }
    }

    /**
     * The only case that needs the editor is turning the mode on with both times at "00:00" and
     * statusFlag false. For example, stored times 00:00–00:00 with statusFlag false open the
     * editor, while any other times are saved directly.
     */
    private fun toggleCueLight() {
        val isOpen: Boolean = ivCueLight.tag as Boolean? ?: false
        val nextIsOpen = !isOpen
        // The DND settings object is edited in place, so the isOpen change is also visible through
        // viewModel.lightNotDisturb.
        if (viewModel.lightNotDisturb != null) {
            val setDto = viewModel.lightNotDisturb!!
            setDto.isOpen = nextIsOpen
            if (setDto.isOpen == true
                && ("00:00" == setDto.startTime && "00:00" == setDto.endTime)
            ) {
                if (viewModel.statusFlag == true) {
                    saveCueLightSettings(setDto)
                } else {
                    // Resets the shared object to closed before opening the editor, so the stored
                    // settings do not claim to be open.
                    setDto.isOpen = false
                    openCueLightDnd()
                }
            } else {
                saveCueLightSettings(setDto)
            }
        } else openCueLightDnd()
    }

    /**
     * Dispatches on the tip type kept in the view tag. TIP_NONE does nothing.
     */
    private fun onErrorTipClick(view: View) {
        when (errorTipType) {
            TIP_OFFLINE -> {
                openHelpPage()
            }
            TIP_DEVICE_ERROR -> {
                // The error codes are joined with "_"; for example ["a","b"] becomes "a_b". The
                // joined value selects the help page.
                val join = TextUtils.join("_", viewModel.deviceError.get()!!)
                openWebHelp(join)
            }
        }
    }

    private fun togglePower() {
        // Sends the opposite of powerIsOpen. If no powerStatus reply cancels the timeout,
        // onPowerSwitchFailed closes the dialog.
        viewModel.sendPowerSwitch(viewModel.powerIsOpen.get()!!.toInt() != 1)
        showDialog()
        viewModel.timeOutHandle { onPowerSwitchFailed(this) }
    }

    private fun openWebHelp(error: String) {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString("p_webview_url", getHelpUrl(error))
            .navigation()
    }

    private fun openHelpPage() {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString("p_webview_url", H5LinkUtil.receptaclesOfflineUrl())
            .navigation()
    }

    private fun onChildLockClick(view: View) {
        toggleChildLock()
    }

    private fun onEnergySaveClick(view: View) {
        toggleEnergySave()
    }

    private fun onCueLightClick(view: View) {
        toggleCueLight()
    }

    /**
     * Priority order is offline, then device error, then normal. Offline disables the toggles. A
     * device error only shows the tip and leaves the toggles enabled or disabled as before.
     */
    private fun refreshPageState() {
        val canControl = viewModel.mqttOnlineStatus.get()!!
        if (!canControl) {
            showErrorTip(getString(R.string.nrg_offline))
            setErrorTipType(TIP_OFFLINE)
            setControlsEnabled(false)
            return
        }
        if (!viewModel.deviceError.get().isNullOrEmpty()) {
            showErrorTip(getString(R.string.device_error))
            setErrorTipType(TIP_DEVICE_ERROR)
            return
        }
        tvErrorTip.visibility = View.GONE
        setErrorTipType(TIP_NONE)
        setControlsEnabled(true)
    }

    private fun setErrorTipType(type: Int) {
        tvErrorTip.tag = type
    }

    /**
     * The type lives in the tip's tag. An unset tag reads as TIP_NONE.
     */
    private val errorTipType: Int
        get() = (tvErrorTip.tag as Int?) ?: TIP_NONE

    /**
     * Picks the model-specific error page. An unrecognised model falls back to the first model's
     * builder.
     */
    private fun getHelpUrl(error: String): String = when (viewModel.deviceDto.get()!!.model) {
        "Valvodex-PS1 Pro" -> H5LinkUtil.receptaclesErrorUrl(error)
        "Valvodex-PS2 Pro" -> H5LinkUtil.receptaclesPs2ErrorUrl(error)
        "Valvodex-PS3 Pro" -> H5LinkUtil.receptaclesPs3ErrorUrl(error)
        else -> H5LinkUtil.receptaclesErrorUrl(error)
    }

    /**
     * Enables or greys the countdown card. The small, regular font is used only when it is on and
     * a countdown is open. The remaining-time row is hidden only when off; when on, its visibility
     * is left to the reqCountDown observer.
     */
    private fun applyCountDownState(isON: Boolean) {
        vCountdownOff.background = ContextCompatUtils.getDrawable(
            if (isON) R.drawable.shape_r10_eef1f5 else R.drawable.shape_r10_f7f7f7
        )
        ivCountdownOff.setImageResource(
            if (isON) R.mipmap.icon_countdown_off_on else R.mipmap.icon_countdown_off_offline
        )
        tvCountdownOff.setTextColor(
            ContextCompatUtils.getColor(
                if (isON) R.color.c_111113 else R.color.c_cccccc
            )
        )
        tvCountdownOff.textSize = if (isON && viewModel.reqCountDown.get()!!.isOpen == true) 11f else 13f
        tvCountdownOff.typeface =
            if (isON && viewModel.reqCountDown.get()!!.isOpen == true) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        ivCountdownOffArrow.setImageDrawable(
            ContextCompatUtils.getDrawable(
                if (isON) R.drawable.icon_right_arrow_black else R.drawable.icon_right_arrow_gray
            )
        )
        vCountdownOff.isEnabled = isON
        if (!isON) {
            tvCurrentCountdown.visibility = View.GONE
        }
    }

    /**
     * Receives the online flag from applyOnlineState. It colours the electricity and power
     * readings and hides the warning icon when false.
     */
    private fun applyPowerState(isON: Boolean) {
        tvElectricity.setTextColor(
            ContextCompatUtils.getColor(
                if (isON) R.color.c_111113 else R.color.c_cccccc
            )
        )
        tvElectricityUnit.setTextColor(
            ContextCompatUtils.getColor(
                if (isON) R.color.c_111113 else R.color.c_cccccc
            )
        )
        tvPower.setTextColor(ContextCompatUtils.getColor(
            if (isON) R.color.c_111113 else R.color.c_cccccc
        ))
        tvPowerUnit.setTextColor(
            ContextCompatUtils.getColor(
                if (isON) R.color.c_111113 else R.color.c_cccccc
            )
        )
        if (!isON) {
            if (ivPowerWarn.visibility == View.VISIBLE) ivPowerWarn.visibility = View.GONE
        }
    }

    private fun resetElectricity() {
        tvElectricity.text = "0"
    }

    private fun resetPowerDisplay() {
        tvPower.text = "0"
        ivPowerWarn.visibility = View.GONE
    }

    /**
     * Mirrors applyCountDownState for the timing card. It reads latestTimingTask with !!, so the
     * list must exist even when it is empty.
     */
    private fun applyTimingTaskState(isON: Boolean) {
        vTimingTask.background = ContextCompatUtils.getDrawable(
            if (isON) R.drawable.shape_r10_ffe800 else R.drawable.shape_r10_f7f7f7
        )
        ivTimingTask.setImageResource(
            if (isON) R.mipmap.icon_timing_task_on else R.mipmap.icon_timing_task_offline
        )
        tvTimingTask.setTextColor(
            ContextCompatUtils.getColor(
                if (isON) R.color.c_111113 else R.color.c_cccccc
            )
        )
        tvTimingTask.textSize = if (isON && hasOpenTimingTask(viewModel.latestTimingTask.get()!!)) 11f else 13f
        tvTimingTask.typeface =
            if (isON && hasOpenTimingTask(viewModel.latestTimingTask.get()!!)) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        ivTimingTaskArrow.setImageDrawable(
            ContextCompatUtils.getDrawable(
                if (isON) R.drawable.icon_right_arrow_black else R.drawable.icon_right_arrow_gray
            )
        )
        vTimingTask.isEnabled = isON
        if (!isON) {
            tvCurrentTimingTask.visibility = View.GONE
        }
    }

    /**
     * An empty list gives false.
     */
    private fun hasOpenTimingTask(it: ArrayList<TimingTaskDto>) = it.firstOrNull { it.isOpen } != null

    companion object {
        /**
         * Power warning thresholds, one per model, compared with powerDto in its observer.
         */
        private const val POWER_LIMIT_PS1 = 1000
        private const val POWER_LIMIT_PS2 = 650
        private const val POWER_LIMIT_PS3 = 1600
        /**
         * Error-tip types stored in tvErrorTip's tag.
         */
        private const val TIP_NONE = 0
        private const val TIP_OFFLINE = 1
        private const val TIP_DEVICE_ERROR = 2

        private fun showSwitchFailToast() {
            ToastUtils.show(R.string.gesture_setting_fail)
        }

        /**
         * Timeout handler for the power switch. Its toast appears only while the page is visible,
         * but the dialog is always dismissed.
         */
        private fun onPowerSwitchFailed(fragment: ReceptaclesShowFragment) {
            fragment.runIfPageActive { showPowerOffFailToast() }
            fragment.dismissDialog()//通用dailog
        }

        private fun onChildLockSetFailed(fragment: ReceptaclesShowFragment) {
            fragment.runIfPageActive { showChildLockFailToast() }
            fragment.dismissDialog()
        }

        /**
         * Unlike the power and child-lock handlers, this toast is shown whether the page is
         * visible or not.
         */
        private fun onEnergySaveSaveFailed(fragment: ReceptaclesShowFragment) {
            showEnergySaveFailToast()
            fragment.dismissDialog()//通用dailog
        }

        /**
         * Timeout handler armed by saveCueLightSettings. Its toast is shown whether the page is
         * visible or not.
         */
        private fun onCueLightSaveFailed(fragment: ReceptaclesShowFragment) {
            showCueLightSaveFailToast()
            fragment.dismissDialog()//通用dailog
        }

        private fun showPowerOffFailToast() {
            ToastUtils.show(R.string.gesture_setting_fail)
        }

        private fun showChildLockFailToast() {
            ToastUtils.show(R.string.gesture_setting_fail)
        }

        private fun showChildLockTip() {
            ToastUtils.show(R.string.child_lock_tips)
        }

        private fun showEnergySaveFailToast() {
            ToastUtils.show(R.string.save_fail)
        }

        private fun showCueLightSaveFailToast() {
            ToastUtils.show(R.string.save_fail)
        }
    }
}
