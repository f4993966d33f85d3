/*
 * Inflates its layout into this LinearLayout and turns clicks on the root row into calls on one
 * replaceable listener field. The arrow text gets an icon font from assets; if loading fails, the
 * error is logged and the arrow keeps the layout's typeface and text.
 */
package com.calverex.smart.activator.ui.kit.widgets.pairingassistant

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.activator.ui.kit.R

/**
 * 配网助手入口视图。
 *
 * 在此视图上可接入点击事件监听：
 * ```kotlin
 * pairingAssistantEntryView.setOnEntryClickListener {
 *     // 自定义点击行为，例如跳转配网助手页面/对话框
 * }
 * ```
 */
public class PairingAssistantEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickListener: OnEntryClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.kit_view_pairing_assistant_entry, this, true)
        // The field is read at click time, so a listener that is set, swapped or cleared with null
        // later still takes effect; with none set, the click does nothing.
        findViewById<LinearLayout>(R.id.llPairingAssistantRoot).setOnClickListener {
            clickListener?.onEntryClicked()
        }
        bindArrowIconFont()
    }

    private fun bindArrowIconFont() {
        // A layout without the arrow view skips the font step.
        val arrow = findViewById<TextView>(R.id.tvPairingAssistantArrow) ?: return
        runCatching {
            val iconFont = Typeface.createFromAsset(context.assets, ICON_FONT_ASSET)
            arrow.typeface = iconFont
            arrow.text = "\uF34F" // &#xF34F;
        }.onFailure {
            logw("PairingAssistantEntryView: load iconfont failed, ${it.message}")
        }
    }

    /**
     * 设置入口点击监听；传 `null` 以清空监听。
     */
    public fun setOnEntryClickListener(listener: OnEntryClickListener?) {
        clickListener = listener
    }

    public fun interface OnEntryClickListener {
        public fun onEntryClicked()
    }

    public companion object {
        private const val ICON_FONT_ASSET = "iconfont.ttf"
    }
}
