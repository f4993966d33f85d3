/*
 * Hosts the navigation graph in fragment_mall_select_pca and returns the address it produces to
 * the caller. When PcaViewModel publishes an address, the activity sets result code 1 with that
 * value under the "content" extra and finishes. When it publishes an error, the activity shows a
 * toast and finishes without setting a result. The back key moves up through the graph before it
 * leaves the activity.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.PcaViewModel

@Route(path = "/mall/activities/MallSelectPcaActivity", name = "选择省市区", extras = 1)
class MallSelectPcaActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val viewModel: PcaViewModel by viewModels()
    override fun onEvent() {
        viewModel.addressLive.observe(this) {
            val intent = Intent()
            intent.putExtra("content", it)
            setResult(1, intent)
            finish()
        }
        viewModel.addressErrorLive.observe(this) {
            toastShow(R.string.parse_the_exception)
            finish()
        }
    }

    /**
     * The back key is consumed: it pops one destination, or finishes when navigateUp has nothing
     * to pop. Any other key returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!findNavController(R.id.fragment_mall_select_pca).navigateUp()) finish()
            return true
        }
        return false
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_select_pca
    }

    override fun onInitView(savedInstanceState: Bundle?) {

    }
}
