/*
 * Shows a risk warning for a mini app, anchored at the bottom of the screen. Its title and
 * description are chosen by the safe warn code in the mini app info, and it has continue and
 * cancel buttons and a no-remind checkbox that can be toggled. The info is taken from the mini
 * app's risk reminder before the views are built, because the localization step at the end of
 * initView relies on it. The checkbox state stays inside the dialog and is read through
 * isCheckboxChecked. Continue reports true and cancel reports false to the result callback, and
 * both dismiss the dialog. show() makes the window full width with a fixed height, and the dialog
 * cannot be cancelled.
 */
package com.zenlanex.smart.gzlminiapp.core.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSafeWarnCode
import com.zenlanex.smart.gzlminiapp.core.more.GZLResultBaseDialog
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.RiskReminder

class GZLSafeDialog(
    context: Context,
    miniapp: MiniApp
) : GZLResultBaseDialog(context, miniapp) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var checkboxContainer: LinearLayout? = null
    private var checkboxIcon: ImageView? = null
    private var checkboxText: TextView? = null

    private var btnYes: TextView? = null
    private var btnCancel: TextView? = null
    /**
     * Starts unchecked and flips only when the checkbox container is tapped.
     */
    private var isChecked = false
    /**
     * Set once in initView, so a theme change while the dialog is open does not re-tint the icon.
     */
    private var isDarkMode = false
    private var miniappInfo: MiniAppInfo? = null

    init {
        // This must run before initView, because initI18n at the end of initView picks its texts
        // from this info.
        this.miniappInfo = getRiskReminder().miniAppInfo
        initView(context)
    }

    private fun getRiskReminder(): RiskReminder {
        return miniApp.miniAppUiStateManager.riskReminder
    }

    /**
     * The warn code string is compared with enum constant names. If the info is null, the code is
     * null or the code matches no name, neither title nor content is set and the layout's own
     * texts stay. The button and checkbox labels are set whenever their views exist.
     */
    private fun initI18n() {
        val safeWarnCode = miniappInfo?.safeWarnCode
        if (safeWarnCode == MiniAppSafeWarnCode.PANEL_WARN.name) {
            setTitleAndContent(
                GZL_MINI_PLATFORM_VIRTUAL_PANEL_TITLE, GZL_MINI_PLATFORM_VIRTUAL_PANEL_DESC
            )
        } else if (safeWarnCode == MiniAppSafeWarnCode.SMART_WARN.name) {
            setTitleAndContent(
                GZL_MINI_PLATFORM_THIRD_PARTY_TITLE, GZL_MINI_PLATFORM_THIRD_PARTY_DESC
            )
        } else if (safeWarnCode == MiniAppSafeWarnCode.DEV_WARN.name) {
            setTitleAndContent(
                GZL_MINI_PLATFORM_DEVELOPING_TITLE, GZL_MINI_PLATFORM_DEVELOPING_DESC
            )
        }
        if (btnYes != null) {
            btnYes!!.setText(
                GZLMiniAppUtil.getLangStringByKey(
                    miniApp, GZL_MINI_PLATFORM_RISK_DIALOG_CONTINUE
                )
            )
        }
        if (btnCancel != null) {
            btnCancel!!.setText(
                GZLMiniAppUtil.getLangStringByKey(
                    miniApp, GZL_MINI_PLATFORM_RISK_DIALOG_CANCEL
                )
            )
        }
        if (checkboxText != null) {
            checkboxText!!.setText(
                GZLMiniAppUtil.getLangStringByKey(
                    miniApp, GZL_MINI_PLATFORM_RISK_DIALOG_NO_REMIND
                )
            )
        }
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_miniapp_safe_check, null)
        setContentView(view)
        titleView = view.findViewById(R.id.miniapp_safe_check_title)
        contentView = view.findViewById(R.id.miniapp_safe_check_content)
        btnYes = view.findViewById(R.id.miniapp_safe_check_ok)
        btnCancel = view.findViewById(R.id.miniapp_safe_check_cancel)

        checkboxContainer = view.findViewById(R.id.miniapp_safe_checkbox_container)
        checkboxIcon = view.findViewById(R.id.miniapp_safe_checkbox_icon)
        checkboxText = view.findViewById(R.id.miniapp_safe_checkbox_text)

        // Dark mode must be known before the first icon update, since that update picks the
        // white-tinted variant.
        isDarkMode = MiniAppThemeUtil.isAppCurrentDark()
        updateCheckboxIcon()

        // The whole container is the tap target, so tapping the label also toggles the checkbox.
        checkboxContainer?.setOnClickListener {
            toggleCheckbox()
        }
        // Both buttons are handled by onClick below.
        btnYes?.setOnClickListener(this)
        btnCancel?.setOnClickListener(this)
        initI18n()
    }

    private fun setTitleAndContent(titleKey: String, contentKey: String) {
        titleView?.text = GZLMiniAppUtil.getLangStringByKey(
            miniApp,
            titleKey
        )
        contentView?.text = GZLMiniAppUtil.getLangStringByKey(
            miniApp, contentKey
        )
    }

    private fun toggleCheckbox() {
        isChecked = !isChecked
        updateCheckboxIcon()
    }

    /**
     * Dark mode and unchecked gives the uncheck drawable tinted white. Checked in either mode, or
     * unchecked in light mode, uses the plain checked or unchecked resource.
     */
    private fun updateCheckboxIcon() {
        if (isDarkMode && !isChecked) {
            // 暗模式下未选中：使用统一的未选中图标并染成白色
            val drawable =
                ContextCompat.getDrawable(context, R.drawable.miniapp_safe_uncheck)?.mutate()
            drawable?.apply {
                setTint(
                    ContextCompat.getColor(
                        context, R.color.white
                    )
                )
            }
            checkboxIcon?.setImageDrawable(drawable)
        } else {
            // 明模式 或 已选中：区分选中/未选的素材
            val unselectedRes =
                R.drawable.miniapp_safe_uncheck
            val selectedRes =
                R.drawable.miniapp_safe_checked
            val resId = if (isChecked) selectedRes else unselectedRes
            checkboxIcon?.setImageResource(resId)
        }
    }

    /**
     * The result callback carries only the button choice, so callers read the no-remind choice
     * here.
     */
    fun isCheckboxChecked(): Boolean {
        return isChecked
    }

    /**
     * Neither button's result depends on the checkbox; other clicks reach just the base handler.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.miniapp_safe_check_ok) {
            resultCallback?.callback(true)
            dismiss()
        } else if (v.id == R.id.miniapp_safe_check_cancel) {
            resultCallback?.callback(false)
            dismiss()
        }
    }

    /**
     * Each of these setters replaces text set by initI18n and does nothing when its view was not
     * found in the layout.
     */
    fun setBtnCancelTet(content: String) {
        if (btnCancel == null) {
            return
        }
        btnCancel!!.text = content
    }

    fun setBtnYesTet(content: String) {
        if (btnYes == null) {
            return
        }
        btnYes!!.text = content
    }

    fun setCheckboxText(text: String) {
        if (checkboxText == null) {
            return
        }
        checkboxText!!.text = text
    }

    fun setContent(content: String) {
        if (contentView == null) {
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
            if (layoutParams == null) {
                layoutParams = WindowManager.LayoutParams()
            }
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window go to windows behind it, and
            // FLAG_LAYOUT_IN_SCREEN lays the window out against the whole screen.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
            // The window sits at the bottom, stretched to full width, with a fixed height of 341dp
            // converted to pixels.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            val dialogHeight = DPUtils.dip2px(context, 341f)

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = dialogHeight
            // OR keeps the flags already set while adding dimming behind the dialog.
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = layoutParams
        }
        // The back key does not cancel the dialog, so closing it is left to the two buttons.
        this.setCancelable(false)
        super.show()
    }

    /**
     * Language keys: each warn code maps to one title and description pair, and the remaining
     * three label the buttons and the checkbox.
     */
    companion object {
        const val GZL_MINI_PLATFORM_DEVELOPING_DESC = "MINI_PLATFORM_DEVELOPING_DESC"
        const val GZL_MINI_PLATFORM_DEVELOPING_TITLE = "MINI_PLATFORM_DEVELOPING_TITLE"
        const val GZL_MINI_PLATFORM_RISK_DIALOG_CANCEL = "MINI_PLATFORM_RISK_DIALOG_CANCEL"
        const val GZL_MINI_PLATFORM_RISK_DIALOG_CONTINUE = "MINI_PLATFORM_RISK_DIALOG_CONTINUE"
        const val GZL_MINI_PLATFORM_RISK_DIALOG_NO_REMIND = "MINI_PLATFORM_RISK_DIALOG_NO_REMIND"
        const val GZL_MINI_PLATFORM_THIRD_PARTY_DESC = "MINI_PLATFORM_THIRD_PARTY_DESC"
        const val GZL_MINI_PLATFORM_THIRD_PARTY_TITLE = "MINI_PLATFORM_THIRD_PARTY_TITLE"
        const val GZL_MINI_PLATFORM_VIRTUAL_PANEL_DESC = "MINI_PLATFORM_VIRTUAL_PANEL_DESC"
        const val GZL_MINI_PLATFORM_VIRTUAL_PANEL_TITLE = "MINI_PLATFORM_VIRTUAL_PANEL_TITLE"
    }
}
