/*
 * Runs the About screen, which has a list of setting cells driven by a JSON group config and a
 * filing-record line that opens a web page when tapped. onCreate sets the layout, then runs the
 * toolbar setup, then initView, then initData. That order must hold because initData needs
 * recyclerView, which initView assigns. The config file, custom cells and cell shows can each come
 * from an optional service found through MicroContext, with bundled defaults used otherwise. The
 * resulting ArcherContainer is kept so that activity results, permission results and saved state
 * can be forwarded to it.
 */
package com.calverex.smart.personal.about.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.api.bean.ArcherConfigGroupData
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow
import com.calverex.smart.archer.api.loader.ArcherConfigJsonLoader
import com.calverex.smart.personal.about.apm.ApmStatusCtl
import com.calverex.smart.personal.account.security.plug.util.getLoginColor
import com.calverex.smart.personal.account.security.plug.util.isDarkColor
import com.calverex.smart.personal.archer.ArcherContainer
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.setting.plug.api.IPlugPersonalAboutCellConfigService
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.utilscore.config.ThingAppConfig
import com.calverex.utilscore.config.ThingRegionEnum

class AboutActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView

    companion object {
        const val TAG = "AboutActivity"
    }

    private fun initData() {
        var datas: List<ArcherConfigGroupData>? = null
        var cells: List<CustomCell>? = null
        var shows: List<ICellShow>? = null
        var replaceConfigFile: String? = null
        // The service may be absent, so it is cast to a nullable type and every use of it goes
        // through a safe call.
        val api = MicroContext.findServiceByInterface(
            IPlugPersonalAboutCellConfigService::class.java.name
        ) as IPlugPersonalAboutCellConfigService?
        replaceConfigFile = api?.replaceConfigFile()
        // Uses the service's file name when it gives one. If the service is missing, returns no
        // name, or loading that file yields null, the bundled personal_about_config_list.json is
        // read instead.
        datas = replaceConfigFile?.let { ArcherConfigJsonLoader(it).readJsonConfig() }
            ?: ArcherConfigJsonLoader("personal_about_config_list.json", "").readJsonConfig()
        // Without the service, or when it returns null, no custom cells or shows are added.
        cells = api?.replaceCells() ?: emptyList()
        shows = api?.replaceShows() ?: emptyList()
        // The container is bound to the list and then stored. Until this runs, archerListManager
        // is null and the forwarding callbacks below do nothing.
        ArcherContainer(this, this, datas, cells, shows).run {
            attachToRecyclerView(recyclerView)
            archerListManager = this
        }

    }


    private var archerListManager: ArcherContainer? = null

    /**
     * 加载视图
     */
    private fun initView() {
        recyclerView = findViewById(R.id.about_list)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.apply {
            this.supportsChangeAnimations = false
            this.changeDuration = 0
        }
        ApmStatusCtl.instance.onAboutActCreate(this)

        // 加载备案信息（仅针对中国区域生效）
        if (ThingRegionEnum.CHINA == ThingAppConfig.getRegionType()) {
            // The packaged ICP_Record value is used when present, with the string resource passed
            // as the fallback.
            val icpRecord = PackConfig.getString(
                "ICP_Record",
                getString(R.string.ICP_Record)
            )
            if (TextUtils.isEmpty(icpRecord)) {
                findViewById<TextView>(R.id.app_icp_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.app_icp_tv).visibility = View.VISIBLE
                // The underline and the m4 theme color both span the whole text, from 0 to its
                // length, so the record reads as a link.
                val ss = SpannableString(icpRecord)
                ss.setSpan(UnderlineSpan(), 0, icpRecord.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                ss.setSpan(
                    ForegroundColorSpan(
                        ThingTheme.getColor(
                            MicroContext.getApplication(),
                            com.calverex.smart.theme.R.color.thing_theme_color_m4
                        )
                    ), 0, icpRecord.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findViewById<TextView>(R.id.app_icp_tv).text = ss
            }
        } else {
            findViewById<TextView>(R.id.app_icp_tv).visibility = View.GONE
        }
        // The listener is attached in every region but only matters while the text is visible. It
        // does nothing when icp_url is empty.
        findViewById<TextView>(R.id.app_icp_tv).setOnClickListener {
            if (!TextUtils.isEmpty(getString(R.string.icp_url))) {
                val url = getString(R.string.icp_url)
                openWebPage(url)
            }
        }
    }

    /**
     * 打开网页
     */
    private fun openWebPage(url: String) {
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // Starting only when some activity resolves the intent avoids an ActivityNotFoundException
        // on devices with no app that can view the URL.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return TAG
    }

    override fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(this, getLoginColor(this), true, !isDarkColor(this))
    }

    override fun initToolbar() {
        super.initToolbar()
        setDisplayHomeAsUpEnabled()
        setTitle(com.calverex.smart.base.R.string.about)
        hideTitleBarLine()
        getToolBar()
            .setBackgroundColor(
                getResources().getColor(com.calverex.smart.theme.R.color.thing_theme_color_b1)
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class handles the result first, and then the list container receives it so its
        // cells can react.
        super.onActivityResult(requestCode, resultCode, data)
        archerListManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_about_activity)
        initToolbar()
        initView()
        initData()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        archerListManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restored state reaches the container because initData already ran in onCreate, which
        // precedes this callback.
        archerListManager?.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The base class saves its state first, and then the container adds its own entries to the
        // same bundle.
        archerListManager?.onSaveInstanceState(outState)
    }
}
