/*
 * Shows a firmware's upgrade notes. The router passes a FirmwareInfoBean under "preSVersion", and
 * onInitView injects it, sets up the toolbar and, when the bean is present, writes its upgradeLog
 * into tv_log as numbered lines built by formatUpgradeLog.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONException

@Route(path = "/control_center/activities/SOtaLogActivity", name = "ultra 仓 ota更新日志", extras = 2)
class SOtaLogActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * JvmField exposes a plain field that the injector assigns directly; it stays null when the
     * launching intent has no "preSVersion" extra, and then tv_log keeps whatever the layout gives
     * it.
     */
    @JvmField
    @Autowired(name = "preSVersion")
    var preSVersion: FirmwareInfoBean? = null

    private val currentDeviceLazy = lazy {
        DeviceInfoModule.getInstance().currentDevice
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_s_ota_log
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Finishes at once, and the toolbar's back button routes here too, so both exits behave the
     * same.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onInitView(bundle: Bundle?) {
        // Injection has to happen before preSVersion is read a few lines below, or the log would
        // never be filled.
        ARouter.getInstance().inject(this)
        findViewById<ComToolBar>(R.id.toolbar).setBackClickListener { onBackPressed() }
        findViewById<ComToolBar>(R.id.toolbar).titTv?.text =
                resources.getString(R.string.str_change_log)
        preSVersion?.let {
            findViewById<TextView>(R.id.tv_log).text = formatUpgradeLog(it.upgradeLog)

        }

    }

    override fun onEvent() {
    }

    /**
     * Parses logInfo as a JSON array and numbers each entry from 1, e.g. ["Fix A","Add B"] becomes
     * "1.Fix A", a line break, then "2.Add B"; null or empty input returns "" and non-string
     * entries are written with their string form.
     */
    private fun formatUpgradeLog(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val logList = StringBuilder()
        try {
            val logArray = JSONArray(logInfo)
            val length = logArray.length()
            for (i in 0 until length) {
                // The last entry gets no trailing line break, so the text does not end on a blank
                // line.
                if (i == logArray.length() - 1) {
                    logList.append("${i + 1}.${logArray.get(i)}")
                } else {
                    // every entry except the last one is followed by a line break
                    logList.append(
                        """
                        ${i + 1}.${logArray.get(i)}
                        
                        """.trimIndent()
                    )
                }

            }

        } catch (e: JSONException) {
            // A malformed array fails in the JSONArray constructor before anything is appended, so
            // the caller gets an empty string.
            e.printStackTrace()

        }
        return logList.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
