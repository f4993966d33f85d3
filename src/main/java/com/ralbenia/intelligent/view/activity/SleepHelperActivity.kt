/*
 * Runs a sleep-mode screen for the current device. It has a switch that turns the device's sleep
 * mode on or off, a two-column grid of audio tracks played through a local Player, and timer
 * buttons that stop playback after a set number of minutes. Device replies arrive as EventBus
 * events: getData reads the first characters of each reply string, updates viewModel.connected and
 * calls refreshUi. Each query or setting arms a timeout runnable on the main handler, and a
 * matching reply cancels it. ConnectUtil callbacks re-query the device on connect and clear the
 * state on disconnect.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.extension.createDevicePreference
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.getMainHandler
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.ClassicBluetoothStateBean
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepHelperBinding
import com.ralbenia.intelligent.utils.AudioUtil
import com.ralbenia.intelligent.utils.Player
import com.ralbenia.intelligent.utils.util_ble.ConnectUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.SleepHelperViewModel
import com.ralbenia.intelligent.view.widget.SelectGroup
import com.liulishuo.filedownloader.FileDownloader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SleepHelperActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivitySleepHelperBinding? = null

    private val viewModel by viewModels<SleepHelperViewModel>()
    private val device by lazy { DeviceInfoModule.getInstance().currentDevice }
    /**
     * Created on first use in onCreate, falling back to an empty serial when there is no current
     * device. Its connect callback re-runs queryStatus and its disconnect callback runs
     * resetSleepState.
     */
    private val connectUtil: ConnectUtil by lazy { ConnectUtil(device?.sn ?: "", ::providerActivity, ::onConnect, ::onDisConnect) }
    /**
     * Stop-timer length in minutes, stored per device. 0 means playback is never stopped (the
     * forever button maps to 0).
     */
    private var defaultTime: Int by createDevicePreference(DeviceInfoModule.getInstance().currentDevice, "default_sleep_play_time", 0)


    /**
     * Kept as fields so that the same Runnable instance can be passed to removeCallbacks when a
     * reply arrives and in onDestroy.
     */
    private val queryTimeout = Runnable { onQueryTimeout() }
    private val settingTimeout = Runnable { onSettingTimeout() }

    private val adapter by lazy { createAdapter() }

    // selectGroup 用于时间选择
    private var selectGroup: SelectGroup<Int>? = null

    // 唯一播放器实例
    private var player: Player? = null

    /**
     * Epoch milliseconds of the first playback request, or 0 if nothing has played. onDestroy
     * reports the elapsed seconds only when this is nonzero.
     */
    private var startTime: Long = 0L


    /**
     * Rebuilds the list held by the view model in place, sorted by audioIndex, then marks the
     * track with index 0 as selected and moves it to the end. Example: indices [2,0,1] are sorted
     * to [0,1,2] and become [1,2,0] with 0 selected. If no track has index 0, nothing is selected.
     */
    private fun onMusicListLoaded(audioList: List<EqRegulationBean.AudioFileBean>) {
        val sourceList = viewModel.getAudioList()
        sourceList.clear()
        var list: List<SourceDataHolder> = audioList.map {
            SourceDataHolder(it.audioIndex, it.audioPicUrl, it.audiotitle, it.audioSourceUrl, false, null)
        }.sortedBy { it.index }

        if (list.isNotEmpty()) {
            // 默认选中第一个，并移动到末尾
            val mutableList = list.toMutableList()
            val firstItem = mutableList.find { it.index == 0 }
            firstItem?.let { curFirst ->
                curFirst.isSelected = true
                mutableList.remove(curFirst)
                mutableList.add(curFirst)
            }
            list = mutableList
        }
        sourceList.addAll(list)
        adapter.setList(sourceList)
    }

    private fun onItemClick(position: Int) {
        val holder = adapter.data[position]
        // Compares audio indices, not grid positions, so tapping the track that is already
        // selected does nothing.
        if (holder.index == adapter.getSelectedIndex()) return
        selectMusic(holder, position)
    }

    private fun selectMusic(holder: SourceDataHolder, position: Int) {
        // The mask is visible while sleep mode is off (see refreshUi), so no track can be chosen
        // then.
        val inInit = binding?.mask?.isVisible == true
        if (inInit) return
        if (!viewModel.isWidgetAdded()) {
            toastShow(R.string.str_connect_bt)
            return
        }

        // Blocked only when the battery check fails and the model is also reported as
        // double-connected. Otherwise playback continues.
        if (!viewModel.hasBothEarpodBattery(device)) {
            if (DeviceManager.isDoubleConnected(device?.model)) {
                toastShow(R.string.double_connect_can_set)
                return
            }
        }

        // Selection moves right away, even while a download is still pending, and before
        // onSelectTime reads it.
        adapter.selectItem(holder.index) {}

        val url = holder.audioSourceUrl
        if (!url.isNullOrEmpty()) {
            // Set only once, so the reported duration runs from the first playback to onDestroy.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
            }
            // The path saved after the first download lets later selections of this track play at
            // once.
            if (holder.localPath != null) {
                AudioUtil.setAudioFocus(true, this)
                player?.play(holder.localPath)
                onSelectTime(time = defaultTime)
            } else {
                // 下载并播放
                viewModel.downloadMusic(url,
                    this,
                    callBack = { path ->
                        path?.let {
                            // If the download callback gives a null path, nothing plays and no
                            // timer is set, but the grid selection has already moved.
                            holder.localPath = it
                            AudioUtil.setAudioFocus(true, this)
                            player?.play(it)
                            onSelectTime(time = defaultTime)
                        }
                    },
                    onStart = ::showDialog,
                    onEnd = ::dismissDialog
                )
            }
        } else {
            // 不选
            AudioUtil.setAudioFocus(true, this)
            // An entry with no URL passes null to the player and still goes through the timer
            // logic.
            player?.play(null)
            onSelectTime(time = defaultTime)
        }

    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Called by SelectGroup when a time button is tapped, and after each playback start. It saves
     * the time, cancels any pending stop, and may schedule a new one. Example: 15 minutes becomes
     * 15*60*1000 = 900000 ms.
     */
    private fun onSelectTime(view: View? = null, time: Int) {
        defaultTime = time
        // 移除已有的停止播放任务
        getMainHandler().removeCallbacks(stopPlayerTask)
        val durationInMillis = if (defaultTime == 0) 0L else defaultTime * 60 * 1000L
        // No stop is scheduled when the time is 0, when no track is selected, or when the selected
        // track has index 0. The chosen time is saved before the mask check.
        if (durationInMillis != 0L && (adapter.getSelectedItem()?.index ?: 0) != 0) {
            val inInit = binding?.mask?.isVisible == true
            if (inInit) return
            // 设定新的停止播放任务
            getMainHandler().postDelayed(stopPlayerTask, durationInMillis)
        }
    }

    /**
     * Removes all three main-handler runnables so that none of them runs after the screen is gone.
     */
    override fun onDestroy() {
        selectGroup?.clear()
        connectUtil.bindToLifecycle()
        player?.release()
        getMainHandler().removeCallbacks(stopPlayerTask)
        getMainHandler().removeCallbacks(queryTimeout)
        getMainHandler().removeCallbacks(settingTimeout)
        if (startTime != 0L) {
            val ti = (System.currentTimeMillis() - startTime) / 1000
            BuriedPointUtils.reportSleepModeTime(device?.model ?: "", device?.sn ?: "", ti)
        }
        super.onDestroy()
    }

    override fun getPageName(): String {
        return QtConstant.QtPageCode.sleepHelperPage()
    }

    override fun onEvent() {
        // The player is created before the track list loads, so it exists by the time any item can
        // be clicked.
        player = Player(this)
        binding?.toolbar?.setBackClickListener { onBackClick() }
        viewModel.getResultLiveData().observe(this) { }
        viewModel.getSourceData(this, device.model) { list ->
            onMusicListLoaded(list)
        }
    }

    /**
     * The binding must be bound first because initSelectGroup dereferences it with !!. queryStatus
     * then sends the initial sleep-mode query.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivitySleepHelperBinding.bind(findViewById(R.id.root_content))
        initSelectGroup()
        initSwitch()
        binding?.recyclerView?.initRecyclerView()
        queryStatus()
        BuriedPointUtils.reportSleepModeOn(device?.model ?: "", device?.sn ?: "")

    }



    private fun initSwitch() {
        binding?.sbRight?.isChecked = false
        // Sends the inverse of the switch's current checked value. The switch and mask are set
        // again by refreshUi once the reply to the follow-up query comes back.
        binding?.sbRight?.setOnCheck {
            val oldState = binding?.sbRight?.isChecked ?: false
            val newState = !oldState
            setSleepEnabled(newState)
            QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.sleepSwitchEvent(), pageCode = QtConstant.QtPageCode.sleepHelperPage())
        }
    }

    private fun setSleepEnabled(newState: Boolean) {
        // settingTimeout is cancelled by the AA79 branch of getData. If no reply arrives, it runs
        // onSettingTimeout.
        viewModel.setAutoSleep(device, this, settingTimeout, newState)
    }

    private fun RecyclerView.initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(this@SleepHelperActivity, 2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        layoutManager = gridLayoutManager
        adapter = this@SleepHelperActivity.adapter
        this@SleepHelperActivity.adapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FileDownloader is set up here so that it is ready before any track download starts.
        connectUtil.start()
        FileDownloader.setup(this)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun initSelectGroup() {
        val pairs: MutableList<Pair<View, Int>> = mutableListOf(
            binding!!.time5Text to 5,
            binding!!.time10Text to 10,
            binding!!.time15Text to 15,
            binding!!.time30Text to 30,
            binding!!.timeForeverText to 0
        )
        // SelectGroup calls onSelectTime on each tap and checks isPanelHidden, which is true only
        // while sleep mode is on.
        selectGroup = SelectGroup(pairs, ::onSelectTime, { isPanelHidden() })
        selectGroup?.selectByValue(defaultTime)
    }

    /**
     * BLE 有结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: DistributionNetBean) {
        // Only replies for this device's serial are handled, and unknown prefixes are ignored. The
        // data must be non-null and long enough for the substrings taken here.
        if (bean.sn == device.sn) {
            val data = bean.data!!
            when (data.substring(0, 4)) {
                "AA78" -> {
                    Debug.logDebug("睡眠模式查询返回$data", Debug.pageLabelSix)
                    dismissDialog()
                    getMainHandler().removeCallbacks(queryTimeout)
                    // Characters 4–5 equal to "01" mean connected. Example: "AA7801…" gives true,
                    // and any other pair gives false.
                    viewModel.connected = data.substring(4, 6) == "01"
                    refreshUi()
                    // Reports 0 when sleep mode is on and 1 otherwise.
                    BuriedPointUtils.reportSleepModeSwitch(device?.model ?: "", device?.sn ?: "", if (viewModel.connected == true) 0 else 1)
                }
                // 睡眠模式设置返回
                "AA79" -> {
                    Debug.logDebug("睡眠模式设置返回$data", Debug.pageLabelSix)
                    getMainHandler().removeCallbacks(settingTimeout)
                    // Any status other than "01" shows a toast. "0C" and "0D" are reported as they
                    // are, and every other code is reported as "00". The state is queried again
                    // whether the setting succeeded or not.
                    if (data.substring(4, 6) != "01") {
                        if (data.substring(4, 6) == "0C") {
                            toastShow(R.string.double_connect_can_set)
                            reportSetResult("AA79", "0C")
                        } else if (data.substring(4, 6) == "0D") {
                            toastShow(R.string.str_unable_set_on_call)
                            reportSetResult("AA79", "0D")
                        } else {
                            toastShow(getString(R.string.gesture_setting_fail))
                            reportSetResult("AA79", "00")
                        }
                    }
                    // 重新查询最新状态，更新UI
                    viewModel.startQueryWithTimeout(device, queryTimeout, this)
                }

                "AA80" -> {
                    Debug.logDebug("mac 地址数据返回$data", Debug.pageLabelSix)
                    // Everything from character 6 onward is formatted into viewModel.mac, which
                    // onBtDisConnect later compares with the disconnected device's serial.
                    viewModel.mac = viewModel.formatMac(data.substring(6))
                }
            }
        }
    }

    private fun reportSetResult(bleCode: String, code: String) {
        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, bleCode, code)
    }

    private fun queryStatus() {
        viewModel.queryDeviceStatus(device)
        viewModel.startQueryWithTimeout(device, queryTimeout, this)
    }

    /**
     * The query timeout only closes the dialog and shows a toast. viewModel.connected keeps its
     * previous value.
     */
    private fun onQueryTimeout() {
        dismissDialog()
        toastShow(R.string.gesture_setting_fail)
    }

    private fun onSettingTimeout() {
        dismissDialog()
        toastShow(R.string.gesture_setting_fail)
        // "FF" marks a setting that got no reply before the timeout.
        reportSetResult("AA79", "FF")
    }

    /**
     * Reapplies the saved timer selection and shows the mask whenever the switch is off. Turning
     * sleep mode off also cancels the pending stop and stops the player.
     */
    private fun refreshUi() {
        selectGroup?.selectByValue(defaultTime)
        binding?.sbRight?.isChecked = viewModel.connected ?: false
        binding?.mask?.isVisible = binding?.sbRight?.isChecked != true
        // 停止播放器
        if (viewModel.connected != true) {
            getMainHandler().removeCallbacks(stopPlayerTask)
            player?.stop()
        }
    }

    private fun resetSleepState() {
        viewModel.connected = false
        refreshUi()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_helper
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBtDisConnect(bean: ClassicBluetoothStateBean) {
        // A classic Bluetooth disconnect stops playback only when its serial matches the stored
        // mac and sleep mode is on.
        if (bean.sn == viewModel.mac && viewModel.connected == true) {
            getMainHandler().removeCallbacks(stopPlayerTask)
            player?.stop()
        }
    }


    private fun onConnect() {
        queryStatus()
    }

    private fun onDisConnect() {
        resetSleepState()
    }

    private fun createAdapter(): SourceCheckerAdapter {
        return SourceCheckerAdapter(mutableListOf())
    }

    private val stopPlayerTask = Runnable { stopPlayer() }

    private fun stopPlayer() {
        player?.stop()
    }

    private fun providerActivity(): AppCompatActivity {
        return this
    }

    private fun isPanelHidden(): Boolean {
        // Returns true only when the mask exists and is hidden, meaning sleep mode is on.
        return binding?.mask?.isVisible == false
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

}
