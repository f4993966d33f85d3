/*
 * Compound row that inflates its own layout into itself and lets callers grey out or restore its
 * two titles and arrow image, or set both titles from string resource ids.
 */
package com.ralbenia.intelligent.view.fragment.ear.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralbenia.intelligent.R

class SleepHelperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sleeper_helper, this, true)
    }

    /**
     * Each child is looked up with a safe call, so a missing id just skips that child; when
     * disabled both titles share one grey and the arrow switches image.
     */
    fun setEnable(flag: Boolean) {
        findViewById<TextView>(R.id.main_title)?.setTextColor(if (flag)Color.parseColor("#333333") else Color.parseColor("#D8D8D8"))
        findViewById<TextView>(R.id.sub_title)?.setTextColor(if (flag)Color.parseColor("#999999") else Color.parseColor("#D8D8D8"))
        findViewById<ImageView>(R.id.img)?.setBackgroundResource(if (flag)R.mipmap.mine_arrow_right else R.mipmap.iv_arrow_offline)
    }

    fun setText(mainTitle:Int, subTitle:Int){
        findViewById<TextView>(R.id.main_title)?.text = resources.getString(mainTitle)
        findViewById<TextView>(R.id.sub_title)?.text = resources.getString(subTitle)
    }
}
