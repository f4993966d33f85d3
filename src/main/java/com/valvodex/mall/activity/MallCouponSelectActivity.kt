/*
 * Lets the user pick coupons for an order and return that choice to the caller. When started with
 * the coupon-state extra, it instead shows a coupon list from which coupons can be claimed. In
 * order mode, onInitView reads the amounts, the offered coupons, any earlier selection and the SKU
 * data from intent extras, wraps the coupons off the main thread and builds the list adapter. Each
 * change of selection asks MallSelectCouponViewModel to recompute the deduction, and
 * observeViewModel shows the result. The confirm button returns the current amounts and list with
 * result code 16, under the same keys onInitView reads.
 */
package com.valvodex.mall.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTimerClick
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCoureponSelectAdapter
import com.valvodex.mall.adapter.MallSelectCouponAdapter
import com.valvodex.mall.viewmodels.CouponSelectViewModel
import com.valvodex.mall.viewmodels.CouponWrapBean
import com.valvodex.mall.viewmodels.MallSelectCouponViewModel
import com.valvodex.model.mall.CalcPrizeDto
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.request.MallAddOrderReqBean
import com.valvodex.model.mall.request.CalcPrizeReqDto
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import java.io.Serializable
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opened by this route path; which layout and flow it uses depends on the intent extras it
 * receives.
 */
@Route(path = "/mall/activities/MallCouponSelectActivity",name = "选择优惠券",extras = 1)
class MallCouponSelectActivity: BaseActivity<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>() {


    /**
     * Deduction from an earlier selection, read from p_original_coupon_amount;
     * applySelectedCoupons puts it back into the view model.
     */
    var originalCouponAmount: Double = 0.0
    /**
     * Clamped deduction from an earlier selection, read from p_coupon_price; only a value above
     * zero lets applySelectedCoupons restore the old list.
     */
    var couponPrice: Double = 0.0
    var discountPrice: Double = 0.0
    /**
     * Coupons chosen on an earlier visit, as returned under p_coupon_list; when restored they
     * replace the freshly wrapped list.
     */
    var selectedCoupons: MutableList<CouponWrapBean>? = null
    /**
     * Becomes the adapter's selectCount only when above zero.
     */
    var couponListCount: Int = 0
    /**
     * Becomes the adapter's selectMode when above zero, and is always shown in the limit tip.
     */
    var limitCount: Int = 0
    /**
     * orderSkuList, cartType and groupCode are passed unchanged into every CalcPrizeReqDto.
     */
    var orderSkuList: ArrayList<MallAddOrderReqBean.DatasDTO>? = null
    var cartType: Int = 0
    var groupCode: String? = null

    val viewModel: MallSelectCouponViewModel by viewModels()

    /**
     * The coupon-list mode, used when the screen is opened with the
     * CouponSelectViewModel.SELECT_COUPON_STATE_KEY extra instead of an order's coupons.
     */
    private val mViewModel by viewModels<CouponSelectViewModel>()
    private var mEmptyView: View? = null
    private var mUnUseCouponAdapter: MallCoureponSelectAdapter? = null
    private var mRecycleView: RecyclerView? = null
    /**
     * Only the presence of the key matters, not its value; getLayoutId, onInitView and onEvent all
     * branch on it.
     */
    private val isCouponListMode: Boolean
        get() = intent?.hasExtra(CouponSelectViewModel.SELECT_COUPON_STATE_KEY) == true

    var couponAdapter: MallSelectCouponAdapter? = null
    lateinit var rc_list_select_coupon: RecyclerView
    lateinit var tv_tip_limit_count: TextView
    lateinit var tv_discount_price: TextView
    lateinit var bottomBgView: View
    lateinit var selectAmountTitleView: TextView
    lateinit var tv_original_price: TextView
    var confirmText: TextView? = null



