/*
 * Shows a fixed table of member levels and the points each one needs. onInitView binds the views,
 * gives the status bar a white background with dark icons, sets the title and feeds
 * getMemberLevels into a vertical list. onEvent wires the back icon to close the screen.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallMemberPointAdapter
import com.valvodex.model.mall.MallMemberPointBean
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallMemberPointActivity", name = "会员积分", extras = 1)
class MallMemberPointActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var tipView: TextView
    lateinit var titleView: TextView
    lateinit var rv_member_point: RecyclerView
    override fun getLayoutId(): Int {
        return R.layout.activity_mall_member_point
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tipView = findViewById(R.id.tv_tip_member_point)
        titleView = findViewById(R.id.tv_tit_member_point)
        rv_member_point = findViewById(R.id.rv_member_point)
        // init() applies the white status-bar colour and dark icons set up in this chain.
        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true).init()

        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_title_member)

        rv_member_point.layoutManager = LinearLayoutManager(this)
        // toMutableList gives the adapter its own list rather than the one getMemberLevels
        // returned.
        rv_member_point.adapter = MallMemberPointAdapter(getMemberLevels().toMutableList())
    }

    /**
     * Builds a new list on each call: seven levels in ascending order of points, from 500 up to
     * 200000. The names come from string resources, so they follow the current locale.
     */
    fun getMemberLevels(): ArrayList<MallMemberPointBean> {
        val levelList = ArrayList<MallMemberPointBean>()
        // Each entry pairs a point threshold with a level name, e.g. 500 points for the first
        // level and 1000 for the second.
        levelList.add(MallMemberPointBean(500, getString(R.string.str_qingtong_member)))
        levelList.add(MallMemberPointBean(1000, getString(R.string.str_baiying_memeber)))
        levelList.add(MallMemberPointBean(5000, getString(R.string.str_huangjin_member)))
        levelList.add(MallMemberPointBean(10000, getString(R.string.str_bojing_member)))
        levelList.add(MallMemberPointBean(50000, getString(R.string.str_zuangshi_member)))
        levelList.add(MallMemberPointBean(100000, getString(R.string.str_rongyao_member)))
        levelList.add(MallMemberPointBean(200000, getString(R.string.str_zhizun_member)))
        return levelList
    }
}
