/*
 * Lets the user edit or delete one invoice header that arrives as a serialized extra on the
 * launching intent. onInitView binds the views, stores that invoice in the view model and fills
 * the form from it. onEvent then connects the view model's request result streams and the two
 * buttons. Update checks the inputs, writes them into the invoice object and asks the view model
 * to send it, while delete asks for confirmation first and then sends only the invoice id. Either
 * success sets result code 2 and closes the screen, and a failure hides the progress dialog and
 * shows the returned message.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.containsSpecialChar
import com.base.module_common.extension.isValidCode
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.MallInvoiceEditViewModel
import com.valvodex.model.mall.MallInVoiceBean
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar

@Route(path= "/mall/activities/MallInvoiceEditActivity", name = "编辑发票抬头", extras = 1)
class MallInvoiceEditActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(){

    /**
     * viewModels() ties the view model to this activity, so the invoice stored in onInitView is
     * the same one the click handlers read later.
     */
    val viewModel: MallInvoiceEditViewModel by viewModels()
    lateinit var titleView: TextView
    lateinit var nameInvoiceLayout: ConstraintLayout
    lateinit var nameInvoiceLabel: TextView
    lateinit var nameInvoiceInput: EditText
    lateinit var companyNumLayout: ConstraintLayout
    lateinit var companyNumLabel: TextView
    lateinit var companyNumInput: EditText
    lateinit var updateButton: Button
    lateinit var deleteButton: RoundTextView

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_edit
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Uses updateButton and deleteButton, which are lateinit and assigned in onInitView, so those
     * views must be bound before this method runs.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            finish()
        }
        viewModel.getRequest().orderUpdate.observe(this) {
            // Each of the four observers dismisses the dialog shown by the update or delete click,
            // so the progress dialog closes on both success and error.
            dismissDialog()
            toastShow(getString(R.string.str_update_success))
            // The same result code 2 follows a successful update and a successful delete, so the
            // caller cannot tell from the code which of the two happened.
            setResult(2)
            finish()
        }
        viewModel.getRequest().orderUpdateError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.getRequest().itemRemove.observe(this) {
            dismissDialog()
            toastShow(getString(R.string.str_delete_success))
            setResult(2)
            finish()
        }
        viewModel.getRequest().itemRemoveError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        updateButton.setTriggerClick {
            // When no invoice came in the intent, getInvoice returns null and the click does
            // nothing.
            val item = viewModel.getInvoice()
            if(item != null) {
                val billHeader = nameInvoiceInput.text.toString()
                val billCompanyNo = companyNumInput.text.toString()
                if (TextUtils.isEmpty(billHeader)) {
                    toastShow(getString(R.string.str_invoicename_no_empty))
                    return@setTriggerClick
                } else {
                    if (billHeader.containsSpecialChar()) {
                        toastShow(getString(R.string.str_header_not_specail))
                        return@setTriggerClick
                    }
                }
                // Only type 1 requires a non-empty company number that passes isValidCode. Any
                // other type skips that check and keeps its existing billCompanyNo, so a type 0
                // header saves with an empty number field.
                if (item.billHeaderType == 1) {
                    if (TextUtils.isEmpty(billCompanyNo)) {
                        toastShow(getString(R.string.str_companyno_no_empty))
                        return@setTriggerClick
                    } else if (!billCompanyNo.isValidCode()) {
                        toastShow(getString(R.string.str_companyno_no_correct))
                        return@setTriggerClick
                    }
                    item.billCompanyNo = billCompanyNo
                }
                // The header is written into the object returned by getInvoice before
                // updateInvoice runs, and it stays changed even if the request fails.
                item.billHeader = billHeader
                showDialog()
                viewModel.updateInvoice()
            }
        }
        deleteButton.setTriggerClick {
            val item = viewModel.getInvoice()
            if(item != null) {
                // The confirmation quotes the stored billHeader rather than the current input
                // text, so unsaved edits do not appear in the prompt.
                PopWindowUtils.showContentWithTwoBtns(this, getString(R.string.str_cancel), getString(R.string.str_sure), getString(R.string.str_to_del) + "\"" + item.billHeader + "\"?", object : ContentWithBtnPopWindow.TwoBtnClickListener{
                    // Cancelling closes the popup and sends no request.
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        showDialog()
                        viewModel.getRequest().removeItem(item.id)
                    }
                })
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        titleView = findViewById(R.id.tv_title_edit)
        nameInvoiceLayout = findViewById(R.id.cl_name_invoice)
        nameInvoiceLabel = findViewById(R.id.tv_name_invoice)
        nameInvoiceInput = findViewById(R.id.et_name_invoice)
        companyNumLayout = findViewById(R.id.cl_company_num)
        companyNumLabel = findViewById(R.id.tv_company_num)
        companyNumInput = findViewById(R.id.et_company_num)
        updateButton = findViewById(R.id.btn_update_invoice)
        deleteButton = findViewById(R.id.btn_delete_invoice)
        intent?.apply {
            val data = getSerializableExtra("data")
            if(data != null) {
                // The extra must be a MallInVoiceBean. A non-null extra of any other type fails
                // this cast.
                viewModel.setInvoice(data as MallInVoiceBean)
            }
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.c_FFFFFF)
                .statusBarDarkFont(true)
                .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_edit_invoice)
        viewModel.getInvoice()?.apply {
            nameInvoiceInput.setText(billHeader)
            // Type 0 hides the company number row, and any other value shows the row and fills it.
            // The update handler reads this field only when the type is 1.
            if(billHeaderType == 0) {
                companyNumLayout.visibility = View.GONE
            }else {
                companyNumLayout.visibility = View.VISIBLE
                companyNumInput.setText(billCompanyNo)
            }
            // The same type test picks the title: type 0 uses the personal invoice title, and
            // every other value uses the company invoice title.
            if(billHeaderType == 0) {
                titleView.text = ContextCompatUtils.getString(R.string.str_common_single_invoice)
            }else {
                titleView.text = ContextCompatUtils.getString(R.string.str_common_company_invoice)
            }
        }
    }
}
