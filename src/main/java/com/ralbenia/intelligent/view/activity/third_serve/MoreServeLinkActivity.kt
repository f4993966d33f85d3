/*
 * Shows a screen whose toolbar back button closes it, and stores the p_third_link_type extra in
 * linkType before calling initData. onInitView binds the toolbar and must run before onEvent
 * attaches the back listener.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.ralbenia.intelligent.R

@Route(
    path = "/control_center/activities/MoreServeLinkActivity",
    name = "更多连接页面",
    extras = 2
)
class MoreServeLinkActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var linkType: Int = 0
    private lateinit var toolbar: ComToolBar

    override fun getLayoutId(): Int {
        return R.layout.activity_more_serve_link
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)

        // getIntExtra already returns 0 for a missing key, and the elvis operator gives 0 when the
        // intent itself is null.
        linkType = intent?.getIntExtra("p_third_link_type", 0)?:0

        initData()
    }

    private fun initData() {

    }

    companion object {
    }
}
