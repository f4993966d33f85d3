/*
 * Shows one quick-guide page from guideData. When its type is 1, the page's imgUrl plays as a
 * looping video; otherwise the same URL is loaded as an image. Title, description and a next or
 * finish button are filled in, and tapping the button reports back through callback. Playback
 * pauses whenever the page is hidden or the fragment pauses. It resumes only when the page is both
 * visible and resumed, and the player is released in onDestroy.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.setSafeClick
import com.valvodex.carrecordsdk.exo.ExoPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.model.QuickGuideDataBeanV2
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentQuickGuideV2Binding
import com.orhanobut.logger.Logger

/**
 * isLast picks both the button label and the value sent through callback, so the two always agree.
 */
class QuickGuideFragmentV2(
    private var guideData: QuickGuideDataBeanV2?,
    private var deviceModel: String,
    private var isLast:Boolean,
    private var callback:((state:Int)->Unit)?,
) : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), MyVideoView.OnMediaStateNotifyListener {
    private var binding:FragmentQuickGuideV2Binding ?= null
    /**
     * Remembers the last visibility hint so onResume can tell whether this page is the one on
     * screen; it starts false, so a page that never gets a hint is not resumed from onResume.
     */
    private var userVisible:Boolean = false;
    init {
        Logger.d("QuickGuideFragmentV2 init")
    }

    override fun getLayoutId(): Int = R.layout.fragment_quick_guide_v2

    override fun lazyFetchData() {
    }

    override fun getViewImp(): BaseView<Any> ?= null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Every later view access goes through binding?., so until this assignment runs those
        // calls silently do nothing, including the click listener set in onEvent.
        binding = FragmentQuickGuideV2Binding.bind(rootView)
        initView()
    }

    override fun needRegisterEvent(): Boolean = false

    override fun onEvent() {
        binding?.nextText?.setSafeClick {
            //如果有下个引导页面，则跳转引导页面
            callback?.invoke(if (isLast) 0 else 1)
        }

    }

    //region private functions
    private fun initVideoPlayer() {
        runSafely {
            binding?.guideVideo?.apply {
                //设置播放器
                setOnPlayerActionListener(object : OnPlayerEventListener {
                    // The video view obtains its player from this hook, built by ExoPlayerFactory
                    // with the hosting activity as context.
                    override fun createMediaPlayer(): AbstractMediaPlayer = ExoPlayerFactory.getInstance().createPlayer(this@QuickGuideFragmentV2.activity)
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
            //设置播放数据源
            guideData?.let {
                // A null or empty imgUrl leaves the video view without a source, so nothing plays
                // even though the view is configured and shown.
                if(!TextUtils.isEmpty(it.imgUrl)) {
                    binding?.guideVideo?.setDataSource(it.imgUrl)
                }
            }
        }
    }

    private fun initView() {
        // If guideData is null, the page keeps its layout defaults and no player is configured.
        guideData?.let {
            val coverImgUrl = it.imgUrl
            //type为1时播放视频，否则显示图片
            if (it.type == 1) {
                initVideoPlayer()
                binding?.guideImage?.visibility = View.GONE
                binding?.guideVideo?.visibility = View.VISIBLE
            } else {
                GlideUtil.loadWithoutCache(context, coverImgUrl, binding?.guideImage)
                binding?.guideVideo?.visibility = View.GONE
                binding?.guideImage?.visibility = View.VISIBLE
            }
            binding?.pageTitle?.text = it.title
            binding?.pageContent?.text = it.des
            binding?.nextText?.text = getString(if (isLast) R.string.str_finish else R.string.next_step)
        }
    }

    private fun pauseVideo() {
        runSafely {
            binding?.guideVideo?.apply {
                // The isPlaying check keeps pause from being sent twice, since this runs both from
                // onPause and from a hidden visibility hint.
                if(isPlaying()) {
                    pause()
                }
            }
        }
    }

    private fun resumeVideo() {
        runSafely {
            binding?.guideVideo?.apply {
                // Mirrors pauseVideo: resume is only sent when the view is not already playing, so
                // a repeated hint and onResume do not stack calls.
                if(!isPlaying()) {
                    resume()
                }
            }
        }
    }

    private fun releaseVideoPlayer() {
        runSafely {
            binding?.guideVideo?.release()
        }
    }
    //endregion

    //region MyVideoView.OnMediaStateNotifyListener override functions
    override fun onPrepared() {
        Logger.d("play prepared")
    }

    override fun onCompleted() {
        Logger.d("play complete")
    }
    //endregion

    //region system functions

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if(isVisibleToUser) {
          // Resuming only when isResumed avoids playback starting while the fragment is still off
          // screen; if the hint arrives first, onResume picks it up through userVisible.
          if(isResumed) resumeVideo()
        } else {
            pauseVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: a page selected while the app is in the background gets the hint true, skips
        // resuming there, and starts playing here once the app returns.
        if(userVisible) resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only destruction releases the player; hiding or pausing just pauses it, so the same
        // player serves the page when it is shown again.
        releaseVideoPlayer()
    }
    //endregion
}
