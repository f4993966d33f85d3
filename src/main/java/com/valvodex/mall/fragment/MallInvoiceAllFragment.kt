/*
 * Shows a pull-to-refresh list of invoice headers that can be opened for editing, deleted after a
 * confirmation popup, or added through a separate screen. Views are bound in onInitView, the
 * adapter is built in lazyFetchData, and onEvent wires the refresh gesture, the view model's
 * LiveData and the add button to the extension handlers at the bottom of the file. Those handlers
 * share the fragment's adapter, refreshLayout and the view model's selectedPosition. A delete
 * result therefore relies on selectInvoice having been called with the row position first.
 */
package com.valvodex.mall.fragment

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallInvoiceAdapter
import com.valvodex.mall.viewmodels.MallBillShareViewModel
import com.valvodex.mall.viewmodels.MallInvoiceViewModel
import com.valvodex.model.mall.MallInVoiceBean
import com.valvodex.model.mall.MallInVoiceListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class MallInvoiceAllFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    val invoiceViewModel by viewModels<MallInvoiceViewModel>()

    /**
     * Scoped to the host activity, so share events posted by other screens of that activity reach
     * this fragment.
     */
    val billShareViewModel by activityViewModels<MallBillShareViewModel>()

    private lateinit var addBillButton: Button

    /**
     * Not private because the top-level extension handlers below read it, and extensions cannot
     * reach private members.
     */
    lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var recyclerView: RecyclerView

    override fun getViewImp(): BaseView<Any>? = null

    /**
     * Stays null until lazyFetchData runs, which is why every use goes through safe calls.
     */
    var adapter: MallInvoiceAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_mall_bill_manager

    override fun onInitView(savedInstanceState: Bundle?) {
        addBillButton =
            rootView.findViewById<Button>(R.id.btn_add_bill)
        refreshLayout =
            rootView.findViewById<SmartRefreshLayout>(R.id.srf_refresh_bill_manager)
        recyclerView =
            rootView.findViewById<RecyclerView>(R.id.rc_list_bill_manager)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun needRegisterEvent(): Boolean = false

    /**
     * The adapter is created and shows the loading view before clearInvoiceList is called, so the
     * first invoicedList response has an adapter to fill.
     */
    override fun lazyFetchData() {
        initAdapter()
        invoiceViewModel.clearInvoiceList()
    }

    override fun onEvent() {
        refreshLayout.setOnRefreshListener(this::onRefresh)

        invoiceViewModel.request.invoicedList.observe(this, this::onInvoiceListChanged)

        invoiceViewModel.request.invoicedListError.observe(this, this::onLoadError)

        invoiceViewModel.request.itemRemove.observe(this, this::onDeleteSuccess)

        invoiceViewModel.request.itemRemoveError.observe(this, this::onDeleteError)

        addBillButton.setTimerClick(block = this::onAddClick)

        billShareViewModel.shareEvent.observe(this, this::onRefreshStateChanged)
    }

    /**
     * The tag stops the same layout from being inflated again. For example, the first call has a
     * null tag and true is passed, so the loading view is set and the tag becomes true. Passing
     * false later switches to the empty-list layout, and any further false calls do nothing.
     */
    private fun showEmptyState(isFirst: Boolean) {
        // The empty view's tag records which state it currently shows
        if (adapter?.emptyLayout?.tag != isFirst) {
            if (isFirst) {
                adapter?.setEmptyView(R.layout.view_loading_mall)
            } else {
                adapter?.setEmptyView(R.layout.view_empty_bill_list)
                adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.text =
                    getString(R.string.str_no_invoice)
            }
            adapter?.emptyLayout?.tag = isFirst
        }
    }

    fun refreshAdapter(content: List<MallInVoiceBean>?) {
        adapter?.setList(content)
        // Every response, including null and errors, leaves the loading state behind for the
        // no-invoice message.
        showEmptyState(false)
    }


    private fun initAdapter() {
        adapter = MallInvoiceAdapter(ArrayList())
        recyclerView.adapter = adapter
        showEmptyState(true)
        // Tapping a row opens the edit screen the same way as the edit button: the bean goes under
        // the key "data" with request code 2.
        adapter?.setItemClickTrigger { adapter, _, position ->
            val bundle = Bundle()
            val item = adapter.getItem(position) as MallInVoiceBean
            bundle.putSerializable("data", item)
            ARouter.getInstance()
                .build("/mall/activities/MallInvoiceEditActivity")
                .with(bundle)
                .navigation(requireActivity(), 2)
        }
        adapter?.setOnSubClickListener(object : MallInvoiceAdapter.OnSubClickListener {
            override fun onDeleteClick(data: MallInVoiceBean, position: Int) {
                PopWindowUtils.showContentWithTwoBtns(
                    requireActivity(),
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    getString(R.string.str_to_del) + "\"" + data.billHeader + "\"?",
                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                        // Cancel: nothing is done here.
                        override fun onLeftBtnClick() {

                        }

                        override fun onRightBtnClick() {
                            // The dialog shown here is dismissed by onDeleteSuccess or
                            // onDeleteError. The position passed to selectInvoice is what
                            // onDeleteSuccess later reads back as selectedPosition.
                            showDialog()
                            invoiceViewModel.selectInvoice(data.id, position)
                        }
                    }
                )
            }

            override fun onEditClick(data: MallInVoiceBean) {
                val bundle = Bundle()
                bundle.putSerializable("data", data)
                ARouter.getInstance()
                    .build("/mall/activities/MallInvoiceEditActivity")
                    .with(bundle)
                    .navigation(requireActivity(), 2)
            }

        })
    }


}

private fun MallInvoiceAllFragment.onLoadError(description: String) {
    refreshAdapter(null)
    refreshLayout.finishRefresh()
    toastShow(description)
}

/**
 * Both branches end the refresh animation; a null bean clears the list and shows the empty
 * message.
 */
private fun MallInvoiceAllFragment.onInvoiceListChanged(bean: MallInVoiceListBean?) {
    if (bean == null) {
        refreshAdapter(null)
        refreshLayout.finishRefresh()
    } else {
        refreshLayout.finishRefresh()
        refreshAdapter(bean.content)
    }

}

/**
 * The Long value is not used. A selectedPosition of -1 skips the row removal, but the dialog is
 * still dismissed and success is still shown.
 */
private fun MallInvoiceAllFragment.onDeleteSuccess(ignore: Long) {
    if (invoiceViewModel.selectedPosition != -1) {
        adapter?.remove(invoiceViewModel.selectedPosition)
    }
    dismissDialog()
    toastShow(ContextCompatUtils.getString(R.string.str_delete_success))
}

private fun MallInvoiceAllFragment.onDeleteError(description: String) {
    dismissDialog()
    toastShow(description)
}

/**
 * The reload is done by clearInvoiceList, and its result comes back through the invoicedList
 * observer rather than being returned here.
 */
private fun MallInvoiceAllFragment.onRefresh(refreshLayout: RefreshLayout) {
    invoiceViewModel.clearInvoiceList()
}

/**
 * Uses request code 2, the same code as both edit paths.
 */
private fun MallInvoiceAllFragment.onAddClick(button: Button) {
    ARouter.getInstance().build("/mall/activities/MallInvoiceAddActivity")
        .navigation(requireActivity(), 2)
}

private fun MallInvoiceAllFragment.onRefreshStateChanged(isNeedRefresh: Boolean?) {
    // The Boolean is ignored; every share event starts a refresh.
    refreshLayout.autoRefresh()
}
