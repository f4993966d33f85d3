/*
 * Collects a new shipping address in a five-row list held by MallFillAddressAdapter, checks the
 * entries and submits them through AddAddressViewModel. Tapping the province/city/area row opens a
 * picker with request code 1, and onActivityResult writes the returned text back into that row.
 * Saving shows a loading dialog and calls the view model. The mallRequest observers then either
 * return the saved bean to the caller or show the error. onEvent uses toBeDeterminedBtn, which
 * onInitView assigns, so onInitView must run first.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.containsSpecialChar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallFillAddressAdapter
import com.valvodex.mall.viewmodels.AddAddressViewModel
import com.valvodex.model.mall.MallAddAddressUIBean
import com.valvodex.model.mall.MallAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import java.io.Serializable

@Route(path = "/mall/activities/MallAddAddressActivity",
    name = "\u6dfb\u52a0\u5730\u5740",
    extras = 1)
/**
 * The base activity has no real model, presenter or view here, so getView returns null; all
 * network work goes through the view model instead.
 */
class MallAddAddressActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val viewModel by viewModels<AddAddressViewModel>()

    private lateinit var dividerView: TextView
    private lateinit var mallAddAddressRecyclerView: RecyclerView
    private lateinit var toBeDeterminedBtn: Button
    /**
     * Stays null until onInitView builds the list, and every use goes through ?. so nothing
     * happens before then.
     */
    private var mallFillAddressAdapter: MallFillAddressAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_mall_add_address

    override fun getView(): BaseView<*>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any result with code 1 and a data intent updates the
        // address row; the picker launched in onItemClick is expected to reply this way.
        if(resultCode == 1
            && data != null){
            // A missing "content" extra becomes an empty string, which clears the row rather than
            // leaving the old text.
            val pcaContent = data.getStringExtra("content") ?: ""
            val uiBean = mallFillAddressAdapter?.getItem(MallFillAddressAdapter.pcaPosition)
            uiBean?.content = pcaContent
            // Redraws only the changed row, so the other rows keep what the user typed.
            mallFillAddressAdapter?.notifyItemChanged(MallFillAddressAdapter.pcaPosition)
        }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            _root->
            onCancelClick(_root)
        }
        toBeDeterminedBtn.setTriggerClick {
            _root->
            onSaveClick(_root)
        }
        // Both observers are tied to this activity's lifecycle, so a save result arriving after
        // the screen is destroyed is not delivered to these callbacks.
        viewModel.mallRequest.run {
            addressAdd.observe(this@MallAddAddressActivity) {
                onAddressSaved(it)
            }

            addressAddError.observe(this@MallAddAddressActivity) {
                onSaveFailed(it)
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        dividerView = findViewById(R.id.view_divider)
        mallAddAddressRecyclerView = findViewById(R.id.rv_add_address)
        toBeDeterminedBtn = findViewById(R.id.btn_save_address)

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()

        val titleTextView = findViewById<TextView>(R.id.tv_tit)
        titleTextView.text = getString(R.string.str_add_new_address)

        mallAddAddressRecyclerView.layoutManager = LinearLayoutManager(this)
        // The row order fixes the positions the adapter works with; onItemClick and
        // onActivityResult depend on pcaPosition pointing at the third row, so reordering rows
        // here must be matched in the adapter.
        val uiList = mutableListOf<MallAddAddressUIBean>()
        uiList.add(MallAddAddressUIBean(getString(R.string.str_name_address),
            getString(R.string.str_input_name_address)))
        uiList.add(MallAddAddressUIBean(getString(R.string.str_phone),
            getString(R.string.str_input_phone)))
        uiList.add(MallAddAddressUIBean(getString(R.string.str_pca_address),
            getString(R.string.str_input_address)))
        uiList.add(MallAddAddressUIBean(getString(R.string.str_address_detail),
            getString(R.string.str_input_address_detail)))
        // Only the default-address row takes a third text and a false flag; the discard checks
        // treat defaultStatus() == 1 as its untouched value.
        uiList.add(MallAddAddressUIBean(getString(R.string.str_set_default_address),
            getString(R.string.str_use_default),
            getString(R.string.str_use_default_each_time), false))
        val fillAddressAdapter = MallFillAddressAdapter(uiList.toMutableList())
        mallFillAddressAdapter = fillAddressAdapter
        fillAddressAdapter.setItemClickTrigger {
            _adapter, _view, _position ->
            onItemClick(_adapter, _view, _position)
        }
        mallAddAddressRecyclerView.adapter = fillAddressAdapter
    }

    /**
     * Returning true here consumes the back key, so the system default of finishing never runs and
     * leaving happens only through the checks below; every other key returns false without calling
     * super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                mallFillAddressAdapter?.apply {
                    // Same test as onCancelClick, so the two must be kept in sync. For example, if
                    // the user only typed a name, the form counts as touched and the confirmation
                    // appears instead of an immediate finish.
                    if(TextUtils.isEmpty(name())
                        && TextUtils.isEmpty(phone())
                        && TextUtils.isEmpty(pcaText())
                        && TextUtils.isEmpty(detailAddress())
                        && defaultStatus() == 1){
                        this@MallAddAddressActivity.finish()
                    }else{
                        PopWindowUtils.showContentWithTwoBtns(this@MallAddAddressActivity,
                            getString(R.string.str_cancel),
                            getString(R.string.str_sure),
                            getString(R.string.str_if_finish_add_address),
                            object: ContentWithBtnPopWindow.TwoBtnClickListener{
                                // The left button does nothing, so the user stays on the form with
                                // their input intact.
                                override fun onLeftBtnClick() {
                                    //nothing
                                }

                                override fun onRightBtnClick() {
                                    this@MallAddAddressActivity.finish()
                                }
                            })
                    }
                }
                return true
            }
        }
        return false
    }

    private fun onItemClick(_adapter: BaseQuickAdapter<*, *>, _view: View, _position: Int){
        when(_position){
            // Only the address row reacts to taps; the 1 passed to navigation is the request code
            // that brings the picker's answer back through onActivityResult.
            MallFillAddressAdapter.pcaPosition->{
                ARouter.getInstance()
                    .build("/mall/activities/MallSelectPcaActivity")
                    .navigation(this@MallAddAddressActivity, 1)
            }
        }
    }

    private fun onCancelClick(_root: View?){
        mallFillAddressAdapter?.apply {
            if(TextUtils.isEmpty(name())
                && TextUtils.isEmpty(phone())
                && TextUtils.isEmpty(pcaText())
                && TextUtils.isEmpty(detailAddress())
                && defaultStatus() == 1){
                this@MallAddAddressActivity.finish()
            }else{
                PopWindowUtils.showContentWithTwoBtns(this@MallAddAddressActivity,
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure),
                    getString(R.string.str_if_finish_add_address),
                    object: ContentWithBtnPopWindow.TwoBtnClickListener{
                        override fun onLeftBtnClick() {
                            //nothing
                        }

                        override fun onRightBtnClick() {
                            this@MallAddAddressActivity.finish()
                        }
                    })
            }
        }
    }

    /**
     * Checks run in a fixed order: the four required fields must not be empty, then the name and
     * detail must not contain special characters, then the phone format must pass. The first
     * failure shows its toast and stops the save.
     */
    private fun onSaveClick(_root: Button){
        mallFillAddressAdapter?.apply {
            if(TextUtils.isEmpty(name())){
                toastShow(getString(R.string.str_name_empty))
                return
            }

            if(TextUtils.isEmpty(phone())){
                toastShow(getString(R.string.str_phone_empty))
                return
            }

            if(TextUtils.isEmpty(pcaText())){
                toastShow(getString(R.string.str_pca_empty))
                return
            }

            if(TextUtils.isEmpty(detailAddress())){
                toastShow(getString(R.string.str_address_detail_empty))
                return
            }

            // The !! assertions rely on the earlier TextUtils.isEmpty checks, which also return
            // true for null, having already rejected a missing value.
            if(name()!!.containsSpecialChar()){
                toastShow(getString(R.string.str_receive_name_not_specail))
                return
            }

            if (detailAddress()!!.containsSpecialChar()) {
                toastShow(getString(R.string.str_address_detail_not_specail))
                return
            }

            val phoneNumber = phone()!!
            if(!viewModel.isValidPhone(phoneNumber)){
                toastShow(getString(R.string.str_phone_err))
                return
            }

            // The dialog opened here is closed by both onAddressSaved and onSaveFailed, so every
            // request outcome must reach one of them.
            showDialog()
            viewModel.addAddress(areaCode(),
                city(),
                defaultStatus(),
                detailAddress()!!,
                name()!!,
                phone()!!,
                postCode(),
                province(),
                region())
        }
    }

    private fun onAddressSaved(it: MallAddressBean?){
        dismissDialog()
        toastShow(R.string.add_success)
        val intent = Intent()
        // The caller receives the saved address under "address_bean" with result code 1, the same
        // code this screen itself expects from the picker.
        intent.putExtra("address_bean", it as Serializable)
        setResult(1, intent)
        finish()
    }

    private fun onSaveFailed(it: String){
        dismissDialog()
        // The error text from the view model is shown as it is, with no local fallback message.
        toastShow(it)
    }
}
