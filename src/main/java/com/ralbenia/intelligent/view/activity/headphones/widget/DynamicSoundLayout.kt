/*
 * Renders a three-option sound mode selector whose taps are reported to a caller-supplied callback
 * as the codes "00", "01" and "02". The layout is inflated into this view and bound once at
 * construction. setOnItemClick stores the callback and applies the enabled state. setSelectItem
 * marks one icon selected and moves the indicator under it. A tap does not change the selection
 * itself, so the caller must push the chosen code back through setSelectItem. Disabling clears all
 * three selections and hides the indicator.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutDynamicSoundBinding

class DynamicSoundLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var binding: LayoutDynamicSoundBinding? = null
    /**
     * Receives "00", "01" or "02". While null, taps on the options do nothing.
     */
    private var onItemClick: ((String) -> Unit)? = null
    private val tag = "DynamicSoundLayout"

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        // 填充布局
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_sound, this)
        // 绑定ViewBinding
        binding = LayoutDynamicSoundBinding.bind(view.findViewById(R.id.root_view))
        // 设置点击事件

        binding?.imgOff?.setOnClickListener { onFirstOptionClick() }
        binding?.imgBass?.setOnClickListener { onSecondOptionClick() }
        binding?.imgDynamic?.setOnClickListener { onThirdOptionClick() }
    }

    /**
     * 第一个选项点击回调
     */
    private fun onFirstOptionClick() {
        onItemClick?.invoke("00")

    }

    /**
     * 第二个选项点击回调
     */
    private fun onSecondOptionClick() {
        onItemClick?.invoke("01")
    }

    /**
     * 第三个选项点击回调
     */
    private fun onThirdOptionClick() {
        onItemClick?.invoke("02")
    }

    /**
     * 设置各选项点击监听
     */
    fun setOnItemClick(isEnable: Boolean, onItemClick: ((String) -> Unit)?) {
        // isEnable is applied on every call, so passing false here also clears the selection and
        // hides the indicator.
        this.onItemClick = onItemClick
        setIsEnable(isEnable)
    }

    /**
     * Centres the indicator horizontally under the given icon, using laid-out positions. For
     * example, an icon at left 200 with width 80 has centre 240, so a 60-wide indicator gets a
     * leftMargin of 210. Before the first layout pass, left and width are 0.
     */
    private fun alignIndicator(activeView: ImageView) {
        val iconCenterX = activeView.left + activeView.width / 2
        binding?.lottieView?.let { indicator ->
            val newLeftMargin = iconCenterX - indicator.width / 2
            (indicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                leftMargin = newLeftMargin
                // Reassigning layoutParams makes the new margin take effect on the next layout.
                indicator.layoutParams = this
            }
        }
    }

    /**
     * Controls both styling and clickability. Disabling clears every selection and hides the
     * indicator, but enabling restores neither, so setSelectItem has to be called again
     * afterwards.
     */
    fun setIsEnable(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                contentRoot.setBackgroundResource(R.mipmap.ic_dynamic_bg)
                tvTitle.setTextColor(context.getColor(R.color.c_4c4e50))
            } else {
                contentRoot.setBackgroundResource(R.drawable.shape_ffffff_15)
                tvTitle.setTextColor(context.getColor(R.color.c_a4afbe))
                imgOff.setSelected(false)
                imgBass.setSelected(false)
                imgDynamic.setSelected(false)
                lottieView.visibility = View.INVISIBLE
            }
            // Applied in both branches, so disabled icons stop delivering taps to onItemClick.
            imgOff.setEnabled(isEnable)
            imgBass.setEnabled(isEnable)
            imgDynamic.setEnabled(isEnable)
            tvOff.setEnabled(isEnable)
            tvBass.setEnabled(isEnable)
            tvDynamic.setEnabled(isEnable)
        }
    }


    /**
     * 设置当前选中项
     * @param value 00-关闭，01-重低音，02-动态
     */
    fun setSelectItem(value: String) {
        // Any other code leaves the current selection and indicator as they are. "00" aligns the
        // indicator but hides it, while "01" and "02" show it.
        when (value) {
            "00" -> binding?.apply {
                imgOff.setSelected(true)
                imgBass.setSelected(false)
                imgDynamic.setSelected(false)
                alignIndicator(imgOff)
                lottieView.visibility = INVISIBLE
            }
            "01" -> binding?.apply {
                imgOff.setSelected(false)
                imgBass.setSelected(true)
                imgDynamic.setSelected(false)
                alignIndicator(imgBass)
                lottieView.visibility = VISIBLE
            }
            "02" -> binding?.apply {
                imgOff.setSelected(false)
                imgBass.setSelected(false)
                imgDynamic.setSelected(true)
                alignIndicator(imgDynamic)
                lottieView.visibility = VISIBLE
            }
        }
    }
}
