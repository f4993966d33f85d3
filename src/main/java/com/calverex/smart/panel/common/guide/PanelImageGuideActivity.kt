/*
 * createIntent packs the image list and a full-screen flag. onCreate reads them, closes at once
 * when there are no images, and wires the image tap, the close button and the next button. Only
 * show changes index: it loads that image with Glide and updates the position label. The index
 * survives recreation through the saved state.
 */
package com.calverex.smart.panel.common.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.calverex.smart.panel.commons.R

/**
 * Shows a panel's image guide one image at a time: a tap on the image opens its page, "next" shows
 * the following image, and the last one closes the guide.
 */
class PanelImageGuideActivity : AppCompatActivity() {

    private lateinit var images: List<PanelGuideImage>
    /**
     * Stays within images: next advances only while below lastIndex.
     */
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        images = (intent.getSerializableExtra(EXTRA_IMAGES) as? ArrayList<PanelGuideImage>).orEmpty()
        // A missing extra, or one of another type, reads as empty and closes the screen before any
        // layout is set.
        if (images.isEmpty()) {
            finish()
            return
        }
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.panel_activity_image_guide)
        findViewById<ImageView>(R.id.ivPanelGuideImage).setOnClickListener { openImagePage() }
        findViewById<View>(R.id.tvPanelGuideClose).setOnClickListener { finish() }
        findViewById<View>(R.id.tvPanelGuideNext).setOnClickListener {
            // With three images, next on index 2 (the lastIndex) closes the guide instead of
            // advancing.
            if (index < images.lastIndex) show(index + 1) else finish()
        }
        // After recreation the saved position is shown again; a first start begins at 0.
        show(savedInstanceState?.getInt(EXTRA_INDEX) ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_INDEX, index)
    }

    private fun show(position: Int) {
        index = position
        Glide.with(this).load(images[position].imageUrl).into(findViewById(R.id.ivPanelGuideImage))
        // Shown 1-based: index 0 of 3 images reads as 1 of 3.
        findViewById<TextView>(R.id.tvPanelGuideIndex).text = getString(
            R.string.panel_guide_index, position + 1, images.size
        )
    }

    private fun openImagePage() {
        val image = images[index]
        // A web page is preferred over a mini-app; an image with neither only shows.
        val opened = Navigator.navigateToWeb(this, image.h5Url) ||
            Navigator.navigateToMiniApp(this, image.clickUrl)
        // The guide stays open when neither link is set, since both navigators then return false.
        if (opened) finish()
    }

    companion object {
        private const val EXTRA_PID = "pid"
        private const val EXTRA_IMAGES = "images"
        private const val EXTRA_FULL_SCREEN = "fullScreen"
        private const val EXTRA_INDEX = "index"

        fun createIntent(
            activity: Activity,
            pid: String,
            images: ArrayList<PanelGuideImage>,
            fullScreen: Boolean
        ): Intent = Intent(activity, PanelImageGuideActivity::class.java)
            .putExtra(EXTRA_PID, pid)
            .putExtra(EXTRA_IMAGES, images)
            .putExtra(EXTRA_FULL_SCREEN, fullScreen)
    }
}
