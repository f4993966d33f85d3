/*
 * Shows four fixed time slots in a vertical list, each pairing a time range string with a label.
 * Tapping a row opens the detail screen through ARouter with the tapped position as the int extra
 * "index", and the toolbar's back button closes the activity. onInitView binds the layout before
 * setupList runs, and onDestroy drops the binding and the adapter.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityPlayerTimeSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.TimeSettingData
import com.ralbenia.intelligent.view.activity.xmly.adapter.XiMaTimeSettingAdapter

/**
 * 分时播放时间段设置页
 */
@Route(path = "/xmly/activities/PlayerTimeSettingActivity", name = "分时播放设置1", extras = 1)
class PlayerTimeSettingActivity :
    BaseActivity<BaseModel?, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    /**
     * Assigned in onInitView and nulled in onDestroy, so each use checks it first.
     */
    private var binding: ActivityPlayerTimeSettingBinding? = null
    private var adapter: XiMaTimeSettingAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_player_time_setting
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityPlayerTimeSettingBinding.bind(findViewById(R.id.main))

        if (binding != null) {
            binding!!.timeSettingToolbar.setOnLeftClickListener { v: View? -> this.onBackClick(v) }
        }
        setupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        adapter = null
    }

    private fun setupList() {
        // The order of the adds fixes positions 0 to 3, and those positions are what the detail
        // screen receives. For example, tapping the 12:00-14:00 row sends index 2, so reordering
        // these entries changes the meaning of each index.
        val settingDatas: MutableList<TimeSettingData> = ArrayList()
        settingDatas.add(
            TimeSettingData(
                "06:00-07:00",
                getString(R.string.str_morning_running)
            )
        )
        settingDatas.add(
            TimeSettingData(
                "07:00-10:00",
                getString(R.string.str_ommuter_channel)
            )
        )
        settingDatas.add(
            TimeSettingData(
                "12:00-14:00",
                getString(R.string.str_midday_reading)
            )
        )
        // This range runs past midnight and is kept only as display text, with no parsing here.
        settingDatas.add(
            TimeSettingData(
                "21:00-06:00",
                getString(R.string.str_sleep_and_relax)
            )
        )

        // Returning before the adapter is created leaves the list empty and sets no click
        // handling.
        if (binding == null || binding!!.timeSettingRecycle == null) return
        adapter = XiMaTimeSettingAdapter(settingDatas)
        binding!!.timeSettingRecycle.setAdapter(adapter)
        binding!!.timeSettingRecycle.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        if (adapter != null) {
            // Only the position is used; the adapter and view passed to the lambda are ignored.
            adapter!!.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                ARouter.getInstance()
                    .build("/xmly/activities/TimeSettingDetailActivity")
                    .withInt("index", position)
                    .navigation()
            }
            )
        }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    companion object
}
