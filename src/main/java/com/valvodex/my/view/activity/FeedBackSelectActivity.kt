/*
 * Shows a list of feedback categories and opens the matching feedback page for the tapped entry.
 * initAdapter builds the list: the app entry with type 0 is always first, and the mall entry with
 * type 16 is added only when LanguageUtils reports mall support. onEvent wires the back icon and
 * the item taps, and each tap passes the tapped entry's type to the next page as "type".
 */
package com.valvodex.my.view.activity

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
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTriggerClick
import com.valvodex.my.R
import com.valvodex.my.view.model.FeedBackSelectBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Route(path = "/my/activities/FeedBack_Select_PAGE", name = "意见反馈选择", extras = 2)
class FeedBackSelectActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    /**
     * Assigned in onInitView before initAdapter uses it.
     */
    private lateinit var rv_select_feedback: RecyclerView
    /**
     * Created in initAdapter; onEvent reaches it through a safe call, so the item listener is
     * attached only if the adapter already exists.
     */
    private var adapter: FeedbackSelectAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_select_feedback_type
    }

    override fun getView(): BaseView<BaseModel>? {
        return null
    }

    override fun onInitView(v: Bundle?) {
        rv_select_feedback = findViewById(R.id.rv_select_feedback)
        val tvTit = findViewById<TextView>(R.id.tv_tit)
        tvTit.text = resources.getString(R.string.app_feedback)
        val ivRight = findViewById<View>(R.id.iv_right_icon)
        ivRight.visibility = View.GONE
        initAdapter()
    }

    private fun initAdapter() {
        // Example: with mall support the list is [(app, 0), (mall, 16)]; without it, only (app,
        // 0).
        var feedBackSelectList = arrayListOf<FeedBackSelectBean>()
        feedBackSelectList.add(FeedBackSelectBean(getString(R.string.str_feedback_app_type), 0))
        if (LanguageUtils.isMallSupported()) {
            feedBackSelectList.add(FeedBackSelectBean(getString(R.string.str_feedback_mall_type), 16))
        }
        adapter = FeedbackSelectAdapter(feedBackSelectList)
        rv_select_feedback.adapter = adapter
        rv_select_feedback.layoutManager = LinearLayoutManager(applicationContext)
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        adapter?.setItemClickTrigger { adapter, view, position ->
            // The first entry leads to device feedback, the others to the general feedback page
            if (position == 0) {
                // The type comes from the tapped bean, so position 0 sends 0 and position 1 sends
                // 16.
                ARouter.getInstance().build("/my/activities/FeedBackDevicesActivity")
                        .withInt("type", (adapter.getItem(position) as FeedBackSelectBean).type)
                        .navigation()
            } else {
                ARouter.getInstance().build("/my/activities/FeedBackActivity")
                        .withInt("type", (adapter.getItem(position) as FeedBackSelectBean).type)
                        .navigation()
            }
        }
    }

    /**
     * Binds each bean's name into tv_name of item_select_feedback_type.
     */
    class FeedbackSelectAdapter(data: MutableList<FeedBackSelectBean>?) : BaseQuickAdapter<FeedBackSelectBean, BaseViewHolder>(R.layout.item_select_feedback_type, data) {
        override fun convert(helper: BaseViewHolder, item: FeedBackSelectBean) {
                helper.setText(R.id.tv_name, item?.name)
        }
    }
}
