/*
 * Offers a bill search field with a back icon; pressing the keyboard's search action on an empty
 * field shows a prompt toast. onInitView styles the status bar and binds the views. onEvent then
 * uses them to wire the back click, install the editor-action handler and hide the soft keyboard.
 */
package com.valvodex.mall.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallBillSearchActivity",name = "搜索发票",extras = 1)
class MallBillSearchActivity:BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>()  {

    /**
     * These lateinit views are read by onEvent and hideKeyboard, so they throw if accessed before
     * onInitView assigns them.
     */
    private lateinit var  searchEditText: ClearEditText
    private lateinit var  backIcon: ImageView
    private lateinit var  popularList: RecyclerView

    override fun getLayoutId(): Int = R.layout.activity_mall_bill_search

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        backIcon.setTimerClick {   finish() }
        searchEditText.setOnEditorActionListener(this::onSearchEditorAction)
        hideKeyboard()
    }

    private fun onSearchEditorAction(
        textView: TextView?,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        // Other actions, and non-empty text, pass through with no effect.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEditText.text.toString())) {
                toastShow(R.string.pls_enter_product_name)
            }
        }
        // Returning false leaves the action unconsumed, so the field's default editor handling
        // still runs.
        return false
    }


    override fun onInitView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_ffffff)
            .statusBarDarkFont(true)
            .init()
        searchEditText = findViewById(com.valvodex.mall.R.id.et_search_bill)
        backIcon = findViewById(com.valvodex.mall.R.id.iv_back)
        popularList = findViewById(com.valvodex.mall.R.id.rv_popular)
    }

    fun hideKeyboard(){
        val manager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was opened, and the search field's window token
        // picks the window to hide it from.
        manager.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }
}