    private fun initAdapter() {
        
        // The conversion runs on the IO dispatcher and the rest runs back on the main thread, so
        // the adapter is built only after viewModel.selectCouponList is filled. Because the launch
        // is dispatched, the code after initAdapter() in onInitView runs before the adapter
        // exists.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val result: MutableList<CouponWrapBean> = ArrayList<CouponWrapBean>()
                viewModel.couponList?.forEach {
                    // The fifth constructor argument starts at 0 for every wrapped coupon.
                    val item = CouponWrapBean(
                        it.amount.toDouble(),
                        it.couponName,
                        it.num.toInt(),
                        it.useType.toInt(),
                        0,
                        it.couponId.toLong(),
                        it.deductionType.toInt()
                    )

                    result.add(item)
                }
                viewModel.selectCouponList = result
            }

            // The adapter gets its own list copy, so its changes reach viewModel.selectCouponList
            // only when the amount listener copies adapter.data back.
            couponAdapter = MallSelectCouponAdapter(this@MallCouponSelectActivity,viewModel.orderAmount,viewModel.selectCouponList?.toMutableList())
            rc_list_select_coupon.setAdapter(couponAdapter)
            couponAdapter?.setOnAmountChangeListener(object : MallSelectCouponAdapter.OnAmountChangeListener {
                override fun onAmountChanged(
                    adapter: MallSelectCouponAdapter,
                    position: Int,
                    couponAmount: Double
                ) {
                    // The dialog stays up until observeViewModel receives either a result or an
                    // error for this request.
                    showDialog()
                    viewModel.selectCouponList = adapter.data
                    // The deduction is computed from the adapter's selectedCoupons together with
                    // the order's SKUs, cart type and group code; the couponAmount passed in is
                    // not used here.
                    viewModel.calculatePrize(this@MallCouponSelectActivity,CalcPrizeReqDto(
                        couponAdapter?.selectedCoupons,
                        cartType,
                        orderSkuList,
                        groupCode))
                }
            })
            // A tap is handed to the adapter's selectCoupon; this screen reacts only through the
            // amount listener above.
            couponAdapter?.setOnItemClickListener { _, _, position ->  couponAdapter?.selectCoupon(position)}
    
            // Zero counts leave the adapter's own defaults in place.
            if (limitCount > 0){
                couponAdapter?.selectMode = limitCount
            }
            if (couponListCount > 0){
                couponAdapter?.selectCount = couponListCount
            }

            updateAmountTexts()

