package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.bumptech.glide.Glide
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallBillDetailAdapter
import com.valvodex.mall.viewmodels.MallBillDetailImageListener
import com.valvodex.mall.viewmodels.MallBillDetailViewModel
import com.valvodex.model.mall.MallBillDetailBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One invoice: its state, type, header, amount and times as title/content rows, and the invoice
 * picture, which can be saved to the album once it has been downloaded. Opened with the bill's
 * "id" as a Long extra.
 */
@Route(path = "/mall/activities/MallBillDetailActivity", name = "发票详情", extras = 1)
class MallBillDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: MallBillDetailViewModel by viewModels()
    private val adapter = MallBillDetailAdapter(null)
    private lateinit var detailList: RecyclerView
    private lateinit var billImage: ImageView
    private lateinit var saveButton: TextView

    override fun getLayoutId(): Int = R.layout.activity_mall_bill_detail

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        detailList = findViewById(R.id.rv_bill_detail)
        billImage = findViewById(R.id.iv_bill_detail)
        saveButton = findViewById(R.id.tv_save_bill)
        findViewById<TextView>(R.id.tv_tit)?.text = getString(R.string.str_bill_detail)
        detailList.layoutManager = LinearLayoutManager(this)
        detailList.adapter = adapter
        // -1 marks a missing extra; nothing is then requested.
        val id = intent?.getLongExtra("id", -1L) ?: -1L
        if (id != -1L) {
            viewModel.setBillId(id)
        }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTriggerClick { finish() }
        viewModel.request.billDetail.observe(this) { onDetailLoaded(it) }
        viewModel.request.billDetailError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.downloadError.observe(this) { toastShow(it) }
        viewModel.saveSuccess.observe(this) { toastShow(it) }
        viewModel.saveError.observe(this) { toastShow(it) }
        // Saving needs the downloaded file, so a tap before the download ends does nothing.
        saveButton.setTriggerClick {
            viewModel.imagePath.value?.let { viewModel.saveToAlbum(it) }
        }
        viewModel.getBillId()?.let {
            showDialog()
            viewModel.request.fetchBillDetail(it)
        }
    }

    private fun onDetailLoaded(detail: MallBillDetailBean?) {
        dismissDialog()
        viewModel.setBillDetail(detail)
        detail ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.setList(viewModel.getPairList(detail).toMutableList())
        }
        // The picture is the first of billUrlList, or billUrl when the list is empty.
        val url = detail.billUrlList?.firstOrNull() ?: detail.billUrl
        saveButton.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!url.isNullOrEmpty()) {
            Glide.with(this).load(url).into(billImage)
            // The same picture is also downloaded as a file, which is what saving copies.
            Glide.with(this).downloadOnly().load(url)
                .listener(MallBillDetailImageListener().also { it.viewModel = viewModel })
                .submit()
        }
    }
}
