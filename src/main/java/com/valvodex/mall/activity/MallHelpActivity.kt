/*
 * Shows a help-center screen with a fixed two-row list in a RecyclerView. Taps are routed through
 * ARouter. Row 0 opens the web view screen with the help-center title and URL, and row 1 opens the
 * agreement and privacy screen. The click handler chooses only by row position, so it depends on
 * the order in which onInitView builds the list.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallHelpAdapter
import com.valvodex.model.my.MyUiBean
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallHelpActivity", name = "帮助中心", extras = 1)
class MallHelpActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Assigned in onInitView, and reading it before that throws.
     */
    private lateinit var recyclerView: RecyclerView
    private var adapter: MallHelpAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_mall_help
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setSafeClick {
            finish()
        }
        // The listener attaches only when the adapter already exists, so onInitView must have
        // built it before this runs.
        adapter?.setItemClickTrigger { _, _, position ->
            when (position) {
                0 -> {
                    ARouter.getInstance().build("/my/activities/WebViewActivity")
                        .withString("p_webview_tit", getString(R.string.my_help_center))
                        .withString("p_webview_url", getString(R.string.url_help_center))
                        .navigation()
                }
                1 -> {
                    ARouter.getInstance().build("/my/activities/AgreementPrivacyActivity").navigation()
                }
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.rv_help_mall)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_help_center)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val sourceDate = mutableListOf<MyUiBean>()
        sourceDate.add(MyUiBean(-1, getString(R.string.str_common_problem)))
        sourceDate.add(MyUiBean(-1, getString(R.string.str_agreement_and_aftermarket)))
        // toMutableList hands the adapter a copy, not the sourceDate list itself.
        adapter = MallHelpAdapter(sourceDate.toMutableList())
        recyclerView.adapter = adapter
    }

}
