/*
 * Collects an invoice header of one of two types and submits it through MallInvoiceAddViewModel.
 * onInitView binds the lateinit view fields and styles the status bar and title. onEvent wires the
 * click handlers and observers, and it dereferences those fields, so it relies on onInitView
 * having bound them first. The two type buttons swap highlight colours, store header type 0 or 1
 * in the view model and show the company number row only for type 1. The add button validates the
 * input, shows a dialog and calls addInvoice. Observers on the view model's request then dismiss
 * the dialog and either finish with result 1 or toast the error.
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
import com.base.module_common.extension.containsSpecialChar
import com.base.module_common.extension.isValidCode
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.MallInvoiceAddViewModel
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallInvoiceAddActivity", name = "添加发票抬头", extras = 1)
class MallInvoiceAddActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel?>?>() {

    lateinit var billTypeLayout: ConstraintLayout
    lateinit var billTypeText: TextView
    lateinit var billTypeButton: RoundTextView
    lateinit var typeInvoiceLayout: ConstraintLayout
    lateinit var typeInvoiceText: TextView
    lateinit var singleTypeButton: RoundTextView
    lateinit var companyTypeButton: RoundTextView
    lateinit var nameInvoiceLayout: ConstraintLayout
    lateinit var nameInvoiceText: TextView
    lateinit var nameEdit: EditText
    lateinit var companyNumLayout: ConstraintLayout
    lateinit var companyNumText: TextView
    lateinit var companyNumEdit: EditText
    lateinit var addButton: Button

    /**
     * Activity-scoped view model; it holds the header type that the add button reads back when
     * deciding which checks apply.
     */
    val viewModel: MallInvoiceAddViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_add

    }

    /**
     * No BaseView is handed to the base class here.
     */
    override fun getView(): BaseView<Any?>? {
        return null

    }

    /**
     * Every lateinit field is bound here, and any click handler touching a field that is not yet
     * bound throws UninitializedPropertyAccessException.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        billTypeLayout = findViewById(R.id.cl_bill_type)
        billTypeText = findViewById(R.id.tv_bill_type)
        billTypeButton = findViewById(R.id.rtv_bill_type)
        typeInvoiceLayout = findViewById(R.id.cl_type_invoice)
        typeInvoiceText = findViewById(R.id.tv_type_invoice)
        singleTypeButton = findViewById(R.id.rtv_single_type_invoice)
        companyTypeButton = findViewById(R.id.rtv_company_type_invoice)
        nameInvoiceLayout = findViewById(R.id.cl_name_invoice)
        nameInvoiceText = findViewById(R.id.tv_name_invoice)
        nameEdit = findViewById(R.id.et_name_invoice)
        companyNumLayout = findViewById(R.id.cl_company_num)
        companyNumText = findViewById(R.id.tv_company_num)
        companyNumEdit = findViewById(R.id.et_company_num)
        addButton = findViewById(R.id.btn_add_invoice)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).text =
            getString(R.string.str_add_invoice)
    }

    override fun onEvent() {

        findViewById<View>(R.id.iv_left_icon).setTriggerClick { finish() }

        // Selects header type 0: fills this button orange, resets the other to white with a black
        // stroke, and hides the company number row. The company number EditText is not cleared, so
        // text typed earlier is still read on submit.
        singleTypeButton.setTriggerClick {
            singleTypeButton.delegate.also {
                it.backgroundColor = ContextCompatUtils.getColor(R.color.c_FD6906)
                it.strokeColor = ContextCompatUtils.getColor(R.color.c_FD6906)
            }
            singleTypeButton.setTextColor(ContextCompatUtils.getColor(R.color.c_ffffff))
            companyTypeButton.delegate.also {
                it.backgroundColor = ContextCompatUtils.getColor(R.color.c_ffffff)
                it.strokeColor = ContextCompatUtils.getColor(R.color.c_000000)
            }
            companyTypeButton.setTextColor(ContextCompatUtils.getColor(R.color.c_333333))
            viewModel.setBillHeaderType(0)
            companyNumLayout.visibility = View.GONE
        }
        // Mirror of the single-type handler: it selects header type 1 and reveals the company
        // number row, which makes the number checks on submit apply.
        companyTypeButton.setTriggerClick {
            companyTypeButton.delegate.also {
                it.backgroundColor = ContextCompatUtils.getColor(R.color.c_FD6906)
                it.strokeColor = ContextCompatUtils.getColor(R.color.c_FD6906)
            }
            companyTypeButton.setTextColor(ContextCompatUtils.getColor(R.color.c_ffffff))
            singleTypeButton.delegate.also {
                it.backgroundColor = ContextCompatUtils.getColor(R.color.c_ffffff)
                it.strokeColor = ContextCompatUtils.getColor(R.color.c_000000)
            }
            singleTypeButton.setTextColor(ContextCompatUtils.getColor(R.color.c_333333))
            viewModel.setBillHeaderType(1)
            companyNumLayout.visibility = View.VISIBLE
        }

        // Checks run in order and stop at the first failure, each with its own toast. For example,
        // type 1 with name "Acme" and an empty number passes the name checks and stops at the
        // empty-number toast without sending a request.
        addButton.setTriggerClick {
            val nameText = nameEdit.text.toString()
            val companyNumText = companyNumEdit.text.toString()
            // The empty-name message depends on the selected header type, so the prompt matches
            // the kind of header being entered.
            if (TextUtils.isEmpty(nameText)) {
                if (viewModel.getBillHeaderType() == 1) {
                    toastShow(getString(R.string.input_init_name))
                } else {
                    toastShow(getString(R.string.str_invoicename_no_empty))
                }

                return@setTriggerClick
            }

            if (nameText.containsSpecialChar()) {
                toastShow(getString(R.string.str_header_not_specail))
                return@setTriggerClick
            }

            // Type 0 skips both number checks, yet companyNumText is still passed to addInvoice.
            if (viewModel.getBillHeaderType() == 1) {
                if (TextUtils.isEmpty(companyNumText)) {
                    toastShow(getString(R.string.str_companyno_no_empty))
                    return@setTriggerClick
                }

                if (!companyNumText.isValidCode()) {
                    toastShow(getString(R.string.str_companyno_no_correct))
                    return@setTriggerClick
                }
            }

            // The dialog stays up until one of the two observers below dismisses it.
            showDialog()
            viewModel.addInvoice(nameText, companyNumText)
        }

        // On success the caller receives result code 1 before the screen closes.
        viewModel.getRequest().invoiceAdd.observe(this) {
            dismissDialog()
            toastShow(getString(R.string.add_success))
            setResult(1)
            finish()
        }

        // The error payload is shown as-is and the screen stays open, so the user can correct the
        // input and submit again.
        viewModel.getRequest().invoiceAddError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        doNothing()
    }

    private fun doNothing() {}
}
