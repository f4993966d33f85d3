/*
 * Shows a centered dialog with a localized title, a description and a single restart button for a
 * mini app. It cannot be cancelled. Construction inflates the layout, binds the three text views
 * and fills them from language keys looked up through the mini app. Clicking the restart button
 * reports true to the result callback and dismisses the dialog. show() sets the window size,
 * position and dimming just before display.
 */
package com.zenlanex.smart.gzlminiapp.core.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.more.GZLResultBaseDialog
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

class GZLAbandonMiniAppDialog(
    context: Context,
    miniApp: MiniApp,
    val miniAppInfo: MiniAppInfo
) : GZLResultBaseDialog(context, miniApp) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var btnConfirm: TextView? = null

    init {
        initView(context)
    }


    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        // The layout is inflated with no parent, so its root layout params are not applied; show()
        // sets the window size instead.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_miniapp_abandon, null)
        setContentView(view)
        titleView = view.findViewById(R.id.miniapp_abandon_title)
        contentView = view.findViewById(R.id.miniapp_abandon_content)
        btnConfirm = view.findViewById(R.id.miniapp_abandon_restart)
        // The dialog handles this click itself in onClick.
        btnConfirm?.setOnClickListener(this)
        setDialogLanguage()
    }

    /**
     * Each text is looked up by key for this mini app; if a view was not found in the layout, its
     * setter skips it without error.
     */
    private fun setDialogLanguage() {
        // 设置标题
        val title = GZLMiniAppUtil.getLangStringByKey(
            miniApp, GZL_MINI_PLATFORM_ABANDON_DIALOG_TITLE
        )
        setTitle(title)

        // 设置描述信息
        val desc = GZLMiniAppUtil.getLangStringByKey(
            miniApp, GZL_MINI_PLATFORM_ABANDON_DIALOG_DESC
        )
        setContent(desc)

        // 设置按钮确认信息
        val confirm = GZLMiniAppUtil.getLangStringByKey(
            miniApp, GZL_MINI_PLATFORM_ABANDON_DIALOG_CONFIRM
        )
        setConfirm(confirm)
    }

    /**
     * Only the restart button produces a result, so other clicks reach just the base handler.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.miniapp_abandon_restart) {
            resultCallback?.callback(true)
            dismiss()
        }
    }

    /**
     * This and the two setters below do nothing when their view is null, for example when the
     * layout lacks the id.
     */
    fun setConfirm(content: String) {
        if (this.btnConfirm == null) {
            return
        }
        btnConfirm!!.text = content
    }

    fun setContent(content: String) {
        if (this.contentView == null) {
            return
        }
        contentView!!.text = content
    }

    fun setTitle(title: String) {
        if (titleView == null) {
            return
        }
        titleView!!.text = title
    }

    override fun show() {
        val window = this.window
        if (window != null) {
            var layoutParams = window.attributes
            // Fresh params are used if the window has none, so the sizing below still applies.
            if (layoutParams == null) {
                layoutParams = WindowManager.LayoutParams()
            }
            layoutParams.gravity = Gravity.CENTER
            // The width is fixed at 300dp converted to pixels, and the height wraps the content.
            val dialogWidth = DPUtils.dip2px(context, 300f)
            layoutParams.width = dialogWidth

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // OR keeps any flags already set while adding dimming behind the dialog.
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = layoutParams
        }
        // The back key and outside touches do not cancel the dialog.
        this.setCancelable(false)
        super.show()
    }


    /**
     * Language keys passed to GZLMiniAppUtil.getLangStringByKey for the title, description and
     * button.
     */
    companion object {
        const val GZL_MINI_PLATFORM_ABANDON_DIALOG_TITLE = "MINI_PLATFORM_ABANDON_DIALOG_TITLE"
        const val GZL_MINI_PLATFORM_ABANDON_DIALOG_DESC = "MINI_PLATFORM_ABANDON_DIALOG_DESC"
        const val GZL_MINI_PLATFORM_ABANDON_DIALOG_CONFIRM = "MINI_PLATFORM_ABANDON_DIALOG_CONFIRM"
    }
}
