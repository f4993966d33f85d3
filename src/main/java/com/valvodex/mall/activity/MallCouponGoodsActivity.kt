/*
 * Lists the goods a coupon applies to in a two-column grid, with a cart badge and an add-to-cart
 * action on each item. The coupon id comes from the "p_id" intent extra, and every request goes
 * through the MallServices that ARouter injects in onInitView. Tapping an item opens its product
 * details, and tapping its child view adds one unit when stock is positive. The cart badge is
 * refreshed on every resume and after each successful add, both through refreshCartBadge.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCouponGoodsAdapter
import com.valvodex.model.mall.MallCouponGoodDto
import com.valvodex.model.mall.MallDetailCartBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils

/**
 * 券商品列表
 */
@Route(path = "/mall/activities/MallCouponGoodsActivity", name = "优惠券商品列表页", extras = 2)
class MallCouponGoodsActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var toolbar: ComToolBar
    lateinit var tvCouponTitle: RoundTextView
    lateinit var rvCoupon: RecyclerView
    lateinit var ivCart: ImageView
    lateinit var tvCartNum: RoundTextView

    var adapter: MallCouponGoodsAdapter? = null

    /**
     * Filled by ARouter.inject in onInitView; each call on it uses ?., so a request is skipped
     * while it is null.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_mall_coupon_goods

    /**
     * Uses views assigned in onInitView, which must run first.
     */
    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }
        //加载券商品列表
        loadCouponGoods()
        //打开购物车
        ivCart.setOnClickListener {
            ARouter.getInstance().build("/mall/activities/MallCartActivity").navigation()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Injection comes first, so mMallServices is set before onEvent calls loadCouponGoods.
        ARouter.getInstance().inject(this)
        toolbar = findViewById<ComToolBar>(R.id.toolbar)
        tvCouponTitle = findViewById<RoundTextView>(R.id.tv_coupon_tit)
        rvCoupon = findViewById<RecyclerView>(R.id.rv_coupon)
        ivCart = findViewById<ImageView>(R.id.iv_cart)
        tvCartNum = findViewById<RoundTextView>(R.id.tv_cart_num)
        // When the optional subtitle extra is absent, the layout's own text is kept.
        intent?.getStringExtra("p_sub_tit")?.let {
            tvCouponTitle.text = it
        }
        // Starts empty; loadCouponGoods fills it when the response arrives.
        adapter = MallCouponGoodsAdapter(null)
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        //添加至购物车事件
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        rvCoupon.adapter = adapter
        rvCoupon.layoutManager = GridLayoutManager(this,2)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores a position beyond the current data, for example a click that arrives after the
        // list has shrunk.
        if (adapter.data.size > position) {
            val data = adapter.data[position]
            val skuDto = data as MallCouponGoodDto
            ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                .withString("p_sku_id", skuDto.id.toString())
                .navigation()
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.data.size > position) {
            val data = adapter.data[position]
            val skuDto = data as MallCouponGoodDto
            // A null stock counts as 0 and shows the out-of-stock toast; a stock of 3 adds one
            // unit.
            if (skuDto.stock ?: 0 > 0) {
                addToCart(skuDto.id, 1)
            }else{
                ToastUtils.show(R.string.select_sku_not_stock)
            }
        }
    }

    /**
     * 添加到购物车
     */
    private fun addToCart(skuId: Long?, buyNum: Int) {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        this.showDialog()
        (mMallServices?.addToCart(buyNum, skuId, 0) as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())?.subscribe(object :RxSubscriber<MallDetailCartBean>(){
            override fun onSuccess(data: MallDetailCartBean?) {
                dismissDialog()
                // A server message takes priority over the default success text.
                if (!TextUtils.isEmpty(data?.message)){
                    ToastUtils.show(data?.message?:null)
                }else{
                    ToastUtils.show(R.string.add_2_cart_success)
                }

                //刷新购物车数量
                refreshCartBadge(data)
            }
            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                // A missing error message becomes an empty toast text.
                val msg = ex?.errorMsg ?: ""
                toastShow(msg)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        //加载购物车数量
        loadCartCount()
    }

    /**
     * 获取购物车数量
     */
    private fun loadCartCount() {
        // Guests and visitors skip the request, and the badge keeps its current state.
        if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) return
        (mMallServices?.getMyOrders() as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<MallDetailCartBean>() {
            override fun onSuccess(data: MallDetailCartBean?) {
                refreshCartBadge(data)
            }

            // Errors are ignored, leaving the previous badge in place.
            override fun onError(ex: ResponseThrowable?) {}
        })
    }

    private fun refreshCartBadge(data: MallDetailCartBean?) {
        // Null data or a count of zero or below hides the badge; counts above 99 show "99", for
        // example 150 shows "99" and 7 shows "7".
        if (data != null && data.shoppingCartNum > 0) {
            tvCartNum.visibility = View.VISIBLE
            tvCartNum.text =
                if (data.shoppingCartNum > 99) "99" else data.shoppingCartNum.toString()
        } else {
            tvCartNum.visibility = View.GONE
        }
    }

    /**
     * 加载券商品列表
     */
    fun loadCouponGoods() {
        // Without a "p_id" extra no request is made and the grid stays empty.
        val couponId = intent?.getStringExtra("p_id")
        if (couponId != null){
            (mMallServices?.getKeywordSuggest(couponId) as Flowable<List<MallCouponGoodDto>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<MallCouponGoodDto>>(){
                override fun onSuccess(t: List<MallCouponGoodDto>?) {
                    // A null result leaves the list unchanged; otherwise setList replaces the
                    // whole content.
                    if (t != null){
                        adapter?.setList(t)
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    toastShow(ex?.errorMsg ?: "")
                }

            })

        }
    }

}