            // Runs last so that an earlier selection overrides the list and amounts just set.
            applySelectedCoupons()
        }
    }

    /**
     * Restores a selection passed back in by the caller. For example, with p_coupon_price 20 and
     * two coupons in p_coupon_list, the adapter shows those two coupons instead of the fresh list
     * and the view model gets 20 as the selected amount. With couponPrice 0, or with an empty or
     * missing list, nothing changes.
     */
    private fun applySelectedCoupons() {
        if (couponPrice > 0
            && selectedCoupons != null
            && selectedCoupons?.size!! > 0) {

            viewModel.selectCouponList = selectedCoupons
            selectedCoupons?.let {
                couponAdapter?.setList(it)
                couponAdapter?.updateSelectedAmount(originalCouponAmount)
            }
            viewModel.selectCouponAmount = couponPrice
            viewModel.originalAmount = originalCouponAmount
            tv_discount_price.setText(getString(R.string.str_selected) + ":" + viewModel.originalAmount.formatMoneyString())

        }
    }



    /**
     * Each later findViewById depends on which layout is chosen here.
     */
    override fun getLayoutId(): Int =
        if (isCouponListMode) R.layout.activity_mall_coupon_select else R.layout.activity_select_coupon

    /********对外暴露函数集*******/
    fun initEmptyView() {
        //初始空页面数据
        mEmptyView = LayoutInflater.from(this).inflate(com.base.valvodex.R.layout.layout_empty_view, mRecycleView, false)
        // The empty view is inflated with the list as its layout parent but is not attached to it.
        val testEmptyContent = mEmptyView?.findViewById<TextView>(com.base.valvodex.R.id.tv_empty_content)
        testEmptyContent?.text = getString(com.valvodex.mall.R.string.str_none_coupon)

        //列表item
        mUnUseCouponAdapter?.apply {
            // Does nothing if the adapter does not exist yet, so initCouponList creates the
            // adapter before calling this.
            addChildClickViewIds(com.valvodex.mall.R.id.tv_coupon_used,com.valvodex.mall.R.id.circle,com.valvodex.mall.R.id.tv_take) //增加已领用按钮id
            addChildLongClickViewIds(com.valvodex.mall.R.id.tv_listitem)
            // mEmptyView was set just above, so the non-null assertion holds here.
            setEmptyView(mEmptyView!!)
        }
    }

    override fun getView(): BaseView<Any>? = null


    private fun observeViewModel() {
        viewModel.observeResults(
            this,
            { calcPrizeDto: CalcPrizeDto? ->
                
                dismissDialog()
                calcPrizeDto?.let {
                    viewModel.originalAmount = it.couponDeductionPrice
                    // Example: orderAmount 50 and a deduction of 80 give selectCouponAmount 50,
                    // while originalAmount keeps 80. The label then shows 80, but the confirm
                    // result uses the clamped 50 for the discount.
                    viewModel.selectCouponAmount = it.couponDeductionPrice.coerceAtMost(viewModel.orderAmount).coerceAtLeast(0.0)
                    updateAmountTexts()
                }

            },{ throwable: ResponseThrowable? ->
                dismissDialog()
                // A missing message shows an empty toast; the dialog is closed on both paths so
                // the screen is not left blocked.
                ToastUtils.show(throwable?.ErrorMsg?:"")
            }
        )
    }

    
    /**
     * The selected label shows originalAmount, which is the unclamped deduction, next to the full
     * order amount.
     */
    private fun updateAmountTexts() {
        tv_discount_price.setText(getString(R.string.str_selected) + ":" + viewModel.originalAmount.formatMoneyString())
        tv_original_price.setText(viewModel.orderAmount.formatMoneyString())
    }


    /*******事件处理********/
    @SuppressLint("NotifyDataSetChanged")
    private fun onCouponListEvent() {
        findViewById<View>(com.valvodex.mall.R.id.iv_left_icon).setTimerClick{ //后退
            finish()
        }
        //全部观察器
        mViewModel.mCallData.observe(this){
            // Only a true value removes an item from the adapter.
            if (it)mUnUseCouponAdapter!!.deleteItem()
        }
        mViewModel.unusedCoupons.observe(this) {
            mUnUseCouponAdapter?.setList(it)
        }
        // The tapped row is stored on the adapter before the claim request is sent with that
        // coupon's id.
        mUnUseCouponAdapter?.setItemClickTrigger{adapter,_,posion->
            mUnUseCouponAdapter?.claimPosition = posion
            mViewModel.couponCall((adapter as MallCoureponSelectAdapter).getItem(posion).id.toString())
        }
    }

    override fun onEvent() {
        // In list mode, onInitView returns before assigning the lateinit order views, so this
        // branch must return before touching them.
        if (isCouponListMode) {
            onCouponListEvent()
            return
        }

        findViewById<View>(R.id.iv_left_icon).setTriggerClick(block = {
            finish()
        })
        
        // The subtraction uses BigDecimal built from the decimal strings, so an order of 0.3 with
        // a coupon of 0.1 gives 0.2 rather than a binary rounding remainder. p_coupon_price
        // carries the clamped amount.
        confirmText?.setTriggerClick(block = {
            val originalCouponAmount = viewModel.originalAmount
            val couponPrice = viewModel.selectCouponAmount
            val list = viewModel.selectCouponList
            val discountPrice = BigDecimal(viewModel.orderAmount.toString()).subtract(BigDecimal(couponPrice.toString())).toDouble()

            val intent = Intent()
            intent.putExtra("p_original_coupon_amount", originalCouponAmount)
            intent.putExtra("p_coupon_price", couponPrice)
            intent.putExtra("p_discount_price", discountPrice)
            intent.putExtra("p_coupon_list", list as Serializable)
            intent.putExtra("p_coupon_list_count", couponAdapter?.selectCount?:0)
            setResult(16, intent)
            finish()
        })
    }

    /********初始化*******/
    private fun initCouponList() {
        findViewById<TextView>(com.valvodex.mall.R.id.tv_tit)?.setText(R.string.mall_title_mall_coupon_come)

        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF).statusBarDarkFont(true).init()

        mRecycleView = findViewById(com.valvodex.mall.R.id.rv_coupon_list) //列表

        //状态
        when (mViewModel.selectCouponState.value) {
            // State 1 shows the button but sends no request and sets no empty view, so the list
            // stays empty until unusedCoupons emits.
            1 -> {
                findViewById<TextView>(com.valvodex.mall.R.id.btn_coupon).visibility = View.VISIBLE
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf())
            }
            // State 3 loads unused coupons without showing btn_coupon.
            3 -> {
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf(), state = 3)
                initEmptyView()
                mViewModel.collectionListWithUnusedRequest()
            }
            else -> {
                // Any other state, including a null value, uses adapter state 2, shows the button
                // and loads unused coupons.
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf(), state = 2)
                findViewById<TextView>(com.valvodex.mall.R.id.btn_coupon).visibility = View.VISIBLE
                initEmptyView()
                mViewModel.collectionListWithUnusedRequest()
            }
        }
        // Runs after the branch so that the adapter for every state gets the view model's arrays
        // before it is attached to the list.
        mUnUseCouponAdapter?.setOrderHasCouponId(mViewModel.stateArray,mViewModel.nameArray,mViewModel.listArray,mViewModel.timeArray)
        mRecycleView?.apply {
            layoutManager = LinearLayoutManager(this@MallCouponSelectActivity)
            adapter = mUnUseCouponAdapter
        }
    }

    override fun onInitView(bundle: Bundle?) {
        if (isCouponListMode) {
            initCouponList()
            return
        }
        
        rc_list_select_coupon = findViewById(R.id.rc_list_select_coupon)
        tv_tip_limit_count = findViewById(R.id.tv_tip_limit_count)
        tv_discount_price = findViewById(R.id.tv_discount_price)
        bottomBgView = findViewById(R.id.view_bottom_bg)
        selectAmountTitleView = findViewById(R.id.tv_select_amount_title)
        tv_original_price = findViewById(R.id.tv_original_price)
        
        mIsDispatchTouch = false

        // Each extra has a default: a missing amount or count becomes 0, and a missing list or
        // group code leaves the field null. The casts assume the caller sent exactly these list
        // types.
        getIntent()?.let { intent ->
            intent.getSerializableExtra("coupon_list")?.let {
                viewModel.couponList = it as MutableList<PreAddBean.ValvodexCouponDTO>
            }
        }

        getIntent()?.let { intent ->
            viewModel.orderAmount = intent.getDoubleExtra("mall_amount", 0.0)
        }

        getIntent()?.let { intent ->
            couponPrice = intent.getDoubleExtra("p_coupon_price",0.0)
        }

        getIntent()?.let { intent ->
            originalCouponAmount = intent.getDoubleExtra("p_original_coupon_amount",0.0)
        }

        getIntent()?.let { intent ->
            discountPrice = intent.getDoubleExtra("p_discount_price",0.0)
        }

        getIntent()?.let { intent ->
            intent.getSerializableExtra("p_coupon_list")?.let {
                selectedCoupons = it as MutableList<CouponWrapBean>
            }
        }
        getIntent()?.let { intent ->
            couponListCount = intent.getIntExtra("p_coupon_list_count",0)
        }

        getIntent()?.let { intent ->
            limitCount = intent.getIntExtra("p_limit_count",0)
        }
        getIntent()?.let { intent ->
            intent.getSerializableExtra("p_order_sku_list")?.let {
                orderSkuList =  it as ArrayList<MallAddOrderReqBean.DatasDTO>
            }
        }
        getIntent()?.let { intent ->
            cartType = intent.getIntExtra("p_cart_type",0)
        }
        getIntent()?.let { intent ->
            intent.getStringExtra("p_group_code")?.let {
                groupCode = it
            }
        }

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).setText(getString(R.string.str_coupon))

        confirmText = findViewById<TextView>(R.id.tv_right).also {
            it.visibility = View.VISIBLE
            it.text = getString(R.string.str_confirm)
        }

        rc_list_select_coupon.setItemAnimator(null)

        initAdapter()

        // Shows 0 in the tip when no p_limit_count was sent.
        tv_tip_limit_count.text = String.format(getString(R.string.coupons_limit_count), limitCount)


        // Results only arrive after a selection change, which needs the adapter that initAdapter
        // builds later.
        observeViewModel()

    }
}
