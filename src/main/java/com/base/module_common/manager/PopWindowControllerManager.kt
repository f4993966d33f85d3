/*
 * Shows location-service prompts and two-button popups. The two location methods check whether
 * location service is enabled and show a prompt only when it is off, routing the confirm action to
 * PopWindowBtnOnClickListener.clickRight. The popup builders turn off show and dismiss animations,
 * set texts and a listener in one chain, and show the popup. They then register it with the
 * hosting BaseActivity through pushDialog when the context is one.
 */
package com.base.module_common.manager

import android.content.Context
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LocationCheckUtil
import com.base.baseus.utils.Utils
import com.base.baseus.widget.popwindow.ContentWithBtnPopWindow1
import com.base.baseus.widget.popwindow.ContentWithTwoTextBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.R

object PopWindowControllerManager {

    /**
     * Shows on AppManager's current activity and does nothing when location service is already on.
     * appContext!! throws if the application context is null.
     */
    fun createLocationServiceDialog(subTitle1: String, subTitle2: String,listener: PopWindowBtnOnClickListener){
        if (LocationCheckUtil.isLocationServiceEnabled(BaseApplication.appContext!!).not()){
            // subTitle1 is used above SDK 28, and subTitle2 on SDK 28 and below.
            val contentMsg = if (Utils.getSdkVersion() > 28) subTitle1 else subTitle2
            PopWindowUtils.showContentWithTwoBtnsAndTitle(AppManager.getInstance().currentActivity(), ContextCompatUtils.getString(
                R.string.str_cancel),
                ContextCompatUtils.getString(R.string.req_nearby_permission_sure),
                ContextCompatUtils.getString(R.string.str_open_location_title),contentMsg
            ) {
                // The lambda only forwards to clickRight.
                listener.clickRight()
            }
        }
    }

    fun createLocationServiceDialog1(content1: String?, content2: String?, listener: PopWindowBtnOnClickListener){
        if (LocationCheckUtil.isLocationServiceEnabled(BaseApplication.appContext!!)){
            return
        }
        // Passes the application context, which is not a BaseActivity, so showTwoButtonPopWindow
        // does not push this popup to any activity.
        showTwoButtonPopWindow(BaseApplication.appContext, ContextCompatUtils.getString(
            R.string.str_cancel),
            ContextCompatUtils.getString(R.string.req_nearby_permission_sure),
            ContextCompatUtils.getString(R.string.open_location_service),
            content1, content2
        ) {
            listener.clickRight()
        }

    }

    /**
     * 一个标题
     * 两行内容
     * 两个按钮
     */
    fun showTwoButtonPopWindow(context: Context?, leftBtnText: String?, rightBtnText: String?, title:String?,
        content1: String?, content2: String?, listener: ContentWithBtnPopWindow1.TwoBtnClickListener?
    ) {
        val popWindow = ContentWithBtnPopWindow1(context)
        popWindow.setShowAnimation(null)
        popWindow.setDismissAnimation(null)
        popWindow.useTwoButtons().setCancelBtnText(leftBtnText)
            .setConfirmBtnText(rightBtnText)
            .setTitleText(title)
            .setContentOneText(content1)
            .setContentTwoText(content2)
            .setTwoBtnClickListener(listener)
            .showPopupWindow()
        // Registration only happens for BaseActivity hosts; any other context just shows the
        // popup. Unlike createTwoTextButtonPopWindow, this method does not return the popup.
        if (context is BaseActivity<*, *>) {
            context.pushDialog(popWindow)
        }
    }

    /**
     * 显示带两个文字按钮的弹窗
     */
    fun showTwoTextButtonPopWindow(
        context: Context?,
        title: String?,
        content: String?,
        listener: ContentWithTwoTextBtnPopWindow.OnButtonClickListener?
    ): ContentWithTwoTextBtnPopWindow {
        // Same as createTwoTextButtonPopWindow with showSingle set to false.
        return createTwoTextButtonPopWindow(context, false, title, content, listener)
    }

    fun createTwoTextButtonPopWindow(
        context: Context?,
        showSingle: Boolean,
        title: String?,
        content: String?,
        listener: ContentWithTwoTextBtnPopWindow.OnButtonClickListener?
    ): ContentWithTwoTextBtnPopWindow {
        val popWindow = ContentWithTwoTextBtnPopWindow(context)
        popWindow.setShowAnimation(null)
        popWindow.setDismissAnimation(null)
        // showSingle is passed straight to setButtonsHidden.
        popWindow.setButtonsHidden(showSingle)
            .setTitleText(title)
            .setContentText(content)
            .setButtonClickListener(listener)
            .showPopupWindow()

        if (context is BaseActivity<*, *>) {
            context.pushDialog(popWindow)
        }

        // Returned so the caller keeps a handle on the shown popup.
        return popWindow
    }

    /**
     * Single-callback listener used by both location methods.
     */
    public interface PopWindowBtnOnClickListener{
        fun clickRight()
    }
}
