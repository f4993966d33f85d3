/*
 * Plays one video whose address arrives through ARouter under the key video_url, with a close
 * button that finishes the screen. open navigates to the route and passes the url. onInitView
 * finds the views and injects url. onEvent then wires the close button and, only when url is
 * non-null, builds a PlayHolder around the control button, video view and container and binds its
 * clicks.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.my.R

@Route(path = "/my/activities/VideoPlayAcrivity", name = "视频浏览页")
class VideoPlayerActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var playHolder: PlayHolder? = null
    private lateinit var closeButton: ImageView
    private lateinit var videoView: VideoView
    private lateinit var controlContainer: FrameLayout
    private lateinit var controlButton: ImageView

    @Autowired(name = "video_url")
    @JvmField
    var url: String? = null

    private fun onCloseClick(v: View) = finish()

    override fun getLayoutId(): Int = R.layout.video_player_layout

    override fun getView(): BaseView<*>? = null

    companion object {
        @JvmStatic
        fun open(url: String){
            // This path string must match the @Route value exactly, or navigation finds no target.
            ARouter.getInstance()
                .build("/my/activities/VideoPlayAcrivity")
                .withSerializable("video_url", url)
                .navigation()
        }
    }

    override fun onDestroy() {
        // Any exception is ignored here, including the one Kotlin throws for an unassigned
        // lateinit videoView if onInitView never ran.
        try {
            videoView.suspend()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    override fun onEvent() {
        closeButton.setOnClickListener { onCloseClick(it) }
        url?.let {
            playHolder = PlayHolder(controlButton, videoView, it, controlContainer)
            playHolder!!.bindClickListener()
        }
    }

    override fun onInitView(bundle: Bundle?) {
        closeButton = findViewById(R.id.finish)
        videoView = findViewById(R.id.video_view)
        controlContainer = findViewById(R.id.ctrl_container)
        controlButton = findViewById(R.id.ctrl)
        ARouter.getInstance().inject(this)
    }


}
