/*
 * Opens product search by placing a MallSearchFragment in fl_search. The fragment is seeded with
 * the keyword passed from the home page, which may be null.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallSearchFragment

@Route(path = "/mall/activities/MallGoodsSearchActivity", name = "商品搜索页")
class MallGoodsSearchActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Stays null when the launching intent carries no p_keyword_home extra, and then the fragment
     * is created without a keyword.
     */
    private var keyword: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_mall_goods_search
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        intent?.getStringExtra("p_keyword_home")?.let {
            keyword = it
        }
        // A search fragment restored on recreation is kept, not added again.
        if (supportFragmentManager.findFragmentById(R.id.fl_search) != null) return
        supportFragmentManager.beginTransaction().add(R.id.fl_search,
            MallSearchFragment.newInstance(keyword)).commit()
    }
}
