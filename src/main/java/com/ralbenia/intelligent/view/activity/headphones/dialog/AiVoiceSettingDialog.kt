/*
 * Runs a full-screen popup where the user picks an AI voice from tabbed lists, previews it, sets
 * the speech speed, chooses a female or male image and saves the choice. A caller starts it with
 * loadAccountVoice, which fetches the bound voice, fills the name and seek bars, then calls
 * requestVoiceTitles. That call adds one tab and one title id per title, then initViewPager builds
 * one AiVoiceSettingFragment per title. Fragments report picks through onVoiceSelected, which
 * updates the shared voice fields. The complete button sends those fields to saveAccountVoice and
 * BsChatSingleton.
 */
package com.ralbenia.intelligent.view.activity.headphones.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.androidkun.xtablayout.XTabLayout
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.runOnMainThread
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.AudioPlayManager
import com.valvodex.model.control.agent.request.AgentVoiceAccountDto
import com.valvodex.model.control.agent.response.AgentTitleBean
import com.valvodex.model.control.agent.response.SelectAgentBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.event.VoiceListStopPlayEvent
import com.ralbenia.intelligent.view.activity.headphones.fragment.AiVoiceSettingFragment
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

/**
 * Both network calls cast the context to RxAppCompatActivity for lifecycle binding, so the popup
 * must be built with such an activity as its context.
 */
