/*
 * Runs a two-page screen for the current device: a music page and an alarm list page in a
 * ViewPager, with a bottom player panel that follows the playback state. Device packets arrive
 * through EventBus in onGetData and through a BLE broadcast receiver, and both feed the view
 * model. The activity collects the view model's state flow for error, battery and volume
 * responses, and its playback flow for the player panel, each only while at least STARTED. The
 * connection LiveData sets isOnline, which gates the player controls and the add button, dims the
 * UI to half alpha when offline, and closes popups and playback. Playback is released before each
 * navigation made through navigate and on finish.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.module_common.extension.setSafeClick
import com.valvodex.model.control.SleepMusicPlayMode
import com.valvodex.model.control.SleepMusicPlaybackState
import com.valvodex.model.event.DistributionNetBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.fragment.SleepAlarmListFragment
import com.ralbenia.intelligent.view.activity.sleepalarm.fragment.SleepMusicFragment
import com.ralbenia.intelligent.view.activity.sleepalarm.player.SleepMusicPlaybackManager
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepMusicPlayModePopWindow
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepMusicPopupOption
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepMusicTimerPopWindow
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepVolumeModePopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Registered with ARouter under this path, so other screens open it by path rather than by class.
 */
@Route(path = "/control_center/activities/SleepAlarmActivity")
class SleepAlarmActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    /**
     * Page indices in the ViewPager that also serve as currentTab values; they must match the
     * order in which initViewPager adds the fragments.
     */
    companion object {
        private const val CURRENT_MUSIC = 0
        private const val CURRENT_ALARM = 1
    }

    /**
     * Nullable so onDestroy can drop it; every access goes through ?., so callbacks that arrive
     * after destroy do nothing.
     */
    var binding: ActivitySleepAlarmBinding? = null


    private var musicFragment: SleepMusicFragment? = null
    private var alarmListFragment: SleepAlarmListFragment? = null

    /**
     * Tab click handlers compare against this to ignore a tap on the page that is already
     * selected.
     */
    private var currentTab = CURRENT_MUSIC
    private var timerPopWindow: SleepMusicTimerPopWindow? = null
    private var playModePopWindow: SleepMusicPlayModePopWindow? = null
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Set only in updateDeviceOnlineState, at init and on each connect-state emission; every
     * online-only action reads it.
     */
    private var isOnline = false
    /**
     * True while a current track exists and the panel is shown; while true the add button is
     * disabled.
     */
    private var isPlayerVisible = false
    private var playerAnimator: ValueAnimator? = null
    private var volumePopWindow: SleepVolumeModePopWindow? = null
    /**
     * Last volume mode reported by the device as an unsigned byte; it keeps its default of 1 until
     * the first report arrives.
     */
    private var volumeMode = 1
    /**
     * Gates the volume popup; refreshViewState clears it when offline, so a fresh report is needed
     * after reconnecting.
     */
    private var volumeModeReceived = false

    private val viewModel: SleepAlarmViewModel by viewModels()
    /**
     * Hour and minute preselected in the timer popup; kept only while a sleep timer is still
     * counting down.
     */
    private var timerSetting = 0 to 30
    /**
     * Only behavior 1 with a payload updates the label; a first byte of 85 shows "85%".
     */
    private fun showBatteryLevel(behavior: Int, payload: ByteArray) {
        if (behavior == 1 && payload.isNotEmpty()) {
            binding?.tvBattery?.text = "${payload[0].toInt()}%"
        }
    }

    /**
     * Each emission first cancels the pending timeout, then dispatches a Success packet on its
     * code; null data and codes other than 3, 6 and 19 are ignored, and a TimeOut shows its
     * message as a toast.
     */
    private fun handleCommonState(state: UiState<*>) {
        viewModel.cancelTimeout6()
        when (state) {
            is UiState.Success<*> -> {
                val packet = state.data as SleepAlarmPacket.Unsupported?
                if (packet != null) {
                    // 3: error response, 6: battery level, 19: volume effect mode
                    when (packet.code) {
                        3 -> handleErrorResponse(
                            packet.behavior,
                            packet.payload
                        )

                        6 -> showBatteryLevel(
                            packet.behavior,
                            packet.payload
                        )

                        19 -> handleVolumeResponse(
                            packet.behavior,
                            packet.payload
                        )
                    }
                }
            }

            is UiState.TimeOut -> toastShow(state.message)

            else -> Unit
        }
    }

    /**
     * Behavior 1 is the device reporting its mode and behavior 2 the result of setting it; an
     * empty payload is ignored.
     */
    private fun handleVolumeResponse(behavior: Int, payload: ByteArray) {
        if (payload.isEmpty()) return
        when (behavior) {
            1 -> {
                // Masking with 0xFF keeps the byte unsigned, so 0xFE gives 254 rather than -2.
                volumeMode = payload[0].toInt() and 0xFF
                volumeModeReceived = true
                // Posted so the popup is tried after the current work finishes;
                // showVolumePopWindow rechecks all of its conditions at that time.
                binding?.root?.post { showVolumePopWindow() }
            }

            // A code with a message is toasted; any other code re-requests the alarm status so the
            // screen reflects what the device now holds.
            2 -> {
                val result =
                    viewModel.getResultMessageRes(payload[0].toInt() and 0xFF)
                if (result != null) {
                    toastShow(result)
                } else {
                    viewModel.requestAlarmStatus()
                }
            }
        }
    }

    /**
     * Only behavior 2 with at least one payload byte is handled: a code with a message shows a
     * toast, and any other reloads the alarms, so the list shows the alarm as the device now has it.
     */
    private fun handleErrorResponse(behavior: Int, payload: ByteArray) {
        if (behavior != 2 || payload.isEmpty()) return

        // The elvis branch runs only when no message exists, because toastShow's Unit result is
        // never null.
        viewModel.getResultMessageRes(payload[0].toInt() and 0xFF)?.let(::toastShow) ?: viewModel.reloadAlarms()
    }

    /**
     * Unlike setPlayerVisible(false), this hides the panel at once with no fade, then shrinks the
     * content margin; it is used when the device goes offline.
     */
    private fun hidePlayer() {
        isPlayerVisible = false
        updatePlayButtonState()
        binding?.layoutMusicPlayer?.root?.let { root ->
            root.animate().cancel()
            root.visibility = View.GONE
        }
        animatePlayerHeight(show = false)
    }

    /**
     * Each control except close acts only while online; close releases playback at any time.
     */
    private fun bindPlayerListeners() {
        binding?.layoutMusicPlayer?.apply {
            ivCloseMusic.setOnClickListener { releasePlayback() }
            ivPlayerPlay.setOnClickListener { if (isOnline) viewModel.pauseMusic() }
            ivPrevious.setOnClickListener { if (isOnline) viewModel.playPreviousMusic() }
            ivNext.setOnClickListener { if (isOnline) viewModel.playNextMusic() }
            progressPlayer.setSeekEnabled(false)
            progressPlayer.setOnSeekListener { progress -> if (isOnline) viewModel.seekMusic(progress) }
            tvTimer.setOnClickListener { if (isOnline) showTimerPopWindow() }
            tvPlayMode.setOnClickListener { if (isOnline) showPlayModePopWindow() }
        }
    }

    /**
     * Both fragments are built once and their references kept; music is added before alarm to
     * match CURRENT_MUSIC and CURRENT_ALARM.
     */
    private fun initViewPager() {
        fragments = arrayListOf<Fragment>().apply {
            val musicFragment = SleepMusicFragment()
            val alarmListFragment = SleepAlarmListFragment()
            this@SleepAlarmActivity.musicFragment = musicFragment
            this@SleepAlarmActivity.alarmListFragment = alarmListFragment
            add(musicFragment)
            add(alarmListFragment)
        }

        // A limit of 2 covers both pages, so neither page is destroyed when the other is shown.
        binding?.viewpageMain?.offscreenPageLimit = 2
        binding?.viewpageMain?.adapter = ViewPageAdapter(supportFragmentManager)
        binding?.viewpageMain?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swiping styles the tabs the same way the tab clicks do.
            override fun onPageSelected(position: Int) {
                updateTabs(position == CURRENT_MUSIC)
            }
        })
    }

    /**
     * Reads the fragments list with !!, so initViewPager must fill the list before it sets this
     * adapter.
     */
    inner class ViewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * pages are re-added.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Gives the start drawable of the player's play-mode label; createPlayModeOptions repeats the
     * same icon for each mode.
     */
    private fun getPlayModeIcon(playMode: SleepMusicPlayMode): Int {
        return when (playMode) {
            SleepMusicPlayMode.ORDER -> R.mipmap.ic_sleep_order
            SleepMusicPlayMode.RANDOM -> R.mipmap.ic_sleep_random
            SleepMusicPlayMode.SINGLE_LOOP -> R.mipmap.ic_sleep_loop
        }
    }

    /**
     * Playback stops before every route opened from here; only a call with a request code delivers
     * a result to onActivityResult.
     */
    fun navigate(destination: Postcard, requestCode: Int? = null) {
        releasePlayback()
        if (requestCode == null) {
            destination.navigation(this)
        } else {
            destination.navigation(this, requestCode)
        }
    }

    /**
     * On each connection change this recomputes isOnline, reapplies the dimming and teardown, and
     * reloads device data once connected.
     */
    private fun observeViewModel() {
        viewModel.getConnectStateLiveData().observe(this) {
            updateDeviceOnlineState()
            refreshViewState()
            if (isOnline) {
                refreshData()
            }
        }

        // The two flows run in separate coroutines so one collector cannot block the other;
        // collection stops below STARTED and restarts on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    handleCommonState(state)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.playbackState.collect { playbackState ->
                    updatePlayer(playbackState)
                }
            }
        }
    }

    /**
     * Runs on every resume and on every connect emission while online; the time sync is sent
     * first, then the alarm reload and both status requests.
     */
    private fun refreshData() {
        if (!isOnline) return
        viewModel.syncTime()
        viewModel.reloadAlarms()
        viewModel.requestAlarmStatus2()
        viewModel.requestAlarmStatus()
    }

    /**
     * The current device is set on the view model before the receiver is built, and
     * loadDevicePicture and the sn checks read it later.
     */
    private fun initBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        val bleViewModel = CommBleBroadcastReceiver(
            this,
            viewModel
        )
        bleViewModel.register()
    }

    /**
     * Leaving through back, or after the settings result, stops music before the activity closes.
     */
    override fun finish() {
        releasePlayback()
        super.finish()
    }

    private fun releasePlayback() {
        SleepMusicPlaybackManager.release()
    }

    override fun getView(): BaseView<Any?>? {
        return null
    }

    /**
     * Shown at most once per device serial: it needs the device online, a received volume report,
     * no open popup, the RESUMED state, a serial, and no earlier display recorded for that serial.
     */
    private fun showVolumePopWindow() {
        if (!isOnline || !volumeModeReceived) return
        if (volumePopWindow != null) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val sn = viewModel.deviceDto?.sn ?: return
        if (viewModel.isVolumeGuideShown(sn)) return

        // The guide is marked shown when it appears, and onClosed clears the field so the null
        // check above lets a later call open it again.
        volumePopWindow = SleepVolumeModePopWindow(
            context = this,
            selectedMode = volumeMode,
            onConfirm = { viewModel.setVolumeMode(it) },
            onShown = { viewModel.setVolumeGuideShown(sn) },
            onClosed = { volumePopWindow = null },
        ).also { it.show() }
    }

    /**
     * Preselects the mode from the current playback state; the chosen option's value goes to
     * setPlayMode.
     */
    private fun showPlayModePopWindow() {

        playModePopWindow = SleepMusicPlayModePopWindow(
            this,
            createPlayModeOptions(),
            viewModel.playbackState.value.playMode,
            { option -> viewModel.setPlayMode(option.value) }).also {
            it.showPopup()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_alarm
    }

    /**
     * Request 101 is the settings screen opened in onEvent; a RESULT_OK from it closes this screen
     * too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * The popup is dismissed while the activity still exists; binding is cleared before
     * super.onDestroy.
     */
    override fun onDestroy() {
        volumePopWindow?.dismiss()
        volumePopWindow = null
        binding = null
        super.onDestroy()
    }

    /**
     * Wires the header, tab and add buttons; every click handler reads binding through ?..
     */
    override fun onEvent() {
        binding?.ivBack?.setOnClickListener { finish() }
        binding?.ivSetting?.setSafeClick {
            navigate(
                ARouter.getInstance().build("/control_center/activities/SleepAlarmSettingActivity"),
                101
            )
        }
        // Both tab handlers move the pager and style the tabs directly; onPageSelected also
        // restyles them.
        binding?.layoutTabMusic?.setOnClickListener {
            if (currentTab == CURRENT_MUSIC) return@setOnClickListener
            binding?.viewpageMain?.currentItem = CURRENT_MUSIC
            updateTabs(true)
        }

        binding?.layoutTabAlarm?.setOnClickListener {
            if (currentTab == CURRENT_ALARM) return@setOnClickListener
            binding?.viewpageMain?.currentItem = CURRENT_ALARM
            updateTabs(false)
        }

        // Blocked when offline or while the player panel is shown; with 10 or more alarms stored,
        // it shows the limit toast and does not open the editor.
        binding?.ivAdd?.setSafeClick {
            if (!isOnline || isPlayerVisible) return@setSafeClick
            if (viewModel.getAlarmCount() >= 10) {
                toastShow(R.string.sleep_alarm_count_limit)
                return@setSafeClick
            }
            navigate(ARouter.getInstance().build("/control_center/activities/SleepAlarmEditActivity"))
        }
    }

    /**
     * EventBus calls this by reflection on the main thread; a packet is forwarded only when its sn
     * equals the current device's sn, so nothing passes while deviceDto is null.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        if (viewModel.deviceDto?.takeIf { it.sn == bean.sn } != null) {
            viewModel.handleAlarmPacket(bean.data)
        }
    }

    /**
     * Binding comes first because every later step uses it, and initBleReceiver must run before
     * loadDevicePicture, which reads the device's model.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivitySleepAlarmBinding.bind(findViewById(R.id.root_view))

        viewModel.loadAlarmBellList("")
        SleepMusicPlaybackManager.init(this)
        initBleReceiver()
        updateDeviceOnlineState()
        refreshViewState()
        loadDevicePicture()
        initViewPager()
        bindPlayerListeners()
        observeViewModel()
    }

    /**
     * Posting lets the RESUMED check in showVolumePopWindow run after this callback returns, when
     * the lifecycle reports RESUMED.
     */
    override fun onResume() {
        super.onResume()
        viewModel.deviceDto?.let { binding?.tvTitle?.text = it.name }
        refreshData()
        binding?.root?.post { showVolumePopWindow() }
    }

    /**
     * Interrupted animations are ended or cancelled, and the panel is snapped to the state that
     * isPlayerVisible and isOnline describe; a cancelled fade does not run its end action, so
     * visibility is set here.
     */
    override fun onStop() {
        volumePopWindow?.dismiss()
        super.onStop()
        playerAnimator?.end()
        binding?.layoutMusicPlayer?.root?.apply {
            animate().cancel()
            visibility = if (isPlayerVisible) View.VISIBLE else View.GONE
            alpha = if (isOnline) 1f else 0.5f
            translationY = 0f
        }
    }

    /**
     * A running timer keeps the last choice; otherwise the popup opens at 0 hours 30 minutes. The
     * confirm callback stores both values and passes the minute to setSleepTimer.
     */
    private fun showTimerPopWindow() {
        timerSetting = if (viewModel.playbackState.value.sleepTimerRemainingSeconds > 0) {
            timerSetting
        } else {
            0 to 30
        }
        timerPopWindow = SleepMusicTimerPopWindow(this, timerSetting) { hour, minute ->
            timerSetting = hour to minute
            viewModel.setSleepTimer(minute)
        }.also { it.showPopup() }
    }

    /**
     * Online uses alpha 1f and offline 0.5f for content, player and add button; offline also
     * dismisses every popup, clears the volume flag, stops playback and hides the player at once.
     */
    private fun refreshViewState() {
        val alpha = if (isOnline) 1f else 0.5f
        binding?.layoutContent?.alpha = alpha
        binding?.layoutMusicPlayer?.root?.alpha = alpha
        binding?.ivAdd?.alpha = alpha
        updatePlayButtonState()
        if (!isOnline) {
            volumePopWindow?.dismiss()
            volumeModeReceived = false
            timerPopWindow?.dismiss()
            playModePopWindow?.dismiss()
            SleepMusicPlaybackManager.stopAndReset()
            hidePlayer()
        }
    }

    /**
     * The add button is usable only when online and no player panel covers the screen.
     */
    private fun updatePlayButtonState() {
        val pressEnable = isOnline && !isPlayerVisible
        binding?.ivAdd?.isEnabled = pressEnable
        binding?.ivAdd?.isClickable = pressEnable
    }

    private fun updateDeviceOnlineState() {
        // 2 is the connected state
        isOnline = viewModel.connectState == 2
    }

    /**
     * Looks for all_device_main_pic.png under the app root folder, in a subfolder named after the
     * device model; if the file is absent, the layout's default image stays.
     */
    private fun loadDevicePicture() {
        val picturePath =
            FileUtils.getAppRootDir(this) + File.separator + viewModel.deviceDto?.model + File.separator + "all_device_main_pic.png"
        if (File(picturePath).exists()) {
            binding?.ivDevice?.let {
                GlideUtil.loadWithAllDiskCache(this, picturePath, it)
            }
        }
    }

    /**
     * When the state is unchanged, only the button state is refreshed. Otherwise the panel slides
     * and fades over 260 ms while the content margin animates in parallel.
     */
    private fun setPlayerVisible(visible: Boolean) {
        if (isPlayerVisible == visible) {
            updatePlayButtonState()
            return
        }

        isPlayerVisible = visible
        updatePlayButtonState()
        binding?.layoutMusicPlayer?.root?.let { root ->
            root.animate().cancel()
            animatePlayerHeight(visible)
            if (visible) {
                root.visibility = View.VISIBLE
                root.alpha = 0f
                // Before the first layout the panel's height is 0, so the dp148 dimension is used
                // as the start offset instead.
                root.translationY =
                    root.height.takeIf { it > 0 }?.toFloat()
                        ?: resources.getDimensionPixelSize(R.dimen.dp148).toFloat()
                root.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(260L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            } else {
                root.animate()
                    .alpha(0f)
                    .translationY(root.height.toFloat())
                    .setDuration(260L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        // A show that arrives during the fade-out sets isPlayerVisible again, and
                        // this check stops the late end action from hiding the panel.
                        if (!isPlayerVisible) {
                            root.visibility = View.GONE
                        }
                    }
                    .start()
            }
        }
    }

    /**
     * Also sets currentTab; the add button appears only on the alarm page.
     */
    private fun updateTabs(isMusicTab: Boolean) {
        currentTab = if (isMusicTab) CURRENT_MUSIC else CURRENT_ALARM
        val selectedColor = ContextCompat.getColor(this, R.color.c_000000)
        val unselectedColor = ContextCompat.getColor(this, R.color.c_999999)

        binding?.tvTabMusic?.setTextColor(if (isMusicTab) selectedColor else unselectedColor)
        binding?.tvTabAlarm?.setTextColor(if (isMusicTab) unselectedColor else selectedColor)

        binding?.tvTabMusic?.paint?.isFakeBoldText = isMusicTab
        binding?.tvTabAlarm?.paint?.isFakeBoldText = !isMusicTab

        binding?.viewIndicatorMusic?.visibility = if (isMusicTab) View.VISIBLE else View.INVISIBLE
        binding?.viewIndicatorAlarm?.visibility = if (isMusicTab) View.INVISIBLE else View.VISIBLE

        binding?.ivAdd?.visibility = if (isMusicTab) View.GONE else View.VISIBLE
    }

    /**
     * Animates the content's bottom margin between 0 and dp148 so the player panel does not cover
     * it; it returns early if the margin is already at the target, and cancels any running
     * animator so two do not fight.
     */
    private fun animatePlayerHeight(show: Boolean) {
        val targetBottomMargin = if (show) resources.getDimensionPixelSize(R.dimen.dp148) else 0
        val params =
            binding?.layoutContent?.layoutParams as? ViewGroup.MarginLayoutParams ?: return

        if (params.bottomMargin == targetBottomMargin) {
            return
        }

        playerAnimator?.cancel()
        playerAnimator =
            ValueAnimator.ofInt(params.bottomMargin, targetBottomMargin).apply {
                duration = 260L
                interpolator = AccelerateDecelerateInterpolator()
                // The same params object is reassigned on each frame so the layout is requested
                // again with the new margin.
                addUpdateListener { animator ->
                    params.bottomMargin = animator.animatedValue as Int
                    binding?.layoutContent?.layoutParams =
                        params
                }
                start()
            }
    }

    /**
     * A null current track hides the panel and stops here; otherwise every panel field is refilled
     * from this state.
     */
    private fun updatePlayer(
        playbackState: SleepMusicPlaybackState
    ) {
        val currentTrack = playbackState.currentItem
        setPlayerVisible(currentTrack != null)
        if (currentTrack == null) return

        val playerBinding = binding?.layoutMusicPlayer ?: return
        Glide.with(this)
            .load(currentTrack.coverUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.ic_sleep_music)
                    .error(R.mipmap.ic_sleep_music)
            )
            .into(playerBinding.ivShow)

        playerBinding.tvPlayerTitle.text = currentTrack.name
        val tempParentName = currentTrack.parentName
        // A null parent name becomes an empty string in the subtitle, followed by the track's
        // duration text.
        playerBinding.tvPlayerSubtitle.text =
            getString(
                R.string.sleep_alarm_music_subtitle, if (tempParentName == null) {
                    ""
                } else {
                    tempParentName
                }, currentTrack.durationTime
            )
        playerBinding.ivPlayerPlay.setImageResource(
            if (playbackState.isPlaying) R.mipmap.ic_sleep_play else R.mipmap.ic_sleep_pause
        )
        playerBinding.progressPlayer.setProgress(
            playbackState.positionMs,
            playbackState.durationMs
        )
        // A remaining time above zero is shown as minutes and seconds; zero or less shows the
        // timer-off label.
        playerBinding.tvTimer.text =
            if (playbackState.sleepTimerRemainingSeconds > 0) {
                formatTimer(playbackState.sleepTimerRemainingSeconds)
            } else {
                getString(R.string.sleep_music_timer_close)
            }
        playerBinding.tvPlayMode.text =
            when (playbackState.playMode) {
                SleepMusicPlayMode.ORDER -> getString(R.string.sleep_music_order_play)
                SleepMusicPlayMode.RANDOM -> getString(R.string.sleep_music_random_play)
                SleepMusicPlayMode.SINGLE_LOOP -> getString(R.string.sleep_music_single_loop)
            }

        playerBinding.tvPlayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(
            getPlayModeIcon(playbackState.playMode),
            0,
            0,
            0
        )
    }

    /**
     * Options are listed in the order ORDER, RANDOM, SINGLE_LOOP, each with a title, a description
     * and the same icon that getPlayModeIcon gives.
     */
    private fun createPlayModeOptions(): List<SleepMusicPopupOption<SleepMusicPlayMode>> = listOf(
        SleepMusicPopupOption(
            SleepMusicPlayMode.ORDER,
            getString(R.string.sleep_music_order_play),
            getString(R.string.sleep_music_order_desc),
            R.mipmap.ic_sleep_order
        ),
        SleepMusicPopupOption(
            SleepMusicPlayMode.RANDOM,
            getString(R.string.sleep_music_random_play),
            getString(R.string.sleep_music_random_desc),
            R.mipmap.ic_sleep_random
        ),
        SleepMusicPopupOption(
            SleepMusicPlayMode.SINGLE_LOOP,
            getString(R.string.sleep_music_single_loop),
            getString(R.string.sleep_music_single_loop_desc),
            R.mipmap.ic_sleep_loop
        )
    )

    /**
     * Minutes do not roll over into hours: 3725 seconds becomes "62:05".
     */
    private fun formatTimer(seconds: Int): String {
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
