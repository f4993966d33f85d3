/*
 * Displays a sound-adaptation row made of a title, an arrow and a switch, inflated into this
 * LinearLayout. setSoundFitShow chooses which of the arrow and the switch is visible and whether
 * the title is enabled. setCheckState and the listener set and report the switch state.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.LayoutSoundFitBinding

class VoicePersonalLayout : LinearLayout {
    private var layoutBinding: LayoutSoundFitBinding? = null

    /**
     * Every constructor leads to the three-argument one, so initLayout runs once for each
     * instance.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initLayout(context, attrs, defStyleAttr)
    }

    fun initLayout(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) {
        // Inflates the layout with this view as its parent and binds from the root_view child
        // inside it.
        layoutBinding = LayoutSoundFitBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_sound_fit, this).findViewById(R.id.root_view)
        )
        layoutBinding?.sbSoundFitRight?.isEnabled=true
        layoutBinding?.sbSoundFitRight?.isClickable=true
    }

    /**
    打开效果开关
     */
    fun setCheckState(isOpen: Boolean) {
        // Sets the switch state without changing its visibility, so it may be applied while the
        // switch is hidden.
        layoutBinding?.sbSoundFitRight?.isChecked = isOpen
    }

    /**
    设置音效适配界面显示
     */
    fun setSoundFitShow(type: Int) {
        // Type 0 shows the arrow with a disabled title, type 1 the arrow with an enabled title,
        // and types 2 and 3 the switch instead of the arrow. Other values change nothing.
        when (type) {
            0 -> //灰色
            {
                layoutBinding?.tvTitle?.isEnabled =false
                layoutBinding?.ivSoundFitArrow?.visibility = View.VISIBLE
                layoutBinding?.sbSoundFitRight?.visibility = View.GONE
            }
            1 -> //音效开关可用初始
            {
                layoutBinding?.tvTitle?.isEnabled =true
                layoutBinding?.ivSoundFitArrow?.visibility = View.VISIBLE
                layoutBinding?.sbSoundFitRight?.visibility = View.GONE
            }
            2, 3 -> //打开
            {
                layoutBinding?.tvTitle?.isEnabled =true
                layoutBinding?.ivSoundFitArrow?.visibility = View.GONE
                layoutBinding?.sbSoundFitRight?.visibility = View.VISIBLE
            }
        }
    }

    /**
    设置音效适配开关状态改变监听
     */
    fun setSwitchButtonCheckedChangeListener(checkStateListener: ((isOpen: Boolean) -> Unit)) {
        // Reads isChecked when the callback runs and passes false if the binding is missing.
        layoutBinding?.sbSoundFitRight?.setOnCheck {
            checkStateListener.invoke(
                layoutBinding?.sbSoundFitRight?.isChecked ?: false
            )
        }
    }

    companion object
}
