/*
 * Shows a read-only panel with the app id, user ids, device details and version numbers, and lets
 * the user copy all of it. getContentView builds a selectable TextView, which the base class adds
 * to its container during onViewCreated. The override of onViewCreated calls super first and only
 * then fills the text, so the view already exists. The positive button is relabelled "Copy" and
 * places the whole text on the clipboard before the dialog closes.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import android.content.ClipboardManager
import android.content.ClipDescription

/**
 * 显示基本信息
 */
internal class DToolsInfoFragment : DToolsBaseFragment() {
    /**
     * Assigned in getContentView, which the base calls inside super.onViewCreated before this
     * class reads the field.
     */
    private lateinit var textView: TextView

    override fun getContentView(parent: ViewGroup): View {
        textView = TextView(context);
        textView.isEnabled = true
        textView.setTextIsSelectable(true)
        textView.isLongClickable = true
        textView.textSize = 14.0f
        textView.setTextColor(resources.getColor(R.color.dtools_miniapp_main_color))
        textView.setLineSpacing(8.0f, 1.0f)
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // These margins are raw pixels, not dp, so the visual gap varies with screen density.
        layoutParam.setMargins(30, 30, 30, 30)
        textView.layoutParams = layoutParam


        return textView
    }

    @SuppressLint("all")
    override fun getPositiveButtonText(): String {
        // Only the positive label changes; the negative button keeps the default cancel text from
        // the base.
        return "Copy"
    }

    @SuppressLint("all")
    override fun onPositiveClick(): Boolean {
        val copyedStr = textView.text.toString();
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            "Small program local debugging tool information",
            copyedStr
        )
        // Marks the clip as sensitive so the system can hide its contents in clipboard previews,
        // since the text holds user identifiers.
        clip.description.extras = PersistableBundle().apply {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
        }
        clipboard.setPrimaryClip(clip)
        ToastUtils.show("Copied to the paste board")
        // Returning true closes the dialog once the text is copied.
        return true
    }

    @SuppressLint("all")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val strBuilder = StringBuilder()
        strBuilder.run {
            append("AppId: ")
            append(GZLMiniAppUtil.getAppId())
            append("\n")
            append("User id: ")
            append(GZLMiniAppUtil.getUid())
            append("\n")
            append("User id MD5: ")
            append(GZLMiniAppUtil.getUserMarker())
            append("\n")
            append("PhoneInfo: ")
            append("${Build.BRAND}, ${Build.PRODUCT}, ${Build.MODEL}, ${Build.VERSION.RELEASE}")
            append("\n")
            append("SDK Version: ")
            append(GZLMiniAppVersion.getContainerVersion())
            append("\n")
            append("KitVersion: ")
            // The header is always written; if getCBTGroupVersion returns null, no entry lines
            // follow it.
            append("\n")
        }


        // Each entry becomes one indented line, so a key "a" with value "1" is appended as "   -
        // a: 1".
        GZLMiniAppVersion.getCBTGroupVersion()?.run {
            forEach { entry ->
                strBuilder.run {
                    append("   - ")
                    append(entry.key)
                    append(": ")
                    append(entry.value)
                    append("\n")
                }

            }
        }

        textView.text = strBuilder.toString()
    }
}
