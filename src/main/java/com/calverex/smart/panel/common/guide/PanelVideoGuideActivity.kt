/*
 * createIntent packs the video url, the click url and two flags. onCreate closes at once when
 * there is no video url; otherwise it applies full screen if asked, wires the buttons and starts
 * playback. One click url serves both targets. The learn-more button always opens it as a web
 * page. A tap on the video opens it as a web page when finishViewVisible is set, and as a mini-app
 * otherwise.
 */
package com.calverex.smart.panel.common.guide

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.panel.commons.R

/**
 * Plays a panel's guide video. A tap on the video opens its page; when the guide has a web page to
 * finish on, the "learn more" button shows once the video ends.
 */
class PanelVideoGuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL)
        // A null or empty url closes the screen before any layout is set.
        if (videoUrl.isNullOrEmpty()) {
            finish()
            return
        }
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.panel_activity_video_guide)
        val clickUrl = intent.getStringExtra(EXTRA_CLICK_URL)
        val finishViewVisible = intent.getBooleanExtra(EXTRA_FINISH_VIEW_VISIBLE, false)
        val finishView = findViewById<View>(R.id.tvPanelGuideMore)
        finishView.setOnClickListener { openPage(clickUrl, true) }
        findViewById<View>(R.id.tvPanelGuideClose).setOnClickListener { finish() }
        findViewById<VideoView>(R.id.vvPanelGuide).apply {
            setOnClickListener { openPage(clickUrl, finishViewVisible) }
            setOnCompletionListener {
                // This is the only place the code makes the learn-more button visible, and it does
                // so only when the flag is set.
                if (finishViewVisible) finishView.visibility = View.VISIBLE
            }
            setVideoURI(Uri.parse(videoUrl))
            // Playback starts as soon as the screen is created, without waiting for the user.
            start()
        }
    }

    private fun openPage(url: String?, web: Boolean) {
        val opened = if (web) Navigator.navigateToWeb(this, url) else Navigator.navigateToMiniApp(this, url)
        // A null or empty url opens nothing, so the guide stays on screen.
        if (opened) finish()
    }

    companion object {
        private const val EXTRA_PID = "pid"
        private const val EXTRA_VIDEO_URL = "videoUrl"
        private const val EXTRA_CLICK_URL = "clickUrl"
        private const val EXTRA_FULL_SCREEN = "fullScreen"
        private const val EXTRA_FINISH_VIEW_VISIBLE = "finishViewVisible"

        fun createIntent(
            activity: Activity,
            pid: String,
            videoUrl: String,
            clickUrl: String?,
            fullScreen: Boolean,
            finishViewVisible: Boolean
        ): Intent = Intent(activity, PanelVideoGuideActivity::class.java)
            .putExtra(EXTRA_PID, pid)
            .putExtra(EXTRA_VIDEO_URL, videoUrl)
            .putExtra(EXTRA_CLICK_URL, clickUrl)
            .putExtra(EXTRA_FULL_SCREEN, fullScreen)
            .putExtra(EXTRA_FINISH_VIEW_VISIBLE, finishViewVisible)
    }
}
