/*
 * Shows a bottom popup with a fixed list of five shutdown delays and passes the tapped option to
 * onItemClick. The list and adapter are built in onCreate, so deviceModel must be set before then
 * to reach buildTimeOptions. A selection set earlier through setSelectedValue is cached and
 * reapplied once the adapter exists.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowScheduledShutdownBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.ScheduledShutdownAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean

class ScheduledShutdownPopWindow(context: Context) : ValvodexBottomPopupView(context) {

    private var binding: PopwindowScheduledShutdownBinding? = null
    var onItemClick: ((DbValueBean) -> Unit)? = null
    private var adapter: ScheduledShutdownAdapter? = null
    private var selectedValue: Int? = null
    var deviceModel: String? = null

    private fun initView() {
        binding?.imgClose?.setOnClickListener {
            onCloseClick(it)
        }

        setupRecyclerView()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    fun setupRecyclerView() {
        if (binding == null) return
        binding?.rvList?.layoutManager = LinearLayoutManager(context)

        val list = buildTimeOptions(deviceModel)
        adapter = ScheduledShutdownAdapter(list)
        binding?.rvList?.adapter = adapter

        // A tap forwards the adapter's item at that position; nothing is sent when onItemClick is
        // null.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            item?.let { onItemClick?.invoke(it) }
        }
    }

    /**
     * Values are minutes and match the labels: 60 shows as "1" plus the hours string, and 120 as
     * "2" plus the hours string.
     */
    fun buildTimeOptions(model: String?): MutableList<DbValueBean> =
        mutableListOf(
            DbValueBean(10, "10" + context.getString(R.string.str_time_minutes)),
            DbValueBean(20, "20" + context.getString(R.string.str_time_minutes)),
            DbValueBean(30, "30" + context.getString(R.string.str_time_minutes)),
            DbValueBean(60, "1" + context.getString(R.string.str_time_hours)),
            DbValueBean(120, "2" + context.getString(R.string.str_time_hours))
        )

    fun setSelectedValue(value: Int?) {
        // Before onCreate the adapter is null, so the value is only kept for the replay in
        // onCreate.
        selectedValue = value
        adapter?.updateSelectedValue(value)
    }

    fun showPopup() {
        show()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_scheduled_shutdown
    }

    override fun onCreate() {
        binding = PopwindowScheduledShutdownBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        setSelectedValue(selectedValue)
    }

}