class AiVoiceSettingDialog(
    context: Context?,
    controlImpl: ControlImpl,
    private val activity: RxAppCompatActivity,
    listener: (() -> Unit)?
) :
    BasePopupWindow(context), View.OnClickListener,
    AiVoiceSettingFragment.OnFragmentItemSelectedListener {

    /**
     * Holds the constructor context; it is the lifecycle source for every request and the fragment
     * host for the ViewPager2 adapter.
     */
    private var mContext: Context? = null

    private val mControlImpl: ControlImpl? = controlImpl

    private var mRootView: View? = null
    private var mClosePage: ImageView? = null
    private var mAudioExampleIv: ImageView? = null
    private var mAudioNameTv: TextView? = null
    private var mExpandIv: ImageView? = null

    private var mHighPitchTitleTv: TextView? = null
    private var mHighPitchTv: TextView? = null// value
    private var mHighPitchSk: SeekBar? = null

    private var mSpeedTitleTv: TextView? = null
    private var mSpeedTv: TextView? = null // value
    private var mSpeedSk: SeekBar? = null

    private var mTabLayout: XTabLayout? = null
    private var mViewPager2: ViewPager2? = null

    private var mVoiceIconAnimV: LottieAnimationView? = null
    private var mCompleteButton: RoundTextView? = null
    private var mDividerView: View? = null
    private var mRefreshDataIv: ImageView? = null
    private var mLoadFailTv: TextView? = null

    private var mWManBackIv: ImageView? = null
    private var mWManLogoIv: ImageView? = null
    private var mMManBackIv: ImageView? = null
    private var mMManLogoIv: ImageView? = null

    /**
     * Tracks whether the speed controls are expanded; starts collapsed.
     */
    private var mIsExpand = false
    private var mHighPitchValue = 0
    private var mSpeedPitchValue = 1f

    /**
     * Divisor that turns speed seek bar progress into a rate multiplier.
     */
    private val mFiled: Float = 10f
    /**
     * Numeric id of the chosen voice; -1 until the bound voice loads or a fragment reports a pick,
     * and this value is what gets saved.
     */
    private var mVoiceId: Int = -1
    /**
     * Voice id handed to BsChatSingleton on completion, kept apart from the numeric id used for
     * saving.
     */
    private var mVoiceId2MachineId: String = ""
    /**
     * Title tab the current pick came from; sent with the stop-play event so the lists can match
     * it.
     */
    private var mVoiceTitleId: Int = -1
    private var mAudioUrl: String = ""

    private var mListener: (() -> Unit)? = null

    /**
     * Page count that the adapter reports; set from the title list size.
     */
    private var mTitleCount = 0

    /**
     * Runs before any property declared below it is initialized, so it only touches state that is
     * already set.
     */
    init {
        mListener = listener
        mContext = context
        init()
        // The player is prepared here and stopped by the dismiss listener, so preview audio does
        // not outlive the popup.
        AudioPlayManager.initPlayer()
        // 原页面关闭后停止播放声音
        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                AudioPlayManager.stop()
            }
        })
    }

    /**
     * Both seek bar listeners write straight into the values later sent on save, so programmatic
     * progress changes update them too.
     */
    private fun bindClickListener() {
        mClosePage?.setOnClickListener(this)
        mAudioExampleIv?.setOnClickListener(this)
        mExpandIv?.setOnClickListener(this)
        mCompleteButton?.setOnClickListener(this)
        mRefreshDataIv?.setOnClickListener(this)
        mWManLogoIv?.setOnClickListener(this)
        mMManLogoIv?.setOnClickListener(this)

        mHighPitchSk?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mHighPitchValue = progress
                mHighPitchTv?.text = "${mHighPitchValue}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // 语速设置，进度值除以 mFiled 得到倍数
        mSpeedSk?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // For example, progress 15 gives 15 / 10 = 1.5.
                mSpeedPitchValue = progress / mFiled
                mSpeedTv?.text = "$mSpeedPitchValue"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * 0 selects the female image; any other value selects the male one.
     */
    private var mSexType = 0

    /**
     * Only the background highlight moves; the logo images stay visible as the tap targets.
     */
    private fun updateManOrWomanView() {
        mWManBackIv?.visibility = if (mSexType != 0) View.INVISIBLE else View.VISIBLE
        mMManBackIv?.visibility = if (mSexType != 0) View.VISIBLE else View.INVISIBLE
    }

    // 弹窗铺满宽高
    private fun init() {
        // -1 is MATCH_PARENT, so the popup covers the whole window.
        setWidth(-1)
        setHeight(-1)
    }

    /**
     * Converts the multiplier to a percent offset from normal speed: 1.5 gives (1.5 - 1) * 100 =
     * 50, and 2.0 gives 100.
     */
    fun getSpeedValue(): Int {
        return try {
            val speedValue = ((mSpeedPitchValue - 1) * 100).toInt()
            speedValue
        } catch (e: Exception) {
            0
        }
    }

    // 展开或收起调节音频选项
    fun updateSpeedPitchListView(expand: Boolean) {
        // The pitch title, value and seek bar are always hidden, whatever expand is; only the
        // speed row toggles.
        mHighPitchTitleTv?.visibility = View.GONE
        mSpeedTitleTv?.visibility = if (expand) View.VISIBLE else View.GONE
        mHighPitchTv?.visibility = View.GONE
        mSpeedTv?.visibility = if (expand) View.VISIBLE else View.GONE
        mHighPitchSk?.visibility = View.GONE
        mSpeedSk?.visibility = if (expand) View.VISIBLE else View.GONE
    }

    // 动态创建 Fragment
    fun createVoiceFragment(voiceTitleId: Int): AiVoiceSettingFragment {
        // The current mVoiceId goes into the arguments so the new page can know the bound voice,
        // and the popup registers as the pick listener.
        val aiVoiceSettingFragment = AiVoiceSettingFragment()
        val bundle = Bundle().apply {
            putInt("voice_title_id", voiceTitleId)
            putInt("voice_id", mVoiceId)
        }
        aiVoiceSettingFragment.arguments = bundle
        aiVoiceSettingFragment.setOnFragmentItemSelectedListener(this)
        return aiVoiceSettingFragment
    }

    /**
     * Inflates the layout and looks up the views before returning it; the root is non-null once
     * createPopupById returns.
     */
    private fun createContentView(): View {
        mRootView = createPopupById(R.layout.dialog_ai_voice_setting)
        initView()
        return mRootView!!
    }

    /**
     * Requires the context to be an RxAppCompatActivity because of the cast; the request is bound
     * to that activity's lifecycle.
     */
    fun loadAccountVoice() {
        mControlImpl?.queryTrialStatus()
            ?.compose<SelectAgentBean>((mContext as RxAppCompatActivity).bindToLifecycle<SelectAgentBean>())
            ?.subscribe(object : RxSubscriber<SelectAgentBean>() {
                override fun onSuccess(record: SelectAgentBean?) {
                    Logger.d("${getClassSimpleName()} find cur voice id: ${record?.agentVoiceId ?: ""}")
                    // Missing fields fall back to -1 and empty strings, which keeps the play
                    // button inert until a voice with a URL is known.
                    mVoiceId = record?.agentVoiceId ?: -1
                    mVoiceId2MachineId = record?.voiceId ?: ""
                    mAudioUrl = record?.voiceUrl ?: ""
                    runOnMainThread {
                        mRefreshDataIv?.visibility = View.GONE
                        mLoadFailTv?.visibility = View.GONE
                        mAudioNameTv?.text = record?.voiceName
                        // Setting progress fires the seek bar listeners, which copy the values
                        // into mHighPitchValue and mSpeedPitchValue.
                        mHighPitchSk?.progress = stringToInt(record?.pitch ?: "0")
                        mSpeedSk?.progress = speedToProgress(record?.soundSpeed ?: "0")

                        Logger.d(
                            "${getClassSimpleName()} pitch = ${mHighPitchSk?.progress} / speed = ${mSpeedSk?.progress}"
                        )

                        // The text is set again here because the listener does not run when the
                        // progress already equals the loaded value.
                        mHighPitchTv?.text = "${mHighPitchSk?.progress}"
                        mSpeedTv?.text = "${(mSpeedSk?.progress?.div(10f))}"
                        // 去加载列表
                        requestVoiceTitles()
                    }
                }

                // Shows the retry icon and failure text; tapping the icon runs onRefreshClick,
                // which calls loadAccountVoice again.
                override fun onError(error: ResponseThrowable?) {
                    Logger.d("${getClassSimpleName()} find cur voice error : ${error?.ErrorMsg}")
                    mRefreshDataIv?.visibility = View.VISIBLE
                    mLoadFailTv?.visibility = View.VISIBLE
                }

            })
    }

    /**
     * Each lookup relies on the view ids in dialog_ai_voice_setting, and listeners are bound only
     * after all views are found.
     */
    private fun initView() {
        mClosePage = mRootView?.findViewById(R.id.iv_close)
        mAudioExampleIv = mRootView?.findViewById(R.id.iv_play_audio)
        mAudioNameTv = mRootView?.findViewById(R.id.tv_audio_name)
        mExpandIv = mRootView?.findViewById(R.id.iv_expand)

        mHighPitchTv = mRootView?.findViewById(R.id.tv_high_voice_value)
        mHighPitchSk = mRootView?.findViewById(R.id.seek_high_pitch)

        mSpeedTv = mRootView?.findViewById(R.id.tv_voice_speed_value)
        mSpeedSk = mRootView?.findViewById(R.id.seek_voice_speed)

        mTabLayout = mRootView?.findViewById(R.id.tab_bar_top)
        mViewPager2 = mRootView?.findViewById(R.id.vp_voice)

        mHighPitchTitleTv = mRootView?.findViewById(R.id.tv_high_voice_title)
        mSpeedTitleTv = mRootView?.findViewById(R.id.tv_voice_speed)
        mVoiceIconAnimV = mRootView?.findViewById(R.id.iv_voice_animation)

        mCompleteButton = mRootView?.findViewById(R.id.rtv_complete)
        mDividerView = mRootView?.findViewById(R.id.view_divider_line)
        mRefreshDataIv = mRootView?.findViewById(R.id.iv_refresh_data)
        mLoadFailTv = mRootView?.findViewById(R.id.tv_load_fail)

        mWManBackIv = mRootView?.findViewById(R.id.iv_w_bg)
        mWManLogoIv = mRootView?.findViewById(R.id.iv_w_logo)
        mMManBackIv = mRootView?.findViewById(R.id.iv_m_bg)
        mMManLogoIv = mRootView?.findViewById(R.id.iv_m_logo)

        bindClickListener()
    }

    // 第一次获取数据进行页面初始化调用
    private fun initViewPager() {
        // Builds nothing unless the context is an AppCompatActivity; the adapter uses that
        // activity's fragment manager and lifecycle.
        val activityNew = mContext
        if (activityNew != null && activityNew is AppCompatActivity) {
            val fragmentManager = activityNew.supportFragmentManager
            val lifecycle = activityNew.lifecycle
            val viewPager2Adapter = ViewPager2Adapter(fragmentManager, lifecycle)
            mViewPager2?.adapter = viewPager2Adapter

            // 监听 Tab 选择事件
            mTabLayout?.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: XTabLayout.Tab?) {

                }

                override fun onTabReselected(tab: XTabLayout.Tab?) {

                }

                // A null tab falls back to page 0; selecting a tab moves the pager, whose page
                // callback then reselects the same tab.
                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    val position = tab?.getPosition() ?: 0
                    mViewPager2?.setCurrentItem(position)
                    // 切页面时恢复播放按钮
                    showPlayIconStateUI()
                }

            })

            // Keeps the tab strip in step when the user swipes pages.
            mViewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // 当前选中位置
                    Logger.d("${getClassSimpleName()} cur page index = $position")
                    val currentSelectedTab = mTabLayout?.getTabAt(position)
                    currentSelectedTab?.select()
                    // 切页面时恢复播放按钮
                    showPlayIconStateUI()
                }
            })
        }
    }

    /**
     * Title ids in tab order; the adapter maps page position to the id at the same index.
     */
    private val mTitleIds = ArrayList<Int>()

    /**
     * Inner class so it can read mTitleCount and mTitleIds and call createVoiceFragment on the
     * popup.
     */
    inner class ViewPager2Adapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int = mTitleCount

        override fun createFragment(position: Int): Fragment = createVoiceFragment(mTitleIds[position])
    }

    private fun requestVoiceTitles() {
        // 去请求列表标题
        mControlImpl?.queryUserRights()
            ?.compose<List<AgentTitleBean>>((mContext as RxAppCompatActivity).bindToLifecycle<List<AgentTitleBean>>())
            ?.subscribe(object : RxSubscriber<List<AgentTitleBean>>() {
                override fun onSuccess(record: List<AgentTitleBean>?) {
                    Logger.d("${getClassSimpleName()} voice title list size = ${record?.size ?: 0}")
                    // A null or empty list leaves the tabs, pager and divider untouched.
                    if (record != null && record.isNotEmpty()) {
                        mTitleCount = record?.size ?: 0
                        runOnMainThread {
                            // 后面就可以动态加载 Fragment 了
                            mDividerView?.visibility = View.VISIBLE
                            // Tabs and ids are appended in the same order, so tab index, page
                            // index and mTitleIds index match.
                            record.forEach { msg ->
                                // 加载Tab显示
                                mTabLayout?.newTab()?.setText(msg.title)?.let { tab ->
                                    mTabLayout?.addTab(tab)
                                }
                                // 加载对应的 title id
                                mTitleIds.add(msg.id)
                            }

                            // Runs after the tabs and ids exist, so the adapter's count and
                            // fragment lookups see the filled data.
                            initViewPager()
                        }
                    }
                }

                override fun onError(error: ResponseThrowable?) {
                    Logger.d("${getClassSimpleName()} voice title list error: ${error?.ErrorMsg}")
                }

            })
    }

    // 重新请求当前已绑定的音色
    fun onRefreshClick() {
        // Guards the cast that loadAccountVoice makes.
        if (mContext != null && mContext is RxAppCompatActivity) {
            loadAccountVoice()
        }
    }

    /**
     * Only the icons change here; stopping the audio is left to AudioPlayManager.
     */
    private fun showPlayIconStateUI() {
        mVoiceIconAnimV?.visibility = View.GONE
        mVoiceIconAnimV?.cancelAnimation()
        mAudioExampleIv?.visibility = View.VISIBLE
    }

    // 字符串转整数，失败返回 0
    private fun stringToInt(str: String): Int {
        try {
            // For example "12" gives 12, while "abc" or "" gives null and falls through to 0.
            val value = str.toIntOrNull()
            if (value != null) {
                return value
            }
        } catch (e: Exception) {
        }
        return 0
    }

    // 语速倍数转换为进度值
    private fun speedToProgress(str: String): Int {
        // For example "1.5" gives 1.5 * 10 = 15; an unparseable string counts as 0.0 and gives 0.
        return try {
            ((str.toFloatOrNull() ?: 0.0f) * 10).toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Called by a page when the user picks a voice; the new values replace the loaded ones and are
     * what the complete button saves.
     */
    override fun onVoiceSelected(
        voiceIdToMachine: String,
        voiceId: Int,
        voiceName: String,
        voiceUrl: String,
        voiceTitleViewId: Int
    ) {
        mVoiceId = voiceId
        mVoiceId2MachineId = voiceIdToMachine
        mAudioUrl = voiceUrl
        mVoiceTitleId = voiceTitleViewId
        // 更新 item 信息
        mAudioNameTv?.text = voiceName
        // 恢复播放按钮
        showPlayIconStateUI()
    }

    /**
     * The image choice is reread from MMKV on each show, so a toggle that was never saved with the
     * complete button reverts.
     */
    override fun onShowing() {
        super.onShowing()
        // 显示 UI 缓存的数据
        mSexType = MMKVUtils.getInt("ai_image_sex_key", 0)
        updateManOrWomanView()
    }

    /**
     * Passed to each play call so the play icon returns when the clip ends.
     */
    val audioPlayListener = object : AudioPlayManager.OnAudioPlayListener {
        override fun onComplete() {
            showPlayIconStateUI()
        }
    }

    /**
     * Dispatches on view id; taps on views without a branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 关闭页面
            R.id.iv_close -> {
                dismiss()
            }

            // 播放音频示例
            R.id.iv_play_audio -> {
                // With an empty URL, for example before any voice loads, the tap does nothing.
                if(!TextUtils.isEmpty(mAudioUrl)) {
                    // 播放 item 的音频地址
                    AudioPlayManager.play(mAudioUrl, audioPlayListener)
                    mAudioExampleIv?.visibility = View.INVISIBLE
                    // 播放动画
                    mVoiceIconAnimV?.visibility = View.VISIBLE
                    // The event carries the title and voice ids so a list can stop its own preview
                    // while this one plays.
                    mVoiceIconAnimV?.playAnimation()
                    // 通知列表停止播放
                    EventBus.getDefault().post(
                        VoiceListStopPlayEvent(
                            mVoiceTitleId,
                            mVoiceId
                        )
                    )
                }
            }

            // 展开或收起
            R.id.iv_expand -> {
                // Flips the state, then updates both the speed row and the arrow icon to match it.
                mIsExpand = !mIsExpand
                updateSpeedPitchListView(mIsExpand)
                mExpandIv?.setImageResource(if (mIsExpand) R.mipmap.icon_arrow_up else R.mipmap.icon_arrow_down)
            }

            // 保存
            R.id.rtv_complete -> {
                // 先缓存男女声设置
                MMKVUtils.putInt("ai_image_sex_key", mSexType)
                // The save request binds to the activity lifecycle; the popup closes only on
                // success, and a failure is only logged, leaving it open.
                if (mContext != null && mContext is RxAppCompatActivity) {
                    mControlImpl?.saveAccountVoice(
                        AgentVoiceAccountDto(
                            mVoiceId,
                            mHighPitchValue?.toString() ?: "0",
                            mSpeedPitchValue?.toString() ?: "1"
                        )
                    )?.compose<EmptyBean>((mContext as RxAppCompatActivity).bindToLifecycle<EmptyBean>())
                        ?.subscribe(object : RxSubscriber<EmptyBean>() {
                            override fun onSuccess(emptyBean: EmptyBean?) {
                                // 保存成功后关闭弹窗
                                Logger.d("${getClassSimpleName()} save data success")
                                this@AiVoiceSettingDialog.dismiss()
                            }

                            override fun onError(error: ResponseThrowable?) {
                                Logger.d("${getClassSimpleName()} save data error = ${error?.ErrorMsg}")
                            }
                        })
                }

                // Runs straight after the request is sent, without waiting for its result, so the
                // chat settings change even if the save fails.
                if (mContext != null) {
                    val cacheSpeedValue = getSpeedValue()
                    // For example a rate of 1.5 passes 50 together with the voice id kept in
                    // mVoiceId2MachineId.
                    BsChatSingleton.getInstance().changeVoceIdAndSpeechRate(cacheSpeedValue, mVoiceId2MachineId)
                    Logger.d( "${getClassSimpleName()} speed value = $cacheSpeedValue")
                }

                // 回调完成监听
                mListener?.invoke()
            }

            // 刷新数据
            R.id.iv_refresh_data -> {
                onRefreshClick()
            }

            // 切换成女声
            R.id.iv_w_logo -> {
                // Redraws only when the choice changes; the new value reaches MMKV only when the
                // complete button is pressed.
                if (mSexType != 0) {
                    mSexType = 0
                    updateManOrWomanView()
                }
            }

            // 切换成男声
            R.id.iv_m_logo -> {
                if (mSexType == 0) {
                    mSexType = 1
                    updateManOrWomanView()
                }
            }
        }
    }

    // Runs after every property above is initialized, since the content view reads them.
    init {
        // If this block moved above the view fields, their later null initializers would overwrite
        // the views that initView found.
        setContentView(createContentView())
    }
}
