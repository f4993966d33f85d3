/*
 * Shows products in a two-column grid and opens the detail screen for a tapped product. onEvent
 * subscribes to the view model's LiveData and then starts the fetch behind a loading dialog. A
 * successful result is saved and converted into sections, a failure is shown as a toast, and the
 * dialog is dismissed on both paths. Each section list that arrives rebuilds the adapter's data
 * from the view model.
 */
package com.valvodex.mall.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setSafeClick
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallSmartProductAdapter
import com.valvodex.mall.viewmodels.MallSmartProductViewModel
import com.valvodex.model.mall.MallSmartProductSection
import com.valvodex.model.mall.MallSmartProducts
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Other screens open this activity through ARouter by this path string, so renaming it breaks
 * their navigation.
 */
@Route(path = "/mall/activities/MallSmartProductActivity", name = "产品购买页")
class MallSmartProductActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel by viewModels<MallSmartProductViewModel>()

    /**
     * Assigned in onInitView; reading these before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolBar: ComToolBar

    lateinit var recyclerView: RecyclerView
    /**
     * Stays null until the first section list arrives, and updateAdapter creates it only once.
     */
    var productAdapter: MallSmartProductAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_product_rec
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Observers are tied to this activity's lifecycle, and the fetch is started only after they
     * are registered.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setSafeClick {
            onLeftIconClick(it)
        }
        productViewModel.request.smartProducts.observe(this) {
            onProductsChanged(it)
        }
        productViewModel.request.smartProductsError.observe(this) {
            onMessageReceived(it)
        }
        productViewModel.sectionLiveData.observe(this) {
            onListChanged(it)
        }
        loadProducts()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        mIsDispatchTouch = false
        toolBar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.rv_mall_smart_product)
        val tvTitle = findViewById<TextView>(R.id.tv_tit)
        tvTitle.text = getString(R.string.str_buy_product)
        // Each cell gets the dp5 dimension on both sides, so two neighbouring columns are
        // separated by twice dp5 while the outer edges get dp5 once.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = resources.getDimensionPixelSize(R.dimen.dp10)
                outRect.right = resources.getDimensionPixelSize(R.dimen.dp5)
                outRect.left = resources.getDimensionPixelSize(R.dimen.dp5)
            }
        })
        recyclerView.layoutManager = GridLayoutManager(applicationContext, 2)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun onLeftIconClick(v: View) {
        finish()
    }

    val productViewModel: MallSmartProductViewModel
        get() = viewModel

    private fun onProductsChanged(products: MallSmartProducts) {
        // The dialog is dismissed only after both view model steps in this coroutine have run.
        lifecycleScope.launch(Dispatchers.Main) {
            productViewModel.saveProducts(products)
            productViewModel.convertToSection()
            dismissDialog()
        }
    }

    private fun onMessageReceived(message: String) {
        toastShow(message)
        dismissDialog()
    }

    /**
     * The adapter reads its data from productViewModel.getSections(), not from this parameter.
     */
    private fun onListChanged(sections: List<MallSmartProductSection>) {
        updateAdapter()
    }

    private fun loadProducts() {
        showDialog()
        productViewModel.request.fetchSmartProducts()
    }

    private fun updateAdapter() {
        // The first call creates the adapter from a mutable copy and wires the click handler once,
        // and later calls only swap the list.
        if (productAdapter == null) {
            productAdapter = MallSmartProductAdapter(productViewModel.getSections().toMutableList())
            recyclerView.adapter = productAdapter
            productAdapter?.setItemClickTrigger { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        } else {
            productAdapter?.setList(productViewModel.getSections())
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires every adapter item to be a MallSmartProductSection; tapping an item
        // whose data is null does nothing.
        val section = adapter.getItem(position) as MallSmartProductSection
        val mallProduct = section.data
        if (mallProduct != null) {
            // The detail screen receives the SKU id as a string under the key p_sku_id.
            ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                .withString("p_sku_id", mallProduct.skuId.toString())
                .navigation()
        }
    }
}
