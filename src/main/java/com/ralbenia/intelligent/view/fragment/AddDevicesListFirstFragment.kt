/*
 * Shows the first level of the add-device list as a two-column grid, fed from second-category data
 * in a view model shared with the hosting activity. Item clicks either write the chosen entry's
 * products and name into that view model and set its fragment-jump flag, or open a feedback screen
 * through ARouter. The "not found" link opens another screen. The list is refreshed by observing
 * the view model's live data and again on every resume.
 */
package com.ralbenia.intelligent.view.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.AddDevicesFirstFragmentBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.AddDevicesListFirstFragmentAdapter
import com.ralbenia.intelligent.view.viewmodel.AddDevicesListActivityModel
import com.orhanobut.logger.Logger

/**
 * 添加设备中的第一个列表
 */
class AddDevicesListFirstFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the activity, so sibling fragments and the activity read and write the same
     * instance.
     */
    val viewModel by activityViewModels<AddDevicesListActivityModel>()

    lateinit var mRv: RecyclerView

    private var adapter: AddDevicesListFirstFragmentAdapter = AddDevicesListFirstFragmentAdapter(this)

    override fun getLayoutId(): Int = R.layout.fragment_add_devices_list_first

    override fun needRegisterEvent(): Boolean = false

    override fun onEvent() {
        //列表项点击，跳转第二阶段列表，或者跳到反馈窗口
        adapter.setOnItemClickListener { _, _, item, type ->
            when (type) {
                1 -> {//跳转第二级列表fragment
                    // Only entries carrying a titBean can trigger the jump; otherwise nothing in
                    // the view model changes.
                    if (item.titBean != null) {
                        // Products and title are written before the jump flag is set to true.
                        viewModel.getThirdCategoryWrap().setValue(item.titBean.products)
                        viewModel.getCurTitleWrap().setValue(item.titBean.name)
                        viewModel.getFragmentJumpWrap().setValue(true)
                    } else {
                        Logger.d("AddDevicesListFirstFragment jump to second fragment fail: bean is null")
                    }
                }
                2 -> {//其他问题反馈界面
                    // Extra "type" is always 0 from this screen.
                    ARouter.getInstance()
                        .build("/my/activities/FeedBackDevicesActivity")
                        .withInt("type", 0)
                        .navigation()
                }
            }
        }

        //未找到点击事件，跳到未找到界面
        adapter.setOnLinkClick {
            ARouter.getInstance()
                .build("/control_center/activities/NotSupportDeviceActivity")
                .navigation()
        }

        viewModel.getSecondCategoryWrap().liveData.observe(this) {
            adapter.updateData(it)
        }
    }

    override fun getViewImp(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        val layoutManager = GridLayoutManager(context, 2)
        mRv = rootView.findViewById(R.id.rv_add_device_list)
        mRv.layoutManager = layoutManager

        // Items with itemType 1 take one of the two columns; any other type, or a null bean, takes
        // the full row. For example, [type 2, type 1, type 1, type 1] lays out as a full-width
        // row, then a pair of items, then one item in the first column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions at or past itemCount get width 1 without reading adapter.data.
                if (position >= adapter.itemCount) {
                    return 1
                }
                val data = adapter.data[position] as AddDevicesFirstFragmentBean?
                return if (data?.itemType == 1) {
                    1
                } else {
                    2
                }
            }
        }
        mRv.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        // Re-applies the current second-category value on each resume, in addition to the
        // observer.
        adapter.updateData(viewModel.getSecondCategoryWrap().value)
    }

    override fun lazyFetchData() {

    }

}
