/*
 * Shows a custom dialog asking the user to allow full-screen intent notifications, as a
 * BasePopView built with 0x00030000. showView loads the texts and hands three click actions to
 * showCustomDialog. showCustomDialog inflates the layout, binds texts and listeners, sizes the
 * window and shows it. Every dismissal runs finish through the dismiss listener. The "always
 * ignore" action stores the flag that DeviceOperationBridge checks before queuing this view again.
 */
package com.calverex.smart.device.list.block

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.device.list.R
import com.calverex.smart.home.BasePopView
import com.calverex.smart.uispecs.component.util.DisplayUtil

class FullScreenPermissionPopView(private val activity: FragmentActivity) : BasePopView(0x00030000) {

    /**
     * Assigned in showCustomDialog; the click handlers dismiss through it, so it stays null until
     * showView has run.
     */
    var dialog: AlertDialog? = null

    private fun showCustomDialog(
        title: String,
        content: String,
        gotoSettingText: String,
        neglectText: String,
        alwaysNeglectText: String,
        gotoSettingClickListener: View.OnClickListener?,
        neglectClickListener: View.OnClickListener?,
        alwaysNeglectClickListener: View.OnClickListener?,
    ) {
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.full_screen_dialog_custom, null)

        // 获取自定义视图中的组件
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
        tvTitle.text = title
        tvContent.text = content
        val tvGotoSetting = dialogView.findViewById<TextView>(R.id.tv_gotoSetting)
        val tvNeglect = dialogView.findViewById<TextView>(R.id.tv_neglect)
        val tvAlwaysNeglect = dialogView.findViewById<TextView>(R.id.tv_alwaysNeglect)

        tvGotoSetting.text = gotoSettingText
        tvNeglect.text = neglectText
        tvAlwaysNeglect.text = alwaysNeglectText

        // Wrapping allows null listeners; a null listener makes that button do nothing.
        tvGotoSetting.setOnClickListener { v -> gotoSettingClickListener?.onClick(v) }
        tvNeglect.setOnClickListener { v -> neglectClickListener?.onClick(v) }
        tvAlwaysNeglect.setOnClickListener { v -> alwaysNeglectClickListener?.onClick(v) }

        dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .setOnDismissListener { finish() }
            .create()

        // On a tablet in landscape the width is the first element of the pad popup spec; otherwise
        // the dialog spans the screen minus side margins.
        if (ThingPadUtil.isPad && DisplayUtil.isLandscape(activity)) {
            val spec = ThingPadUtil.getPadPopupSizeSpec(activity)
            dialog?.window?.setLayout(spec[0], ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // 获取屏幕宽度，设置左右边距各16dp
            val layoutParams = dialog?.window?.attributes
            layoutParams?.let {
                val margin = activity.resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.thing_dp_16)
                val screenWidth = activity.resources.displayMetrics.widthPixels
                // For example, a 1080-px-wide screen with a 48-px thing_dp_16 gives a 984-px
                // dialog.
                it.width = screenWidth - margin * 2
                // Writing the attributes back applies this width, replacing the MATCH_PARENT width
                // set just above.
                dialog?.window?.attributes = it
            }
        }

        // 设置弹窗背景
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_full_screen_permission_dialog)

        dialog?.show()
    }

    override fun showView() {
        val title = activity.getString(R.string.full_screen_permission_title)
        val content = activity.getString(R.string.full_screen_permission_content)
        val gotoSettingText = activity.getString(R.string.full_screen_permission_goto_setting)
        val neglectText = activity.getString(R.string.full_screen_permission_neglect)
        val alwaysNeglectText = activity.getString(R.string.full_screen_permission_always_neglect)

        showCustomDialog(title, content, gotoSettingText, neglectText, alwaysNeglectText, { v ->
            // 跳转到系统全屏通知权限设置页
            val intent = Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT")
            // The package URI points the settings screen at this app's own entry.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
            // Dismissing right after opening settings ends the pop view; the permission is checked
            // again on the next mapping pass.
            dialog?.dismiss()
        }, { v ->
            // 暂不设置，关闭弹窗
            dialog?.dismiss()
        }, { v ->
            // 总是忽略，记录到 PreferencesUtil 并关闭弹窗
            dialog?.dismiss()
            // DeviceOperationBridge reads this same key and stops queuing this prompt once it is
            // true.
            PreferencesUtil.set("full_screen_permission_always_neglect", true)
        })
    }

    override fun tag(): String {
        return "FullScreenPermission"
    }

}
