/*
 * A bottom popup that lists DbValueBean choices, lets the user mark one and passes the marked bean
 * to onItemClick when the confirm view is triggered. The title and the preselected value may be
 * set before the view exists. They are kept in fields and applied again in onCreate, after the
 * binding and adapter are built.
 */
package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.utils.TextUtils
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowCommonSingleChooseBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.ScheduledShutdownAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.lxj.xpopup.XPopup

class CommonSIngleChoosePopWindow(
    context: Context,
    var dataList: List<DbValueBean>,
    var onItemClick: ((DbValueBean) -> Unit)?
) : ValvodexBottomPopupView(
    context,
    context.getColor(R.color.c_eff0f2)
) {

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_common_single_choose
    }

    private var binding: PopwindowCommonSingleChooseBinding? = null
    private var adapter: ScheduledShutdownAdapter? = null
    private var title = ""
    private var selectedValue: Int? = null

    /**
     * Registers this view with an XPopup builder that draws no shadow, animates for 300 ms and
     * does not dismiss on outside touch.
     */
    init {

        // Configure the XPopup host for this popup
        val builder = XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
        builder.asCustom(this)
    }

    private fun initView() {
        binding?.imgClose?.setOnClickListener { dismiss() }
        setupList()

        // The callback runs only when a row is selected, and the popup stays open here.
        binding?.tvSure?.setTriggerClick {
            adapter?.getSelectedBean()?.let { item ->
                onItemClick?.invoke(item)
            }
        }
    }

    fun setupList() {
        binding?.rvList?.let {
            it.layoutManager = LinearLayoutManager(context)
            adapter = ScheduledShutdownAdapter(dataList.toMutableList())
            it.adapter = adapter
            // Tapping a row only moves the selection inside the adapter; the callback fires later,
            // from the confirm view.
            adapter?.setOnItemClickListener { _, _, position ->
                val item = adapter?.getItem(position) as DbValueBean?
                item?.let { bean ->
                    adapter?.updateSelectedValue(bean.value)
                }
            }
        }
    }

    override fun onCreate() {
        // The binding wraps the first child of bottomPopupContainer, so binding-based calls made
        // before onCreate do nothing. The stored title and selection are therefore replayed after
        // initView has built the adapter.
        binding = PopwindowCommonSingleChooseBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        setPopTitle(title)
        setSelected(selectedValue)
    }

    fun setPopTitle(title: String) {
        this.title = title
        // An empty title leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(title)) {
            binding?.tvTitle?.text = this.title
        }
    }

    /**
     * Before onCreate the adapter is null, so the value is only stored and applied later from
     * onCreate.
     */
    fun setSelected(value: Int?) {
        selectedValue = value
        adapter?.updateSelectedValue(value)
    }

    fun showPopup() {
        show()
    }
}
