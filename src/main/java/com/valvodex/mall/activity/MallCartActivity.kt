package com.valvodex.mall.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallCartFragment

@Route(path = "/mall/activities/MallCartActivity",name = "购物车 活动页")
class MallCartActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mall_cart
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // commit is asynchronous, so the fragment is attached to fl_cart only after this method
        // returns.
        // A cart fragment restored on recreation is kept; the bundle BaseActivity hands in is
        // never null.
        if (supportFragmentManager.findFragmentById(R.id.fl_cart) != null) return
        val  fragment = MallCartFragment.create(1)
        this
            .supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_cart,fragment)
            .commit()

    }
}
