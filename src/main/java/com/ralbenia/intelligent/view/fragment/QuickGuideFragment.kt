/*
 * Shows one page of a quick guide: a video, or a picture with description text, or, when the page
 * has neither an image URL nor text, a closing page with the device's large icon, its model name
 * and a button that finishes the activity. The page data and model string are read back from the
 * arguments, and onInitView picks the layout branch from them once initViews has bound the views.
 * Video pages first show a frame taken from the video plus a play icon; tapping the icon starts
 * MyVideoView with this fragment as its listener, and onPrepared hides that placeholder once
 * buffering ends. Lifecycle callbacks and setUserVisibleHint pause and resume the player, and
 * onDestroy stops and releases it.
 */
package com.ralbenia.intelligent.view.fragment

import android.graphics.Outline
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.ImageUtils
import com.base.baseus.widget.videoview.MyVideoView
import com.base.baseus.widget.videoview.MyVideoView.OnMediaStateNotifyListener
import com.base.module_common.widget.RoundImageView
import com.valvodex.model.QuickGuideDataBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickGuideFragment(guideData: QuickGuideDataBean? = null, deviceModel: String = "") : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), OnMediaStateNotifyListener {

    // The page rides in the arguments, which the fragment manager hands back to the copy it
    // re-creates through the empty constructor after a rotation or process death.
    init { arguments = Bundle().apply { putSerializable("guide_data", guideData); putString("guide_device_model", deviceModel) } }
    /**
     * Re-reads and casts the argument on every access; it is null when no page was passed.
     */
    val guideData: QuickGuideDataBean? get() = arguments?.getSerializable("guide_data") as QuickGuideDataBean?
    private val deviceModel: String get() = arguments?.getString("guide_device_model") ?: ""

    private lateinit var tvPageTitle: TextView
    private lateinit var flMvOutLayout: FrameLayout
    private lateinit var myVideoView: MyVideoView
    private lateinit var ivDefaultBg: ImageView
    private lateinit var ivPlayIcon: ImageView
    private lateinit var imageViewGuidePic: RoundImageView
    private lateinit var tvDescriptor: TextView
    private lateinit var gpNet: Group
    private lateinit var ivProductPic: ImageView
    private lateinit var tvProductModel: TextView
    private lateinit var tvStartUse: TextView
    private lateinit var gpLocal: Group

    /**
     * The first onResume is skipped, so a video never starts on its own when the page first shows;
     * playback begins only from the play icon.
     */
    private var isFirstResume = true

    private fun initViews() {
        tvPageTitle = rootView.findViewById(R.id.tv_page_title)
        flMvOutLayout = rootView.findViewById(R.id.fl_mv_out_layout)
        myVideoView = rootView.findViewById(R.id.my_video_view_guide_video)
        ivDefaultBg = rootView.findViewById(R.id.iv_default_bg)
        ivPlayIcon = rootView.findViewById(R.id.iv_play_icon)
        imageViewGuidePic = rootView.findViewById(R.id.image_view_guide_pic)
        tvDescriptor = rootView.findViewById(R.id.tv_descriptor)
        gpNet = rootView.findViewById(R.id.gp_net)
        ivProductPic = rootView.findViewById(R.id.iv_product_pic)
        tvProductModel = rootView.findViewById(R.id.tv_product_model)
        tvStartUse = rootView.findViewById(R.id.tv_start_use)
        gpLocal = rootView.findViewById(R.id.gp_local)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quick_guide
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onCompleted() {
        Logger.d("play complete")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check covers onDestroy running before initViews bound the view; only a
        // player that was actually created is stopped and released.
        if (::myVideoView.isInitialized && myVideoView.mediaPlayer != null) {
            myVideoView.stop()
            myVideoView.release()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        initViews()
        var page_title = ""
        // Example: imgUrl null and text value "" gives the closing page, while imgUrl "" with
        // non-empty text still takes the guide branch below.
        if (guideData?.imgUrl.isNullOrEmpty() && guideData?.text?.value.isNullOrEmpty()) {
            // last page of guide
            page_title = resources.getString(R.string.str_thx_choose)
            updateGroupVisibility(true)
            GlideUtil.loadWithoutCache(
                context,
                DeviceInfoModule.getInstance().iconLarge,
                ivProductPic
            )

            tvProductModel.text = deviceModel
        } else {
            updateGroupVisibility(false)
            page_title = resources.getString(R.string.str_quick_guide)
            // Type 1 shows the video frame and type 0 the picture; any other type leaves both at
            // their layout visibility but still sets the description.
            if (guideData?.type == 1) {
                flMvOutLayout.visibility = View.VISIBLE
                imageViewGuidePic.visibility = View.GONE
                // The frame is taken off the main thread on IO, then set on Main together with the
                // play icon; lifecycleScope cancels the job when the fragment's lifecycle is
                // destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    if (!guideData?.imgUrl.isNullOrEmpty()) {
                        val bgBitmap = ImageUtils.getVideoFirstFrame(guideData?.imgUrl)
                        withContext(Dispatchers.Main) {
                            ivDefaultBg.setImageBitmap(bgBitmap)
                            ivPlayIcon.visibility = View.VISIBLE
                        }
                    }
                }

                setRoundedOutline()
            } else if (guideData?.type == 0) {
                flMvOutLayout.visibility = View.GONE
                imageViewGuidePic.visibility = View.VISIBLE
                if (!guideData?.imgUrl.isNullOrEmpty()) {
                    GlideUtil.loadWithoutCache(
                        context,
                        guideData?.imgUrl,
                        imageViewGuidePic
                    )
                }
            }
            tvDescriptor.text = guideData?.text?.value ?: ""
        }
        tvPageTitle.text = page_title
    }


    /**
     * This can be called before the views are bound, which is why pauseVideo swallows exceptions
     * and resumeVideo checks isInitialized; only type 1 pages touch the player.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        guideData?.let {
            if (it.type == 1) {
                if (isVisibleToUser) {
                    resumeVideo()
                } else {
                    pauseVideo()
                }
            }
        }
    }


    /**
     * The catch also absorbs the error from reading myVideoView before initViews has assigned it.
     */
    private fun pauseVideo() {
        try {
            myVideoView.mediaPlayer?.apply {
                myVideoView.takeIf { it.isPlaying() }?.pause()
            }
        } catch (ignored: Exception) {
        }
    }

    private fun resumeVideo() {
        if (::myVideoView.isInitialized && myVideoView.mediaPlayer != null) {
            // Starts only when not already playing, so repeated resumes or visibility hints do not
            // restart the video.
            myVideoView.takeIf { !it.isPlaying() }?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // Later resumes, such as a return from the background, continue a video that onPause or
        // onStop paused.
        resumeVideo()
    }

    override fun onStop() {
        super.onStop()
        pauseVideo()
    }

    override fun onPrepared() {
        Logger.d("play prepared")
        // The listener is installed again on every call, replacing the previous one. Every info
        // code other than buffering start hides the first-frame placeholder and play icon 50 ms
        // later on the main thread; both branches return true to mark the event handled.
        myVideoView.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    Logger.d("开始缓冲")
                    true
                }

                else -> {
                    Logger.d("结束缓冲")
                    Observable.timer(50, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            ivDefaultBg.visibility = View.GONE
                            ivPlayIcon.visibility = View.GONE
                        }

                    true

                }
            }
        }
    }

    fun setRoundedOutline() {
        // The outline is recomputed on each request from the view's current size, with a 10 dp
        // corner radius; clipToOutline below makes the video container clip to it.
        flMvOutLayout.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline == null) return
                val width = view!!.width
                val height = view.height
                val cornerRadius = DensityUtil.dp2px(context, 10F).toFloat()
                outline.setRoundRect(Rect(0, 0, width, height), cornerRadius)
            }
        }
        flMvOutLayout.clipToOutline = true
    }

    override fun onEvent() {
        tvStartUse.setOnClickListener {
            // The start button on the closing page closes the host activity.
            activity?.finish()
        }

        ivPlayIcon.setOnClickListener {
            // Taps are ignored when the page has no URL to play.
            if(TextUtils.isEmpty(guideData?.imgUrl))
                return@setOnClickListener
            // An existing player is restarted directly, and onPrepared is called by hand to
            // re-install the info listener; otherwise play loads the URL and reports back through
            // this fragment's callbacks.
            if (myVideoView.mediaPlayer != null) {
                myVideoView.mediaPlayer?.start()
                onPrepared()
            } else {
                myVideoView.play(guideData?.imgUrl, this)
            }
            myVideoView.mediaPlayer?.isLooping = true
        }
    }

    /**
     * The network group and the local group are always shown exclusively of each other.
     */
    fun updateGroupVisibility(isShowLastPage: Boolean) {
        gpNet.visibility = if (isShowLastPage) View.GONE else View.VISIBLE
        gpLocal.visibility = if (isShowLastPage) View.VISIBLE else View.GONE
    }
}
