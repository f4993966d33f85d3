/*
 * Runs a four-page guide before AI tuning, shown in a ViewPager2. The buttons, a swipe block and a
 * headphone test step through the pages. Bluetooth and network events drive a warning banner and a
 * touch-blocking overlay. Extras read from the launching intent are forwarded unchanged to the
 * tuning screen. While the guide is open, DeviceInfoModule's data resolving is switched off, and
 * onDestroy switches it back on.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.isTouchInsideView
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTuningGuideBinding
import com.ralbenia.intelligent.view.activity.headphones.BaseEarActivity
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter.AiGuidePagerAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter.GuidePage
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

@Route(path = "/control_center/activities/aituning/AiTuningGuideActivity")
class AiTuningGuideActivity : BaseEarActivity() {

    /**
     * The fields from curEqType through defineEqValues are filled by initIntent and passed on
     * untouched by navigateToTuning, using the same extra keys.
     */
    private var curEqType = ""
    private var spatialValue2 = 0
    private var bassSwitchOn = false
    private var eqLabel = ""
    private var device: HomeAllBean.DevicesDTO? = null

    private var defineEqValues: FloatArray? = null

    private var binding: ActivityAiTuningGuideBinding? = null

    /**
     * Holds four pages, so lastIndex is 3: page 1 holds the bass and tone seek bars, page 2 starts
     * the hearing test, and page 3 is the ready page.
     */
    private val guidePages: MutableList<GuidePage> by lazy {
        mutableListOf(
            GuidePage(),
            GuidePage(),
            GuidePage(),
            GuidePage()
        )
    }

    private lateinit var pagerAdapter: AiGuidePagerAdapter

    /**
     * Read once when the activity is constructed, then kept current by receiveBluetoothState.
     */
    private var bluetoothConnected = !DeviceInfoModule.getInstance().isEarpodDisconnect

    private var netAvailable = true

    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        // device is null until setupPager runs, so earlier events are ignored.
        if (sn == device?.sn) {
            bluetoothConnected = isConnect
            updateNetworkState()
        }
    }

    override fun onSubscribeNoNetWork(noNetEvent: NetWorkStatusEvent) {
        netAvailable = noNetEvent.isConnected
        updateNetworkState()
    }

    /**
     * The Bluetooth tip wins over the network message. With no network and no Bluetooth,
     * showNetworkError sets the network text, then showKeepConnectTip replaces it, and the banner
     * stays visible. With the network up, only the Bluetooth state decides whether the banner and
     * overlay are shown.
     */
    private fun updateNetworkState() {
        if (netAvailable) {
            showKeepConnectTip()
        } else {
            showNetworkError()
            if (!bluetoothConnected) {
                showKeepConnectTip()
            }
        }
    }

    private fun showNetworkError() {
        binding?.run {
            exceptionNotice.text = getString(R.string.str_net_exception)
            exceptionNotice.visibility = if (!netAvailable) View.VISIBLE else View.GONE
            interrupt.visibility = if (!netAvailable) View.VISIBLE else View.GONE
        }
    }

    private fun showKeepConnectTip() {
        binding?.run {
            exceptionNotice.text = getString(R.string.str_ai_keep_bluetooth_connect)
            exceptionNotice.visibility = if (!bluetoothConnected) View.VISIBLE else View.GONE
            interrupt.visibility = if (!bluetoothConnected) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_tuning_guide
    }


    /**
     * The binding must exist before the init helpers touch views. setupPager must follow initView
     * because it attaches the adapter to the pager that initView configured.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTuningGuideBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initIntent()
        initView()
        setupPager()
        initListener()
        trackPageEnter()
        DeviceInfoModule.getInstance().isCanUseDataResolve = false
        super.onInitView(savedInstanceState)
        notifyMimiStart()
        viewModel.supportsSpatialMutex.setValue(true)
    }

    override fun isNeedBluetoothReceiver(): Boolean {
        return true
    }

    private fun initIntent() {
        curEqType = intent.getStringExtra("cur_eq_type") ?: ""
        spatialValue2 = intent.getIntExtra("spatial_value", 0)
        bassSwitchOn = intent.getBooleanExtra("bassSwitchState", false)
        defineEqValues = intent.getFloatArrayExtra("define_eq_value")
        eqLabel = intent.getStringExtra("eq_lable") ?: ""
    }

    override fun onEvent() {
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    private fun initListener() {
        binding?.run {
            back.setOnClickListener(::onBackClick)
            skip.setOnClickListener(::onStartClick)
            bottomText.setOnClickListener(::onNextClick)
            interrupt.setOnTouchListener(::handleTouch)
        }
    }

    private fun initView() {
        binding?.pager?.run {
            // With all four pages kept offscreen, the seek bar state on page 1 survives paging to
            // the end and back.
            offscreenPageLimit = guidePages.size
            setPageTransformer { page, position ->
                transformPage(page, position)
            }
        }
    }

    /**
     * At the centre, position is 0, and at one full page away it is ±1. For position 0.5, alpha is
     * 1.0, scale is 0.95 and translationX is -20. At position 1, alpha is 0.5, scale is 0.9 and
     * translationX is -40.
     */
    private fun transformPage(page: View, position: Float) {
        val alpha = 0.5f + (1f - abs(position))
        page.alpha = alpha

        // Scale effect: 0.9 to 1.0
        val scale = 0.9f + (0.1f * (1f - abs(position)))
        page.scaleX = scale
        page.scaleY = scale

        // Translation effect
        page.translationX = -position * 40
    }

    private var touchStartX = 0f
    private var recyclerView: RecyclerView? = null

    private fun setupPager() {
        device = DeviceInfoModule.getInstance().currentDevice
        // Seeds page 1's seek bars from the device's stored preferences, falling back to 3 when
        // the device or its params are missing.
        guidePages[1].soundValue = device?.params?.bass_preference ?: 3
        guidePages[1].toneValue = device?.params?.tone_preference ?: 3
        pagerAdapter = AiGuidePagerAdapter(guidePages) { tag, value ->
            Logger.d("${getClassSimpleName()} page tag = $tag")
            // The adapter reports seek bar changes by tag. Any tag other than these two is only
            // logged.
            when (tag) {
                "sound_seek" -> {
                    setBassValue(value)
                }

                "tone_seek" -> {
                    setToneValue(value)
                }
            }
        }

        binding?.run {
            pager.adapter = pagerAdapter
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    updateIndicators(position)
                    updateNextButton(position)
                }
            })
        }

        setupRecyclerTouch()
    }

    private fun trackStartEvent() {
        val code = QtConstant.QtEventCode.aiTuningGuideStart()
        QtBuriedPointManager.trackEvent(code)
    }

    /**
     * ViewPager2 hosts its pages in an internal RecyclerView at child index 0. The listener goes
     * there so it can see drags before the pager scrolls.
     */
    private fun setupRecyclerTouch() {
        recyclerView = binding?.pager?.getChildAt(0) as RecyclerView
        recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = e.x
                        return false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val diffX = e.x - touchStartX
                        val currentPosition = binding?.pager?.currentItem
                        // Intercepting a leftward drag on page 2 takes the gesture away from the
                        // RecyclerView. Users therefore cannot swipe forward to the ready page,
                        // which they reach only through launchHearTest.
                        return currentPosition == 2 && diffX < 0
                    }
                }
                return false
            }
        })
    }

    private fun updateIndicators(position: Int) {
        // Only three indicators exist. On page 3, no index matches, so all three show the normal
        // background.
        listOf(binding?.indicator1, binding?.indicator2, binding?.indicator3)
            .forEachIndexed { index, view ->
                view?.setBackgroundResource(
                    if (index == position) R.drawable.bg_indicator_selected
                    else R.drawable.bg_indicator_normal
                )
            }
    }

    private fun updateNextButton(position: Int) {
        binding?.bottomText?.text = when (position) {
            // lastIndex - 1 is 2, so only the hearing-test page gets the "begin test" label.
            guidePages.lastIndex -1 -> getString(R.string.str_audio_tuning_test_begin)
            else -> getString(R.string.str_ai_next_step)
        }
    }

    private fun onStartClick(view: View) {
        trackStartEvent()
        navigateToTuning()
    }

    private fun onNextClick(view: View) {
        // Page 2 starts the hearing test instead of paging. Any later page, in practice the last
        // one, records the test event and opens tuning.
        when (binding?.pager?.currentItem) {
            null -> {
            }
            0 -> binding?.pager?.setCurrentItem(1)
            1 -> {
                binding?.pager?.setCurrentItem(2)
            }
            2 -> {
                launchHearTest()
            }
            else ->{
                trackTestEvent()
                navigateToTuning()
            }
        }
    }

    /**
     * Returning true consumes touches on the interrupt overlay, so the pager beneath does not
     * react to them. A touch inside the back button is not consumed, which keeps that button
     * usable while the overlay is shown.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        if (binding?.back?.isTouchInsideView(event) == true) {
            return false
        }
        return true
    }

    /**
     * On page 0 the activity closes; on any other page it moves back one page.
     */
    private fun onBackClick(view: View) {
        val currentPosition = binding?.pager?.currentItem
        when (currentPosition) {
            0 -> finish()
            else -> currentPosition?.let { binding?.pager?.setCurrentItem(it - 1) }
        }
    }

    private fun trackTestEvent() {
        val code = QtConstant.QtEventCode.aiTuningGuideTest()
        QtBuriedPointManager.trackEvent(code)
    }

    private fun navigateToTuning() {
        // Request code 11 is passed to navigation. The guide then finishes, so returning from
        // tuning does not land back here.
        ARouter.getInstance().build("/control_center/activities/aituning/AiTuningActivity")
            .withString("cur_eq_type", curEqType)
            .withBoolean("bassSwitchState", bassSwitchOn)
            .withInt("spatial_value", spatialValue2)
            .withFloatArray("define_eq_value", defineEqValues)
            .withString("eq_lable", eqLabel)
            .navigation(this, 11)
        finish()
    }

    private fun launchHearTest() {
        // The page switch runs in the clickMimi callback after a 200 ms delay. It moves to the
        // ready page, relabels the bottom button and hides the top navigation.
        clickMimi {
            lifecycleScope.launch {
                delay(200)
                binding?.pager?.setCurrentItem(guidePages.lastIndex)
                binding?.bottomText?.text = getString(R.string.str_translation_experience_now)
                binding?.topNavigationGroup?.visibility = View.GONE
            }
        }
    }

    private fun trackPageEnter() {
        QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.aiTuningGuideEnter())
    }

    override fun updateUiState(uiState: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Only on the ready page, the description is refreshed each time the activity resumes.
        // This can follow the hearing test, and the text depends on whether hasMimiPayload is
        // true. notifyItemChanged rebinds that page so the new desc is displayed.
        if (binding?.pager?.currentItem == guidePages.lastIndex) {
            if (hasMimiPayload()) {
                Logger.d("${getClassSimpleName()} update cur desc")
                guidePages[guidePages.lastIndex].desc = getString(R.string.str_audio_tuning_ready_desc)
            } else {
                guidePages[guidePages.lastIndex].desc = getString(R.string.str_audio_tuning_ready_desc_1)
            }
            pagerAdapter.notifyItemChanged(guidePages.lastIndex)
        }
    }

    override fun setPersonalSwitch(isChecked: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceInfoModule.getInstance().isCanUseDataResolve = true
    }
}
