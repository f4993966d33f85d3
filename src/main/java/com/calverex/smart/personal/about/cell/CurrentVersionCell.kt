/*
 * Displays the installed version name, tagged with environment and region suffixes, and counts
 * rapid taps on the row. onCreate builds the string and asks the container to rebind. Each tap
 * raises a counter, which a delayed handler message clears after a one-second pause. The counter
 * is also cleared at once when it passes the limit.
 */
package com.calverex.smart.personal.about.cell

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.base.R
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.stencil.app.ApiConfig
import com.calverex.stencil.app.GlobalConfig
import com.calverex.stencil.app.Wgine
import com.calverex.utilscore.config.ThingAppConfig
import com.calverex.utilscore.config.ThingRegionEnum

@ArcherCell(name = "personal_about_current_version", type = CellType.DEFAULT)
class CurrentVersionCell : SubTitleClickableCell(), Handler.Callback {

    private var version: String? = null

    private var mVersionClickCount: Int = 0

    /**
     * Uses the looper of the thread that creates the cell. The callback is this cell, whose
     * handleMessage only clears the counter.
     */
    private val mHandler = Handler(this)

    override fun handleMessage(msg: Message): Boolean {
        mVersionClickCount = 0
        return true
    }

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        val context = viewHolder.itemView.context
        viewHolder.getSubTitle()?.setCompoundDrawables(null, null, null, null)

        val bean = SubTitleClickableBean()
        bean.text = context.getString(R.string.current_version)
        bean.subTitle = version
        viewHolder.update(bean)

        viewHolder.itemView.setOnClickListener {
            // Count consecutive clicks; the count is reset after a pause or once it exceeds the limit
            mVersionClickCount++
            mHandler.removeMessages(MSG_VERSION_CLICK_COUNT_RESET)

            // Example: taps at 0, 300 and 600 ms raise the count to 3 and leave one reset pending
            // at 1600 ms. A fourth tap before then makes it 4, which exceeds 3, so the count drops
            // to 0 with no reset pending.
            if (mVersionClickCount > VERSION_INFO_SHOW_COUNTS) {
                mVersionClickCount = 0
            } else {
                mHandler.sendEmptyMessageDelayed(
                    MSG_VERSION_CLICK_COUNT_RESET,
                    CLICK_MESSAGE_DELAYED_TIME
                )
            }
        }
    }

    /**
     * Returns "0" when the package info cannot be read or the name is empty, so the caller always
     * gets a usable string.
     */
    private fun getAppVersionName(context: Context): String {
        var appVersionName: String
        try {
            appVersionName = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName

        } catch (e: Exception) {
            e.printStackTrace()
            return "0"
        }
        try {
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = "0"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appVersionName
    }

    override fun onCreate(context: Context?) {
        context ?: return

        version = getAppVersionName(context)
        // Debug builds append the API environment, giving for example "1.2.0(Daily)". The
        // international region then adds its value in parentheses after that.
        if (GlobalConfig.DEBUG) {
            version += when (Wgine.getEnv()) {
                ApiConfig.EnvConfig.DAILY -> "(Daily)"
                ApiConfig.EnvConfig.PREVIEW -> "(Preview)"
                else -> "(Online)"
            }
        }
        if (ThingRegionEnum.INTERNATION == ThingAppConfig.getRegionType()) {
            version += "(" + ThingRegionEnum.INTERNATION.getValue() + ")"
        }

        // version stays null until this point, so this rebind is what puts the text on screen.
        containerControl.updateCell(this@CurrentVersionCell)
    }

    override fun onDestroy() {
        // Drops any pending reset so no message reaches the cell after it is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {

        private const val MSG_VERSION_CLICK_COUNT_RESET = 153

        private const val CLICK_MESSAGE_DELAYED_TIME = 1000L

        private const val VERSION_INFO_SHOW_COUNTS = 3
    }
}
