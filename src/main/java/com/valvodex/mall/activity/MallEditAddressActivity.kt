/*
 * Edits one saved mall delivery address and lets the user delete it. onInitView reads the address
 * passed under the "content" extra into the view model and builds five form rows from it for
 * MallFillAddressAdapter. onEvent checks the form on save, copies the row values into the view
 * model's address and starts an update. The delete button asks for confirmation and then removes
 * the item by id. Observers on the view model's request close the progress dialog when a result
 * arrives, and both success paths set result code 2 and finish.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallFillAddressAdapter
import com.valvodex.mall.viewmodels.EditAddressViewModel
import com.valvodex.model.mall.MallAddAddressUIBean
import com.valvodex.model.mall.MallAddressBean
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallEditAddressActivity", extras = 1, name = "编辑地址")
class MallEditAddressActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<out Any>, BaseModel>>() {
    var dividerView: TextView? = null //分割线
    var adapter: MallFillAddressAdapter? = null
    /**
     * This holds addressData, the only copy of the address being edited; saving changes this
     * object in place before passing it to updateAddress.
     */
    private val viewModel: EditAddressViewModel by viewModels()
    /**
     * These three lateinit views are assigned in onInitView, and onEvent reads saveButton and
     * deleteButton, so onEvent throws UninitializedPropertyAccessException if it runs before
     * onInitView.
     */
    lateinit var deleteButton:RoundTextView
    lateinit var saveButton:Button
    lateinit var addressRecyclerView: RecyclerView

    override fun getLayoutId(): Int = R.layout.activity_mall_edit_address

    override fun getView(): BaseView<Nothing>? = null

    /*******事件处理********/
    override fun onEvent() {

        //后退
        findViewById<View>(com.valvodex.mall.R.id.iv_left_icon).setTimerClick {
            finish()
        }

        // The checks run in a fixed order: empty name, phone, pcaText and detail address come
        // first, then special characters in name and detail address, then the phone format. Only
        // the first failure is shown as a toast.
        saveButton.setTimerClick{
            if (adapter == null) return@setTimerClick
            if (!TextUtils.isEmpty(adapter?.name())) {
                if (!TextUtils.isEmpty(adapter?.phone())) {
                    if (!TextUtils.isEmpty(adapter?.pcaText())) {
                        if (!TextUtils.isEmpty(adapter?.detailAddress())) {
                            // 检查姓名字段不包含特殊字符
                            if (adapter?.name()!!.containsSpecialChar()) {
                                toastShow(getString(R.string.str_receive_name_not_specail))
                                return@setTimerClick
                            }

                            // 检查详细地址字段不包含特殊字符
                            if (adapter?.detailAddress()!!.containsSpecialChar()) {
                                toastShow(getString(R.string.str_address_detail_not_specail))
                                return@setTimerClick
                            }

                            //手机号
                            if (!viewModel.isValidPhone(adapter?.phone()!!)) {
                                toastShow(getString(R.string.str_phone_err))
                                return@setTimerClick
                            }
                            // If no address arrived in the intent, addressData is null and save
                            // does nothing at all: no dialog appears and no request is made.
                            viewModel.addressData?.let {
                                showDialog()
                                it.areaCode = adapter?.areaCode()!!
                                it.city = adapter?.city()!!
                                it.detailAddress = adapter?.detailAddress()!!
                                it.name = adapter?.name()!!
                                it.phone = adapter?.phone()!!
                                it.postCode = adapter?.postCode()!!
                                it.province = adapter?.province()!!
                                it.region = adapter?.region()!!
                                // A null default status is saved as 0. That is the same value that
                                // onInitView treats as checked.
                                it.defaultStatus = adapter?.defaultStatus() ?: 0
                                viewModel.updateAddress(it)
                            }
                        } else toastShow(getString(R.string.str_address_detail_empty))
                    } else toastShow(getString(R.string.str_pca_empty))
                } else toastShow(getString(R.string.str_phone_empty))
            } else toastShow(getString(R.string.str_name_empty))
        }
        //更新地址成功观察器
        viewModel.request.infoUpdate.observe(this) {
            // Update success dismisses the dialog opened on save. Result code 2 is also used by
            // delete, so the caller cannot tell an update from a delete by the code alone.
            dismissDialog()
            toastShow(getString(R.string.str_update_success))
            setResult(2)
            finish()
        }
        // On failure the dialog is dismissed and the error value is shown as it is, and the screen
        // stays open so the user can try again.
        viewModel.request.infoUpdateError.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        deleteButton.setTimerClick{
            // The confirmation text puts the current name in quotes. Only the right button
            // deletes; the left button just closes the popup.
            viewModel.addressData?.let {
                PopWindowUtils.showContentWithTwoBtns(this,
                    getString(R.string.str_cancel), getString(R.string.str_sure),
                    "${getString(R.string.str_to_del)}\"${it.name}\"?",
                    object : ContentWithBtnPopWindow.TwoBtnClickListener{
                        override fun onLeftBtnClick() {}
                        override fun onRightBtnClick() {
                            showDialog()
                            // The progress dialog opened here is dismissed by either the
                            // itemCancel observer or the itemCancelError observer.
                            viewModel.request.cancelItem(it.id)
                        }
                    })
            }
        }

        viewModel.request.itemCancel.observe(this){
            dismissDialog()
            toastShow(resources.getString(R.string.str_delete_success))
            setResult(2)
            finish()
        }

        viewModel.request.itemCancelError.observe(this){
            dismissDialog()
            toastShow(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code and a non-null intent are checked, not requestCode 2. The "content"
        // string replaces the text of the pcaPosition row, and a null string becomes "".
        if (resultCode == 1 && null != data) {
            val content = data.getStringExtra("content")
            val item = adapter?.getItem(MallFillAddressAdapter.pcaPosition)
            item?.content = content?.let { it } ?: ""
            adapter?.notifyItemChanged(MallFillAddressAdapter.pcaPosition)
        }
    }

    /********初始化*******/
    override fun onInitView(savedInstanceState: Bundle?) {
        dividerView  = findViewById<TextView>(R.id.view_divider)
        addressRecyclerView = findViewById(R.id.rv_add_address)
        saveButton = findViewById(R.id.btn_save_address)
        deleteButton = findViewById(R.id.btn_delete_address)

        // The extra is cast to MallAddressBean?, so an extra of any other Serializable type throws
        // ClassCastException here.
        intent?.getSerializableExtra("content")?.let {
            viewModel.addressData = it as MallAddressBean?
        }

        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF).statusBarDarkFont(true).init()

        findViewById<TextView>(R.id.tv_tit)?.text = getString(R.string.str_edit_new_address)
        addressRecyclerView.layoutManager = LinearLayoutManager(this)

        // The region row is the third one added. Click handling and onActivityResult find it
        // through MallFillAddressAdapter.pcaPosition.
        val data = ArrayList<MallAddAddressUIBean>()
        // The rows start from the stored values, and a missing field shows as "".
        data.add(MallAddAddressUIBean(getString(R.string.str_name_address), getString(R.string.str_input_name_address),viewModel.addressData?.name?:""))
        data.add(MallAddAddressUIBean(getString(R.string.str_phone), getString(R.string.str_input_phone),viewModel.addressData?.phone?:""))

        //省/州+市+区+区域编码
        val province = viewModel.addressData?.province?:""
        val city = viewModel.addressData?.city?:""
        val region = viewModel.addressData?.region?:""
        val postCode = viewModel.addressData?.areaCode?:""
        // The region row shows four parts joined by single spaces, and the last part is areaCode,
        // not postCode. For example, province "A", city "B", region "C" and areaCode "12" give "A
        // B C 12". With no address the text is three spaces.
        val areaStr = "$province $city $region $postCode"
        data.add(MallAddAddressUIBean(getString(R.string.str_pca_address), getString(R.string.str_input_address),areaStr))
        data.add(MallAddAddressUIBean(getString(R.string.str_address_detail), getString(R.string.str_input_address_detail),viewModel.addressData?.detailAddress?:""))
        // The switch is checked when defaultStatus is 0, and also unchecked when there is no
        // address, because null == 0 is false.
        data.add(MallAddAddressUIBean(getString(R.string.str_set_default_address), getString(R.string.str_use_default), getString(R.string.str_use_default_each_time), isCheck = viewModel.addressData?.defaultStatus == 0))
        adapter = MallFillAddressAdapter(data.toMutableList())
        adapter?.setItemClickTrigger { _, _, position ->
            if (position == MallFillAddressAdapter.pcaPosition) {
                // The picker is opened with request code 2, and its reply comes back through
                // onActivityResult.
                ARouter.getInstance().build("/mall/activities/MallSelectPcaActivity").navigation(this,2)
            }
        }
        addressRecyclerView.adapter = adapter
    }

}
