/*
 * Shows a paged list of favorited mall items with pull-to-refresh, load-more, delete and
 * add-to-cart actions. onInitView binds the views, then onEvent wires the listeners, subscribes to
 * the view model's LiveData results and starts the first refresh. Page results and load errors
 * both go through refreshAdapter, which submits the data in a main-thread coroutine, swaps the
 * empty view from loading to no-data, and then closes the refresh indicators. Delete and cart
 * actions show a progress dialog, which the matching success or error observer dismisses.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.request.MallRequest
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.SubmitCallBack
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTimerClick
import com.base.module_common.extension.submitData
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallFavoriteAdapter
import com.valvodex.mall.viewmodels.FavoriteViewModel
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.MallFavoriteBean
import com.valvodex.model.page.PageData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/mall/activities/MallMyLikeActivity", name = "\u6211\u7684\u6536\u85cf", extras = 1)
class MallFavoriteActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {


    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Created in initFirstAdapter; every later access is null-safe.
     */
    private var adapter: MallFavoriteAdapter? = null
    private val viewModel: FavoriteViewModel by viewModels()
    private val noMoreView: View by lazy { createNoMoreView() }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTimerClick { onBackClick(it) }
        refreshLayout.setOnRefreshListener { onRefreshRequested(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMoreRequested(it) }
        viewModel.request.favoriteList.observe(this, Observer { onPageDataLoaded(it) })
        viewModel.request.favoriteListError.observe(this, Observer { onLoadError(it) })
        viewModel.request.deleteSuccess.observe(this, Observer { onFavoriteRemoved(it) })
        viewModel.request.deleteError.observe(this, Observer { onErrorToast(it) })
        viewModel.request.cartDetail.observe(this, Observer { onCartAdded(it) })
        viewModel.request.cartDetailError.observe(this, Observer { onCartError(it) })
        // refreshLayout and recyclerView are lateinit, so onInitView must have bound them before
        // this point, or the property access throws.
        initData()
    }

    /**
     * No BaseView is supplied to the presenter for this screen.
     */
    override fun getView(): BaseView<Any?>? {
        return null
    }

    private fun initData() {
        initFirstAdapter()
        viewModel.refresh()
    }

    /**
     * true shows the loading layout and false shows the no-data layout with its own text, colour
     * and icon. On the first call the tag is still unset, so the check fails and the loading
     * layout is set. After the first page load the tag is false, so each later load returns early.
     */
    private fun updateEmptyView(isFirst: Boolean) {
        // The empty layout's tag holds the state it currently shows
        if (adapter?.emptyLayout?.tag == isFirst) return
        if (isFirst) {
            adapter?.setEmptyView(R.layout.view_loading_mall)
        } else {
            adapter?.setEmptyView(R.layout.layout_common_nodata)
            adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
                ?.setText(getString(R.string.str_no_like))
            adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
                ?.setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
            adapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.icon_empty_favorite)
        }
        // The flag is stored after the layout is set, which lets the check above skip repeat calls
        // that pass the same value.
        adapter?.emptyLayout?.tag = isFirst
    }

    private fun initFirstAdapter() {
        adapter = MallFavoriteAdapter(mutableListOf())
        recyclerView.adapter = adapter
        updateEmptyView(true)
        adapter?.setOnSubViewClickListener(object : MallFavoriteAdapter.OnSubViewClick {
            // The result comes back through the cartDetail or cartDetailError observer, and both
            // of them dismiss this dialog.
            override fun onCartClick(adapter: MallFavoriteAdapter, item: MallFavoriteBean, p: Int) {
                showDialog()
                viewModel.request.fetchCartDetail(1, item.id)
            }

            override fun onDeleteClick(adapter: MallFavoriteAdapter, item: MallFavoriteBean, p: Int) {
                // Asks for confirmation with the item name in quotes. The left button does
                // nothing, so only the right button sends the delete.
                PopWindowUtils.showContentWithTwoBtns(
                    this@MallFavoriteActivity,
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    getString(R.string.str_to_del) + "\"" + item.name + "\"?",
                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                        override fun onLeftBtnClick() {

                        }

                        override fun onRightBtnClick() {
                            showDialog()
                            // The clicked position p goes along with the request, and
                            // onFavoriteRemoved later treats the Int it receives as the adapter
                            // position to remove.
                            viewModel.request.deleteItem(
                                MallRequest.deleteCode,
                                item.id,
                                viewModel.pageConfig,
                                p
                            )
                        }
                    }
                )
            }

        })
        adapter?.setItemClickTrigger { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItem(position) as MallFavoriteBean
            // Only items with state 0 open product details. A click on any other item is ignored.
            // The product id and the item id are passed as strings.
            if (item.state == 0) {
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .withString("p_product_id", item.productId.toString())
                    .withString("p_sku_id", item.id.toString())
                    .navigation()
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        refreshLayout = findViewById(R.id.srf_refresh_mall_favorite)
        recyclerView = findViewById(R.id.rv_favorite_mall)

        // Sets a white status bar with dark icons.
        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_my_favorite)

        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_favorite
    }

    private fun createNoMoreView() = LayoutInflater.from(applicationContext)
        .inflate(R.layout.layout_nomore_data_common, null)

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onErrorToast(msg: String?) {
        dismissDialog()
        toastShow(msg)
    }

    private fun onCartAdded(it: MallDetailCartBean?) {
        dismissDialog()
        toastShow(getString(R.string.str_cart_added))
    }

    private fun onCartError(msg: String) {
        dismissDialog()
        toastShow(msg)
    }

    private fun onRefreshRequested(it: RefreshLayout) {
        viewModel.refresh()
    }

    private fun onLoadMoreRequested(it: RefreshLayout) {
        // Runs loadMore in a main-thread coroutine bound to the activity lifecycle, so it is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.loadMore()
        }
    }

    private fun onPageDataLoaded(it: PageData<MallFavoriteBean>?) {
        refreshAdapter(it) {
            finishPageLoad(it)
        }
    }

    private fun finishPageLoad(it: PageData<MallFavoriteBean>?) {
        refreshLayout.finishRefresh()
        // Example: with page 3 and totalPage 3, load-more is closed as having no more data. With
        // page 2 of 3, or with null data, it just finishes.
        if (it != null && viewModel.pageConfig.page == it.totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Error results go through the same refreshAdapter sequence with no page data. The empty view
     * still switches to no-data, and both indicators close before the toast.
     */
    private fun onLoadError(msg: String) {
        refreshAdapter(null) {
            finishLoadError(msg)
        }
    }

    private fun finishLoadError(msg: String) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        toastShow(msg)
    }

    /**
     * The dialog is dismissed even when the value is null. A null value changes nothing in the
     * list.
     */
    private fun onFavoriteRemoved(it: Int?) {
        dismissDialog()
        it?.let {
            adapter?.remove(it)
            // After the removal every row is rebound, which refreshes any positions that shifted.
            adapter?.notifyDataSetChanged()
            toastShow(getString(R.string.str_del_favorite))
        }
    }

    /**
     * submitPage is a suspend call that is awaited. The empty view switches and the callback runs
     * only after the data has been submitted.
     */
    private fun refreshAdapter(pageData: PageData<MallFavoriteBean>?, callback: () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) {
            submitPage(pageData)
            updateEmptyView(false)
            callback()
        }
    }

    private suspend fun submitPage(pageData: PageData<MallFavoriteBean>?) {
        adapter?.submitData(pageData, object : SubmitCallBack<MallFavoriteBean> {
            override fun onLoadResult(canMore: Boolean) {
                // When canMore is false, load-more is marked as having no more data.
                refreshLayout.setNoMoreData(!canMore)
            }

            // Items are matched by id alone, so two entries with the same id count as the same
            // item for submitData.
            override fun isSameItem(src: MallFavoriteBean, des: MallFavoriteBean) =
                src.id == des.id

        })
    }

}
