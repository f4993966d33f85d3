package com.valvodex.mall.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.base.BaseActivity
import com.base.valvodex.base.BaseModel
import com.base.valvodex.base.BasePresenter
import com.base.valvodex.base.BaseView
import com.base.module_common.extension.setItemTimerClick
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallCoureponSelectAdapter
import com.valvodex.mall.viewmodels.CouponSelectViewModel
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallCouponSelectActivity", extras = 1, name = "优惠券选择")
class MallCouponSelectActivity : BaseActivity<BaseModel, BasePresenter<BaseView<out Any>, BaseModel>>() {
    private val mViewModel by viewModels<CouponSelectViewModel>()
    private var mEmptyView: View? = null
    private var mUnUseCouponAdapter: MallCoureponSelectAdapter? = null
    private var mRecycleView: RecyclerView? = null
    override fun getLayoutId(): Int  = R.layout.activity_mall_coupon_select

    override fun getView(): BaseView<Nothing>?  = null

    /********对外暴露函数集*******/
    fun initEmptyView() {
        //初始空页面数据
        mEmptyView = LayoutInflater.from(this).inflate(com.base.valvodex.R.layout.layout_empty_view, mRecycleView, false)
        val testEmptyContent = mEmptyView?.findViewById<TextView>(com.base.valvodex.R.id.tv_empty_content)
        testEmptyContent?.text = getString(com.valvodex.mall.R.string.str_none_coupon)

        //列表item
        mUnUseCouponAdapter?.apply {
            addChildClickViewIds(com.valvodex.mall.R.id.tv_coupon_used,com.valvodex.mall.R.id.circle,com.valvodex.mall.R.id.tv_take) //增加已领用按钮id
            addChildLongClickViewIds(com.valvodex.mall.R.id.tv_listitem)
            setEmptyView(mEmptyView)
        }
    }

    /*******事件处理********/
    @SuppressLint("NotifyDataSetChanged")
    override fun onEvent() {
        findViewById<View>(com.valvodex.mall.R.id.iv_left_icon).setTimerClick{ //后退
            finish()
        }
        //全部观察器
        mViewModel.mCallData.observe(this){
            // The item is removed only when the call reports true; false is ignored.
            if (it)mUnUseCouponAdapter!!.deleteItem()
        }
        mUnUseCouponAdapter?.setItemTimerClick{adapter,_,posion->
            mViewModel.couponCall((adapter as MallCoureponSelectAdapter).getItem(posion)?.id.toString())
        }
    }

    /********初始化*******/
    override fun onInitView(savedInstanceState: Bundle?) {
        findViewById<TextView>(com.valvodex.mall.R.id.tv_tit)?.setText(R.string.mall_title_mall_coupon_come)

        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF).statusBarDarkFont(true).init()

        mRecycleView = findViewById(com.valvodex.mall.R.id.rv_coupon_list) //列表

        //状态
        when (mViewModel.selectCouponState.value) {
            1 -> {
                findViewById<TextView>(com.valvodex.mall.R.id.btn_coupon).visibility = View.VISIBLE
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf())
            }
            3 -> {
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf(), state = 3)
                initEmptyView()
                mViewModel.collectionListWithUnusedRequest()
            }
            else -> {
                mUnUseCouponAdapter = MallCoureponSelectAdapter(arrayListOf(), state = 2)
                findViewById<TextView>(com.valvodex.mall.R.id.btn_coupon).visibility = View.VISIBLE
                initEmptyView()
                mViewModel.collectionListWithUnusedRequest()
            }
        }
        // The view model's arrays are handed to the adapter before it is attached to the list.
        mUnUseCouponAdapter?.setOrderHasCouponId(mViewModel.stateArray,mViewModel.nameArray,mViewModel.listArray,mViewModel.timeArray)
        mRecycleView?.apply {
            layoutManager = LinearLayoutManager(this@MallCouponSelectActivity)
            adapter = mUnUseCouponAdapter
        }

    }

    override fun onDestroy() {
        ARouter.getInstance().destroy()
        super.onDestroy()
    }

}
