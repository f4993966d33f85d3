/*
 * Screen for requesting an invoice on one order: the user picks one of two header modes, types a
 * header name or picks a saved one, adds a company number in selectedMode, and submits. onInitView
 * binds the views, reads the order id into the view model and attaches the adapter. onEvent wires
 * the tabs, the name field and the submit button, loads the saved headers, then registers
 * observeViewModel. Mode, both saved-header lists and invoiceId live in MallInvoiceViewModel and
 * are shared by every handler. Submission runs through the request LiveData: invoiceAdd triggers
 * fetchInvoicing, whose success or error observers close the flow.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.InvoiceNameAdapter
import com.valvodex.mall.viewmodels.MallInvoiceViewModel
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.mall.InvocingBean
import com.valvodex.model.mall.MallInVoiceBean
import com.valvodex.model.mall.request.InvocingReqBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.roundview.RoundTextView
import com.lihang.ShadowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 补开发票
 */
@Route(path = "/mall/activities/MallInvocingActivity",name = "补开发票页", extras = 1)
class MallInvocingActivity : BaseActivity<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>(){

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_invocing
    }

    override fun getView() = null

    /**
     * unitInvoiceName keeps the name typed while in defaultMode and personInvoiceName keeps the
     * name typed while in selectedMode, so each tab gets its own text back when it is reselected;
     * both start null and are shown as "" on the first switch.
     */
    private var unitInvoiceName: String?=null
    private var personInvoiceName: String?=null

    /**
     * Built by hand from the activity's own store, factory and creation extras, so the view model
     * is created on first read of invoiceViewModel and lives as long as the activity's
     * viewModelStore.
     */
    private val viewModelLazy = ViewModelLazy(MallInvoiceViewModel::class, {
        viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })
    val invoiceViewModel : MallInvoiceViewModel
        get() = viewModelLazy.value

    /**
     * Starts with no data; it is filled by setList from the tab handlers and from the invoicedList
     * observer.
     */
    val invoiceNameAdapter = InvoiceNameAdapter(null)

    override fun onInitView(savedInstanceState: Bundle?) {
        // Every lateinit view must be bound here before initRecyclerView and onEvent touch them,
        // or access throws UninitializedPropertyAccessException.
        this.toolbar = findViewById(R.id.toolbar)
        this.billTypeLayout = findViewById(R.id.ll_bill_type)
        this.billTypeDivider = findViewById(R.id.view_divider_bill_type)
        this.invoiceTypeLayout = findViewById(R.id.ll_invoice_type)
        this.personTextView = findViewById(R.id.tv_person)
        this.unitTextView = findViewById(R.id.tv_unit)
        this.invoiceTypeDivider = findViewById(R.id.view_divider_invoice_type)
        this.invoiceNameLayout = findViewById(R.id.ll_invoice_name)
        this.invoiceNameEdit = findViewById(R.id.tv_invoice_name)
        this.invoiceNameDivider = findViewById(R.id.view_invoice_name)
        this.invoiceNumLayout = findViewById(R.id.ll_invoice_num)
        this.invoiceNumEdit = findViewById(R.id.tv_invoice_num)
        this.invoiceListLayout = findViewById(R.id.sl_invoice_list)
        this.invoiceListView = findViewById(R.id.rv_invoice_list)
        this.submitButton = findViewById(R.id.tv_submit)

        val intent = intent
        if(intent!=null){
            // A missing extra gives 0, which is later sent as the single id in the fetchInvoicing
            // request.
            invoiceViewModel.invoiceId = intent.getLongExtra("p_order_id",0)
        }

        initRecyclerView()
    }

    private fun initRecyclerView(){
        this.invoiceListView.adapter = invoiceNameAdapter
        this.invoiceNameAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping a saved header copies it into the form instead of submitting it.
                val bean = adapter.getItem(position) as MallInVoiceBean
                fillBillHeader(bean)
            }
        })
    }

    override fun onEvent() {
        this.toolbar.setOnBackClickListener {
            finish()
        }

        // Shows the progress dialog; the invoicedList or invoicedListError observer is what
        // dismisses it.
        loadInvoiceList()

        this.personTextView.setOnClickListener {
            // The guard keeps a repeat tap on the active tab from saving the current text into the
            // other tab's slot and overwriting it.
            if(invoiceViewModel.mode != MallInvoiceViewModel.defaultMode){
                invoiceViewModel.mode = MallInvoiceViewModel.defaultMode
                this.personInvoiceName = invoiceNameEdit.text.toString()
                this.invoiceNameEdit.setText(this.unitInvoiceName?:"")
                this.invoiceNameAdapter.setList(invoiceViewModel.invoiceList)
                // The tab being left gets a 1-width black stroke plus a transparent background and
                // black text, while the chosen tab turns orange with white text.
                applyTabBorder(unitTextView)
                applyTabStyle(
                    personTextView,
                    ContextCompatUtils.getColor(R.color.c_FD6906),
                    ContextCompatUtils.getColor(R.color.c_FD6906),
                    ContextCompatUtils.getColor(R.color.c_ffffff)
                )
                applyTabStyle(unitTextView,ContextCompatUtils.getColor(R.color.transparent),ContextCompatUtils.getColor(R.color.c_000000),ContextCompatUtils.getColor(R.color.c_000000))
                // The company number row is only needed in selectedMode, so it is hidden here and
                // shown again by the other tab.
                this.invoiceNumLayout.visibility = View.GONE
            }
        }

        this.unitTextView.setOnClickListener {
            if(invoiceViewModel.mode != MallInvoiceViewModel.selectedMode){
                invoiceViewModel.mode = MallInvoiceViewModel.selectedMode
                this.unitInvoiceName = invoiceNameEdit.text.toString()
                this.invoiceNameEdit.setText(this.personInvoiceName?:"")
                this.invoiceNameAdapter.setList(invoiceViewModel.selectedInvoiceList)
                applyTabBorder(personTextView)
                applyTabStyle(
                    unitTextView,
                    ContextCompatUtils.getColor(R.color.c_FD6906),
                    ContextCompatUtils.getColor(R.color.c_FD6906),
                    ContextCompatUtils.getColor(R.color.c_ffffff)
                )
                applyTabStyle(personTextView,ContextCompatUtils.getColor(R.color.transparent),ContextCompatUtils.getColor(R.color.c_000000),ContextCompatUtils.getColor(R.color.c_000000))
                this.invoiceNumLayout.visibility = View.VISIBLE
            }
        }

        this.invoiceNameEdit.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                // The suggestion list opens on focus only when the field is empty and the current
                // mode's list has items; for example, in selectedMode with 3 saved company headers
                // and an empty field it shows, and with any typed text it stays hidden.
                if(invoiceViewModel.mode == MallInvoiceViewModel.defaultMode && (invoiceNameEdit.text == null || invoiceNameEdit.text.toString().isEmpty()) && invoiceViewModel.invoiceList.size > 0){
                    invoiceListLayout.visibility = View.VISIBLE
                }else if(invoiceViewModel.mode == MallInvoiceViewModel.selectedMode && (invoiceNameEdit.text == null || invoiceNameEdit.text.toString().isEmpty()) && invoiceViewModel.selectedInvoiceList.size > 0){
                    invoiceListLayout.visibility = View.VISIBLE
                }else{
                    invoiceListLayout.visibility = View.GONE
                }
            }else{
                // Losing focus always hides the suggestions.
                invoiceListLayout.visibility = View.GONE
            }
        }
        this.invoiceNameEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any text hides the suggestions and clearing the field shows them again; this
                // also runs when fillBillHeader or a tab switch calls setText.
                if(s?.length!! > 0){
                    invoiceListLayout.visibility = View.GONE
                }else{
                    invoiceListLayout.visibility = View.VISIBLE
                }
            }
        })

        this.submitButton.setTriggerClick {
            submitInvoice()
        }

        observeViewModel()
    }

    /**
     * List results are split by billHeaderType off the main thread: 0 goes to invoiceList
     * (defaultMode), 1 to selectedInvoiceList, and any other value is dropped. Both lists are
     * replaced on Main once the split is done, and the adapter is refilled with the current mode's
     * list.
     */
    fun observeViewModel(){
        invoiceViewModel.request.invoicedList.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                val personList = ArrayList<MallInVoiceBean>()
                val unitList = ArrayList<MallInVoiceBean>()
                withContext(Dispatchers.Default) {
                    it?.content?.forEach { mallInVoiceBean ->
                        if (mallInVoiceBean.billHeaderType == 0) {
                            personList.add(mallInVoiceBean)
                        } else if (mallInVoiceBean.billHeaderType == 1) {
                            unitList.add(mallInVoiceBean)
                        }
                    }
                }
                // The lists are cleared and refilled in place on Main, so the view model keeps the
                // same list objects the tab handlers pass to setList.
                invoiceViewModel.invoiceList.clear()
                invoiceViewModel.invoiceList.addAll(personList)
                invoiceViewModel.selectedInvoiceList.clear()
                invoiceViewModel.selectedInvoiceList.addAll(unitList)
                this@MallInvocingActivity.invoiceNameAdapter.setList(
                    if (invoiceViewModel.mode == MallInvoiceViewModel.selectedMode) invoiceViewModel.selectedInvoiceList
                    else invoiceViewModel.invoiceList)
                dismissDialog()
            }
        })
        invoiceViewModel.request.invoicedListError.observe(this, Observer {
            dismissDialog()
            invoiceListLayout.visibility = View.GONE
        })
        invoiceViewModel.request.invoicingData.observe(this, Observer {
            dismissDialog()
            // The event is posted to the default EventBus before the popup so subscribers
            // elsewhere hear of the new invoice even if the user leaves at once.
            EventBus.getDefault().post(MallOrderDetailEvent(0))

            showSubmitSuccessPopup(it)
        })
        invoiceViewModel.request.invoicingErrorData.observe(this, Observer {
            dismissDialog()
            // A null message becomes an empty toast text.
            val errorMsg = if(it?.errorMsg == null ) "" else it.errorMsg
            toastShow(errorMsg)
        })
        invoiceViewModel.request.invoiceAdd.observe(this, Observer {
            // A null result ends the flow with the no-network toast; otherwise its id is sent with
            // a one-element list holding this order's invoiceId.
            if(it == null){
                dismissDialog()
                toastShow(R.string.no_network)
            }else{
                invoiceViewModel.request.fetchInvoicing(InvocingReqBean(it.id, arrayOf(invoiceViewModel.invoiceId).toMutableList()))
            }
        })
        invoiceViewModel.request.invoicedListError.observe(this, Observer {
            dismissDialog()
            toastShow(it)
        })
    }

    fun showSubmitSuccessPopup(bean: InvocingBean?){
        PopWindowUtils.showContentWithTwoBtns(this,
            getString(R.string.str_turn_back),
            getString(R.string.invoicing_submit_right),
            getString(R.string.invoicing_submit_success),
            object :ContentWithBtnPopWindow.TwoBtnClickListener{
                override fun onLeftBtnClick() {
                    finish()
                }

                override fun onRightBtnClick() {
                    ARouter.getInstance().build("/mall/activities/MallBillDetailActivity")
                        .withLong("id",bean?.id?:0).navigation()
                    // Both buttons finish this screen, so back navigation never returns to a
                    // submitted form.
                    finish()
                }
            })
    }

    fun submitInvoice(){
        // Validation runs before showDialog, so a rejected form never leaves the progress dialog
        // open.
        if(invoiceNameEdit.text.isNullOrBlank()){
            if(invoiceViewModel.mode == MallInvoiceViewModel.selectedMode){
                toastShow(getString(R.string.str_invoicename_c_no_empty))
            }else{
                toastShow(getString(R.string.str_invoicename_no_empty))
            }
            return
        }
        if(invoiceViewModel.mode == MallInvoiceViewModel.selectedMode){
            // In selectedMode the company number must be non-blank and must pass
            // StringUtils.isAlphanumericTenToTwentyChars; each failure has its own toast.
            if(invoiceNumEdit.text.isNullOrBlank()){
                toastShow(getString(R.string.str_companyno_no_empty))
                return
            }
            if(!StringUtils.isAlphanumericTenToTwentyChars(invoiceNumEdit.text)){
                toastShow(getString(R.string.str_companyno_no_match))
                return
            }
            showDialog()
            invoiceViewModel.submitInvoice(invoiceNameEdit.text.toString(),invoiceNumEdit.text.toString())
        }else{
            showDialog()
            // defaultMode always submits an empty company number, whatever invoiceNumEdit holds.
            invoiceViewModel.submitInvoice(invoiceNameEdit.text.toString(),"")
        }
    }

    fun loadInvoiceList(){
        showDialog()
        this.invoiceViewModel.clearInvoiceList()
    }

    /**
     * All bound in onInitView; each stays uninitialised until then.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var billTypeLayout: LinearLayout
    private lateinit var billTypeDivider: View
    private lateinit var invoiceTypeLayout: LinearLayout
    private lateinit var personTextView: RoundTextView
    private lateinit var unitTextView: RoundTextView
    private lateinit var invoiceTypeDivider: View
    private lateinit var invoiceNameLayout: LinearLayout
    private lateinit var invoiceNameEdit: ClearEditText
    private lateinit var invoiceNameDivider: View
    private lateinit var invoiceNumLayout: LinearLayout
    private lateinit var invoiceNumEdit: ClearEditText
    private lateinit var invoiceListLayout: ShadowLayout
    private lateinit var invoiceListView: RecyclerView
    private lateinit var submitButton: Button

    fun fillBillHeader(item : MallInVoiceBean) {
        val header = item.billHeader?:""
        invoiceNameEdit.setText(header)
        // The cursor is put after the copied header so the user can keep typing at its end.
        invoiceNameEdit.setSelection(header.length)
        // The company number is copied only in selectedMode, where its row is visible; an item
        // with no number clears the field.
        if (MallInvoiceViewModel.selectedMode == invoiceViewModel.mode){
            invoiceNumEdit.setText(item?.billCompanyNo?:"")
        }
    }


    fun applyTabStyle(tv:RoundTextView, bgColor: Int, strokeColor: Int, textColor: Int) {
        tv.delegate.setBackgroundColor(bgColor)
        tv.delegate.setStrokeColor(strokeColor)
        tv.setTextColor(textColor)
    }

    fun applyTabBorder(tv: RoundTextView) {
        // Only the stroke is set here; applyTabStyle, called right after on the same view, sets
        // its background and text colours.
        tv.delegate.setStrokeColor(ContextCompatUtils.getColor(R.color.c_000000))
        tv.delegate.setStrokeWidth(1)
    }
}
