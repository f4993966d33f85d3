/*
 * requestTimeZone builds the list on the calling thread and hands it to the view. updateTimeZone
 * sends the chosen id through the user proxy. The presenter's handler then posts success to the
 * view, or shows a failure as a toast.
 */
package com.calverex.smart.personal.timezone.presenter

import android.content.Context
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.core.bean.TimezoneBean
import com.calverex.smart.personal.timezone.model.ITimeZoneInter
import com.calverex.smart.sdk.api.IResultCallback
import java.util.Locale
import java.util.TimeZone

/**
 * Lists the phone's time zones ("GMT+01:00 Central European Standard Time" for "Europe/Berlin"),
 * ordered by offset, and saves the one picked to the user's account.
 */
class TimeZonePresenter(
    private val context: Context,
    private val view: ITimeZoneInter.ITimeZoneView
) : BasePresenter() {

    fun requestTimeZone() {
        // Keeps ids containing a slash, minus the Etc/ and SystemV/ groups. Sorting is by raw
        // offset, which ignores daylight saving, then by id, so zones sharing an offset run
        // alphabetically.
        val zones = TimeZone.getAvailableIDs()
            .filter { it.contains('/') && !it.startsWith("Etc/") && !it.startsWith("SystemV/") }
            .map { TimeZone.getTimeZone(it) }
            .sortedWith(compareBy<TimeZone>({ it.rawOffset }, { it.id }))
            .map { TimezoneBean(it.id, "${gmt(it.rawOffset)} ${it.getDisplayName(false, TimeZone.LONG, Locale.getDefault())}") }
        view.updateItemList(zones)
    }

    fun updateTimeZone(timezoneId: String?) {
        // A null or empty id, or a missing user instance, ends the call without any answer to the
        // view.
        if (timezoneId.isNullOrEmpty()) return
        UserProxy.getUserInstance()?.updateTimeZone(timezoneId, object : IResultCallback {
            override fun onSuccess() {
                mHandler.post { view.updateTimeZoneSuccess(timezoneId) }
            }

            override fun onError(code: String?, error: String?) {
                mHandler.post {
                    android.widget.Toast.makeText(context, error ?: code ?: "", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun gmt(offsetMillis: Int): String {
        val minutes = Math.abs(offsetMillis) / 60000
        // The sign comes from the offset, then hours and minutes of its absolute value. -12600000
        // ms is 210 minutes, giving GMT-03:30.
        return String.format(Locale.ROOT, "GMT%s%02d:%02d", if (offsetMillis < 0) "-" else "+", minutes / 60, minutes % 60)
    }
}
