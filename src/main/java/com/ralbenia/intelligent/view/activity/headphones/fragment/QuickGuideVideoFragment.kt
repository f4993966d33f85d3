/*
 * Plays the quick-guide splash video from splashData.url in a loop, with a use button that sends 0
 * through callback. onEvent configures the player, sets the source and starts it. onResume sets
 * the source and starts again, and onPause pauses it. A null or empty url leaves the view
 * configured but without a source.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment

import android.os.Bundle
import android.text.TextUtils
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.setSafeClick
import com.valvodex.carrecordsdk.exo.ExoPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.model.QuickGuideSplashDataBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentQuickGuideVideoBinding
import com.orhanobut.logger.Logger

class QuickGuideVideoFragment(
    private var splashData: QuickGuideSplashDataBean?,
    private var deviceModel: String,
    private var callback:((state:Int)->Unit)?,
) : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding:FragmentQuickGuideVideoBinding ?= null
    init {
        Logger.d("QuickGuideVideoFragment init")
    }

    override fun getLayoutId(): Int = R.layout.fragment_quick_guide_video

    override fun lazyFetchData() {
    }

    override fun getViewImp(): BaseView<Any> ?= null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Only binding happens here; the player setup waits for onEvent, whose view calls take
        // effect only once binding is non-null.
        binding = FragmentQuickGuideVideoBinding.bind(rootView)
    }

    override fun needRegisterEvent(): Boolean = false

    override fun onEvent() {
        //使用page
        binding?.useText?.setSafeClick {
            //指定跳转的种类
            callback?.invoke(0)
        }

        //初始化播放器
        initVideoPlayer()
    }

    //region system functions
    override fun onResume() {
        super.onResume()
        //设置播放数据源
        splashData?.let {
            if(!TextUtils.isEmpty(it.url)) {
                binding?.guideVideo?.setDataSource(it.url)
                binding?.guideVideo?.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here pairs with onResume, which sets the source again and restarts playback when
        // the fragment returns.
        binding?.guideVideo?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is paused in onPause. The player is only released when the fragment is
        // destroyed.
        binding?.guideVideo?.release()
    }
    //endregion

    //region private fun
    /**
     * 初始化视频播放器
     */
    private fun initVideoPlayer() {
        runSafely {
            binding?.guideVideo?.apply {
                //设置播放器
                setOnPlayerActionListener(object : OnPlayerEventListener {
                    override fun createMediaPlayer(): AbstractMediaPlayer = ExoPlayerFactory.getInstance().createPlayer(this@QuickGuideVideoFragment.activity)
                })
                //是否循环播放
                setLoop(true)
                //设置缩放模式
                setZoomModel(1)
                //设置播放进度回调间隔
                setProgressCallBackSpaceTime(300)
                //设置默认的播放速度(正常速度)
                setSpeed(1.0f)
                //关闭硬编码
                setEnableMediaCodec(false)
                //开启自动旋转
                setAutoChangeOrientation(true)
            }
            //设置播放数据源并开始播放
            splashData?.let {
                // Both this start and the one in onResume are gated by the same non-empty url
                // check, so a blank url never starts playback.
                if(!TextUtils.isEmpty(it.url)) {
                    binding?.guideVideo?.setDataSource(it.url)
                    binding?.guideVideo?.start()
                }
            }
        }
    }
    //endregion
}
