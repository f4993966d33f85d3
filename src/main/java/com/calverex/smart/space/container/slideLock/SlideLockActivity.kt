/*
 * Shows a full-screen slide-to-unlock overlay on a blurred background, styled by intent extras for
 * the icon glyph, icon background tint and icon color. When the SlideLockView callback reports an
 * unlock, the activity returns RESULT_OK with an "isUnLock" extra and closes. Tapping the
 * surrounding container closes it without setting a result. On pads, the slider is inset from both
 * sides by a third of the window size.
 */
package com.calverex.smart.space.container.slideLock

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.calverex.basic.split.LargeScreen
import com.calverex.smart.space.container.R
import com.calverex.smart.space.container.iconfont.IconFontView
import com.calverex.smart.space.container.utils.BlurBehind
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity

class SlideLockActivity : BaseActivity() {

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the exit transition, so the overlay vanishes at
        // once.
        overridePendingTransition(0, 0)
    }

    override fun getPageName(): String {
        return "SlideLockActivity"
    }
    override fun initSystemBarColor() {
        val isDark = ThingTheme.isDarkColor(Color.TRANSPARENT)
        // The last flag is the inverse of whether transparent counts as dark, and it picks the
        // system bar icon style.
        CommonUtil.initSystemBarColor(this, Color.TRANSPARENT, true, !(isDark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slidelock_container)
        val unicode = intent.getStringExtra(KEY_UNICODE)?:""
        // If the caller omits the extra, the tint falls back to the color_4D89DA resource.
        val bgColor = intent.getIntExtra(KEY_BG_COLOR, ContextCompat.getColor(this, R.color.color_4D89DA))
        val iconColor = intent.getIntExtra(KEY_ICON_COLOR, Color.WHITE);
        BlurBehind.getInstance().withAlpha(50).setBackground(this)
        val slideLockView = findViewById<SlideLockView>(R.id.slidelock)
        slideLockView?.setCallback(object : SlideLockView.Callback {
            override fun onUnlock() {
                val intent = Intent()
                // Callers read this flag from the result intent to learn that the slide finished.
                intent.putExtra("isUnLock", true)
                setResult(RESULT_OK,intent)
                finish()
            }
        })
        if (isPad) {
            // This is a third of the first entry of the window size; for 1200, each margin is 400,
            // which leaves about 400 for the slider.
            val maxWidth = LargeScreen.getMaxWindowSizeInt(this)[0] / 3
            val lp = slideLockView.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = maxWidth
            lp.rightMargin = maxWidth
            slideLockView.layoutParams = lp
        }
        val frameLayout = slideLockView.findViewById<FrameLayout>(R.id.icon_container)
        ViewCompat.setBackgroundTintList(frameLayout, ColorStateList.valueOf(bgColor))
        slideLockView.findViewById<IconFontView>(R.id.iv_icon).setUnicodeAndColor(unicode, iconColor);
        findViewById<RelativeLayout>(R.id.rl_slide_lock_container)?.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val KEY_UNICODE = "key_unicode"
        const val KEY_BG_COLOR = "key_bg_color"
        const val KEY_ICON_COLOR = "key_icon_color"
        /**
         * Read once, when the companion object is first used, and shared by every instance.
         */
        private val isPad = LargeScreen.isPad()

        fun isPad(): Boolean {
            return isPad
        }
    }
}
