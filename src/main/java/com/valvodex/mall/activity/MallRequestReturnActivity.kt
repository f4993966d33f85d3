/*
 * Drives a return-and-refund request screen for one order. It loads the order's returnable SKUs,
 * lets the user set quantities, pick a reason, fill an optional or required comment and add up to
 * three proof photos, then submits all of it through RequestReturnViewModel. Results arrive as
 * mallRequest LiveData in observers registered in onEvent, which cache them on the view model
 * (requestDetail, returnReasons) and rebuild the matching section. The photos live in imageList,
 * whose trailing placeholder pair drives the add tile shared by the picker, camera, compression
 * and delete paths. The submit button is enabled by refreshSubmitState only when a reason is
 * chosen, any required comment is filled and the coupon checkbox is ticked.
 */
package com.valvodex.mall.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.SetImgUtil
import com.base.valvodex.widget.popwindow.ChooseImagePopwindow
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallRequestReturnBean
import com.valvodex.mall.adapter.MallReturnSkuAdapter
import com.valvodex.mall.adapter.UploadProofAdapter
import com.valvodex.mall.viewmodels.RequestReturnViewModel
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.mall.ReturnReasonBean
import com.valvodex.model.my.PictureInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * Registers the screen with ARouter under this path. The base types get a plain BaseModel and
 * BasePresenter, and getView returns null; loading and submission go through viewModel.
 */
@Route(path = "/mall/activities/MallRequestReturnActivity", name = "申请退货退款", extras = 1)
class MallRequestReturnActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    //SKU布局
    lateinit var skuRecyclerView: RecyclerView

    //退款金额布局
    lateinit var topDivider1: View
    /**
     * Like every view field here, this is lateinit and bound in onInitView, so reading it before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var leftDetail1Text: TextView
    /**
     * Shows the selected item count followed by a unit string. It is set by initDefaultState and
     * by the SKU amount listener.
     */
    lateinit var rightDetail1Text: TextView

    //退款商品数布局
    lateinit var topDivider2: View
    lateinit var leftDetail2Text: TextView
    /**
     * Shows the formatted total price of the selected SKUs, starting at 0.0.
     */
    lateinit var rightDetail2Text: TextView

    //退货原因布局
    lateinit var topDividerLayout3: ConstraintLayout
    lateinit var topDivider3: View
    lateinit var leftDetail3Text: TextView
    /**
     * Holds the chosen reason's name. Its text doubles as the "reason selected" flag read by the
     * submit click and refreshSubmitState.
     */
    lateinit var rightDetail3Text: TextView
    lateinit var rightArrowDetail3: ImageView
    lateinit var bottomDivider3: View

    //其他说明布局
    lateinit var topDivider4: View
    lateinit var leftDetail4Text: TextView
    /**
     * Its tag carries a Boolean set when a reason is picked; true means the comment must not be
     * empty.
     */
    lateinit var fillEditText: EditText

    //上传凭证布局
    lateinit var topDivider5: View
    lateinit var leftDetail5Text: TextView
    lateinit var proofRecyclerView: RecyclerView

    //最底部按钮
    lateinit var submitButton: Button
    lateinit var couponTipCheckBox: CheckBox

    /**
     * Holds orderId, amount, requestDetail, returnReasons and the mallRequest LiveData. It is
     * scoped to the activity, so its cached values outlive configuration changes.
     */
    private val viewModel by viewModels<RequestReturnViewModel>()

    override fun getLayoutId() = R.layout.activity_request_return

    /**
     * Persists the camera file name so that, if the activity is recreated while the camera is
     * open, the result branch can still rebuild the photo path.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("temp_image_name", currentImageName)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        skuRecyclerView = findViewById(R.id.rc_sku_return)
        // Restores the camera file name saved by onSaveInstanceState.
        savedInstanceState?.getString("temp_image_name")?.let { currentImageName = it }

        topDivider1 = findViewById(R.id.view_top_divider_1)
        leftDetail1Text = findViewById(R.id.tv_left_return_detail_1)
        rightDetail1Text = findViewById(R.id.tv_right_return_detail_1)

        topDivider2 = findViewById(R.id.view_top_divider_2)
        leftDetail2Text = findViewById(R.id.tv_left_return_detail_2)
        rightDetail2Text = findViewById(R.id.tv_right_return_detail_2)

        topDividerLayout3 = findViewById(R.id.cl_top_divider_3)
        topDivider3 = findViewById(R.id.view_top_divider_3)
        leftDetail3Text = findViewById(R.id.tv_left_return_detail_3)
        rightDetail3Text = findViewById(R.id.tv_right_return_detail_3)
        rightArrowDetail3 = findViewById(R.id.iv_right_arrow_detail_3)
        bottomDivider3 = findViewById(R.id.view_bottom_divider_3)

        topDivider4 = findViewById(R.id.view_top_divider_4)
        leftDetail4Text = findViewById(R.id.tv_left_return_detail_4)
        fillEditText = findViewById(R.id.et_fill_4)

        topDivider5 = findViewById(R.id.view_top_divider_5)
        leftDetail5Text = findViewById(R.id.tv_left_return_detail_5)
        proofRecyclerView = findViewById(R.id.rc_upload_proof)

        submitButton = findViewById(R.id.btn_submit_request_return)
        couponTipCheckBox = findViewById(R.id.cb_return_coupon_tip)

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_ffffff)
            .statusBarDarkFont(true)
            .init()

        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_request_return)
        // The preview library needs this loader registered before GPreviewBuilder is started in
        // onImageClick.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())

        // -1 is the "no extra" sentinel; in that case viewModel.orderId keeps the value it already
        // holds.
        val orderId = intent.getLongExtra("order_id", -1L)
        if (orderId != -1L) {
            viewModel.orderId = orderId
        }
        // Creates the placeholder-only proof list and its adapter. The image click listener in
        // onEvent attaches to this adapter, so this must have run first.
        initDefaultState()
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTriggerClick(0) {
            finish()
        }

        //申请退货退款成功
        viewModel.mallRequest.returnSubmit.observe(this) { result ->
            EventBus.getDefault().post(MallOrderListEvent(0, 1))
            EventBus.getDefault().post(MallOrderDetailEvent(0))
            dismissDialog()
            // Both buttons finish the screen. Only the right one first opens the audit detail for
            // the new returnApplyId with type_id 1, and a null result skips that navigation.
            PopWindowUtils.showContentWithTwoBtns(
                BaseApplication.getAppContext(),
                getString(R.string.str_turn_back),
                getString(R.string.result_see_detail),
                getString(R.string.str_submit_success),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onRightBtnClick() {
                        result?.let {
                            ARouter.getInstance().build("/mall/activities/MallAuditDetailActivity")
                                .withLong("after_market_id_key", result.returnApplyId)
                                .withInt("type_id", 1)
                                .navigation(this@MallRequestReturnActivity, 0)
                        }
                        finish()
                    }

                    override fun onLeftBtnClick() {
                        finish()
                    }

                })
        }

        //申请退货退款失败
        viewModel.mallRequest.returnSubmitError.observe(this) { result ->
            dismissDialog()
            // On failure only the loading dialog is closed and the message shown; the form keeps
            // its input for another try.
            toastShow(result)
        }

        //退货原因
        topDividerLayout3.setTriggerClick(0) {
            //判断是否已经获取了退货原因列表
            if (viewModel.returnReasons == null) {
                // Reasons are fetched once. The first tap shows the loading dialog and fetches;
                // the returnReason observer caches the list and opens the dialog. Later taps open
                // it straight from the cache.
                showDialog()
                //没有获取了动态更新
                viewModel.mallRequest.fetchReturnReasons()
            } else {
                showReasonDialog()
            }
        }

        //消费券处理提示同时同意被选中
        couponTipCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            refreshSubmitState()
        }
        //提交按钮
        submitButton.setTriggerClick(0) {
            // The reason is checked through the displayed text, which only the reason dialog sets.
            if (TextUtils.isEmpty(rightDetail3Text.text)) {
                toastShow(getString(R.string.str_pls_select_reason))
                return@setTriggerClick
            }
            // amount is raised only by the SKU adapter's callback, so this rejects a submit with
            // no items selected.
            if (viewModel.amount < 1) {
                toastShow(getString(R.string.str_select_return_goods))
                return@setTriggerClick
            }

            // If the SKU list never loaded, skuAdapter is null and the click does nothing, not
            // even the loading dialog. Per-SKU counts come from the adapter. imageList is passed
            // whole, including the trailing placeholder pair when fewer than three photos are
            // held.
            lifecycleScope.launch(Dispatchers.Main) {
                skuAdapter?.let {
                    showDialog()
                    viewModel.returnGoods(
                        rightDetail3Text.text.toString(),
                        fillEditText.text.toString(),
                        it.getSkuNumMap(),
                        imageList
                    )
                }
            }
        }
        // The ?. means the listener attaches only if initDefaultState already created
        // proofAdapter.
        proofAdapter?.setOnImgClickListener(object : UploadProofAdapter.OnImgClickListener {
            override fun onDeleteClick(
                adapter: UploadProofAdapter?,
                position: Int,
                item: Pair<String, Boolean>
            ) {
                if (imageList != null) {
                    // When the list is full (three photos, no placeholder), deleting one must
                    // restore the add tile: [a, b, c] minus b becomes [a, c, +]. Otherwise the
                    // placeholder is already last and a plain removal keeps it there: [a, +] minus
                    // a becomes [+].
                    if (imageList!!.size == maxImageCount && !imageList!!.last().second) {
                        //移除当前的位置
                        imageList!!.removeAt(position)
                        imageList!!.add(Pair("", true))
                    } else {
                        //移除当前的位置
                        imageList!!.removeAt(position)
                    }
                    // Rebinds the grid from the edited list, so the adapter and imageList stay in
                    // step.
                    adapter?.replaceData(imageList!!)
                }
            }

            override fun onImageClick(
                adapter: UploadProofAdapter?,
                position: Int,
                item: Pair<String, Boolean>
            ) {
                //图片预览
                val builder = GPreviewBuilder.from(this@MallRequestReturnActivity)
                // Only real photos reach the preview. The loop stops at the placeholder, and each
                // entry gets its thumbnail's on-screen bounds for the viewer. The Rect stays empty
                // when the thumbnail view is not found.
                val list = ArrayList<BaseThumbViewInfo>()
                if (imageList != null) {
                    for (i in imageList!!.indices) {
                        //如果是加号
                        if (imageList!![i].second) {
                            break
                        }
                        val url: String = imageList!![i].first
                        var bounds: Rect? = Rect()
                        if (adapter != null) {
                            val view = adapter.getViewByPosition(i, R.id.iv_proof_item)
                            view?.getGlobalVisibleRect(bounds)
                        }
                        list.add(BaseThumbViewInfo(null, url, bounds))
                    }
                }
                // setCurrentIndex takes the tapped adapter position. This matches the preview list
                // index because the placeholder can only sit last.
                builder
                    .setData(list)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }

            override fun onAddClick(
                adapter: UploadProofAdapter?,
                position: Int,
                item: Pair<String, Boolean>
            ) {
                // Reachable only through the placeholder tile, which exists only while fewer than
                // maxImageCount photos are held.
                openImagePicker()
            }
        })
        // The list is stored on the view model before the rebuild, because refreshSkuSection and
        // initSkuList read it from there.
        viewModel.mallRequest.returnList.observe(this) { result ->
            dismissDialog()
            viewModel.requestDetail = result
            refreshSkuSection()
        }
        viewModel.mallRequest.returnListError.observe(this) { result ->
            dismissDialog()
            toastShow(result)
        }
        // Caches the reasons so later taps skip the fetch, then opens the dialog the tap asked
        // for.
        viewModel.mallRequest.returnReason.observe(this) { result ->
            viewModel.returnReasons = result
            dismissDialog()
            showReasonDialog()
        }
        viewModel.mallRequest.returnReasonError.observe(this) { result ->
            dismissDialog()
            toastShow(result)
        }

        // Re-evaluates the submit button on each edit. A required comment enables it once
        // non-empty and disables it again when cleared.
        fillEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Starts the SKU list request behind a loading dialog; the returnList and returnListError
        // observers above dismiss it.
        loadInitialData()
    }

    /**
     * Position of the chosen reason, -1 until one is picked. It re-highlights the choice when the
     * dialog is reopened.
     */
    private var selectedReasonIndex = -1
    /**
     * The open reason dialog, or null. showReasonDialog builds a new one on every call and
     * dismissReasonDialog clears it.
     */
    private var dialog: Dialog? = null
    //退货原因列表弹框
    private fun showReasonDialog() {
        if (viewModel.returnReasons != null) {
            dialog = Dialog(this, R.style.dialog)
            val inflate =
                LayoutInflater.from(applicationContext).inflate(R.layout.pop_reason_comm, null)
            dialog!!.setContentView(inflate)
            dialog?.let { dialog ->
                inflate.findViewById<View>(R.id.iv_close_reason)
                    .setTriggerClick(0) {
                        dismissReasonDialog()
                    }

                //退货原因列表
                val rcReason = inflate.findViewById<RecyclerView>(R.id.rv_reason_common)
                val lm = LinearLayoutManager(applicationContext)
                rcReason.layoutManager = lm

                // Copies the cached reasons into a new mutable list, so the adapter works on its
                // own list rather than the cache.
                val reasons = viewModel.returnReasons!!.orEmpty().toMutableList()
                val reasonAdapter = ReturnReasonAdapter(reasons)
                reasonAdapter.setSelectedPosition(selectedReasonIndex)
                rcReason.adapter = reasonAdapter
                // Picking a reason shows its name, sets the comment rule, refreshes the button,
                // remembers the index and closes the dialog. For example, needDetail "0" makes the
                // tag true and the label use the required string, and submit stays disabled until
                // the comment is non-empty. Any other value makes the comment optional.
                reasonAdapter.setItemClickTrigger(0) { adapter, view, position ->
                    val item = adapter.getItem(position) as ReturnReasonBean
                    rightDetail3Text.text = item.name
                    //是否需要填写其他说明
                    var boolean = item.needDetail == "0"
                    fillEditText.tag = boolean
                    leftDetail4Text.text = getString(if (boolean) R.string.str_other_comment_requied
                    else R.string.str_other_comment_optional)
                    refreshSubmitState()
                    selectedReasonIndex = position

                    dismissReasonDialog()
                }

                // Sizes the dialog to the full screen width and a fixed dp425 height, anchored at
                // the bottom with the slide style. The window attributes are applied after show(),
                // and the decor padding is cleared so the content spans edge to edge.
                val params: ViewGroup.LayoutParams = inflate.layoutParams
                params.width = resources.displayMetrics.widthPixels
                inflate.layoutParams = params
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.window?.setWindowAnimations(R.style.BottomInAndOutStyle)
                dialog.show()
                dialog.window?.let { dialogWindow ->
                    dialogWindow.decorView.setPadding(0, 0, 0, 0)
                    dialogWindow.attributes.also { lp ->
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.height = resources.getDimension(R.dimen.dp425).toInt()
                    }.let { lp ->
                        dialogWindow.attributes = lp
                        dialogWindow.decorView.minimumWidth = resources.displayMetrics.widthPixels
                    }
                }
            }
        }
    }
    /**
     * Marks one row as selected by comparing its index with each holder's layout position; the
     * initial -1 matches no row.
     */
    inner class ReturnReasonAdapter(data: MutableList<ReturnReasonBean>?) :
        BaseQuickAdapter<ReturnReasonBean, BaseViewHolder>(R.layout.item_reason_common, data) {
        private var selectedPosition = -1
        /**
         * The selected row gets c_FD6906 text and the selected icon; every other row gets c_333333
         * text and the unselected icon.
         */
        override fun convert(helper: BaseViewHolder, item: ReturnReasonBean) {
            helper.setText(R.id.tv_reason_item, item?.name)
                .setTextColor(
                    R.id.tv_reason_item,
                    ContextCompatUtils.getColor(
                        if (selectedPosition == helper.layoutPosition) {
                            R.color.c_FD6906
                        } else {
                            R.color.c_333333
                        }
                    )
                )
                .setImageResource(
                    R.id.iv,
                    if (selectedPosition == helper.layoutPosition) {
                        R.mipmap.icon_apply_reson_selected
                    } else {
                        R.mipmap.icon_apply_reson_unselect
                    }
                )
        }

        /**
         * Rebinds every row so the highlight follows the new index.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Fetches the returnable SKUs for viewModel.orderId behind a loading dialog; the result comes
     * back through the returnList observer.
     */
    private fun loadInitialData() {
        showDialog()
        viewModel.mallRequest.fetchReturnList(viewModel.orderId)
    }

    /**
     * Skips building when the stored list is null, so the SKU section simply stays empty.
     */
    private fun refreshSkuSection() {
        if (viewModel.requestDetail != null) {
            initSkuList()
        }
    }

    /**
     * Created in initSkuList once the SKU list arrives. Submit reads the per-SKU counts from it
     * and does nothing while it is null.
     */
    private var skuAdapter: MallReturnSkuAdapter? = null
    private fun initSkuList() {
        // Turning off change animations stops a row from flashing each time its quantity changes
        // and it is rebound.
        skuRecyclerView.layoutManager = LinearLayoutManager(this)
        (skuRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        skuAdapter = MallReturnSkuAdapter(viewModel.requestDetail?.toMutableList<MallRequestReturnBean?>() ?: mutableListOf())
        skuRecyclerView.adapter = skuAdapter
        // On every quantity change the adapter reports back. The count is stored on
        // viewModel.amount for the submit check, and both summary texts are refreshed.
        skuAdapter?.setAmountChangeListener(object : MallReturnSkuAdapter.OnAmountChangeListener {
            override fun onAmountChanged(data: MallReturnSkuAdapter) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.amount = data.getAmount()
                rightDetail1Text.text =
                    viewModel.amount.toString() + getString(R.string.str_jian_bill)
                rightDetail2Text.text = data.getTotalPrice().formatMoneyString(false)
            }
        }
        })
    }

    /**
     * Sets the summary texts to the view model's current amount and a zero price, then builds a
     * three-column proof grid holding only the add placeholder.
     */
    fun initDefaultState() {
        rightDetail1Text.text = viewModel.amount.toString() + getString(R.string.str_jian_bill)
        rightDetail2Text.text = 0.0.formatMoneyString(false)
        proofRecyclerView.layoutManager = GridLayoutManager(applicationContext, 3)
        imageList = mutableListOf(Pair("", true))
        proofAdapter = UploadProofAdapter(imageList)
        proofRecyclerView.adapter = proofAdapter
    }

    /**
     * Each pair is (file path, isPlaceholder). The list holds up to maxImageCount real paths and,
     * while below that, one placeholder ("", true) kept at the end as the add tile.
     */
    private var imageList: MutableList<Pair<String, Boolean>>? = null
    /**
     * Timestamp-based camera file name, carried across recreation via onSaveInstanceState.
     */
    private var currentImageName: String? = null
    /**
     * Cap on proof photos, shared by the picker limit, the compression loop and the delete logic.
     */
    private val maxImageCount = 3
    private var imagePopup: ChooseImagePopwindow? = null
    private var proofAdapter: UploadProofAdapter? = null
    /**
     * The popup is built once and reused. Type 1 opens the gallery flow; type 2 opens the camera
     * under a fresh timestamp name. The popup is not shown again while it is already visible.
     */
    private fun openImagePicker() {
        if (imagePopup == null) {
            imagePopup = ChooseImagePopwindow(this) { type ->
                when (type) {
                    1 -> pickImages()
                    2 -> {
                        currentImageName = System.currentTimeMillis().toString()
                        SetImgUtil.takePhoto(this, currentImageName)
                    }
                }
            }
        }
        if (imagePopup != null && !imagePopup!!.isShowing()) {
            imagePopup!!.showPopupWindow()
        }
    }

    private fun pickImages() {
        PermissionUtils.getInstance().requestPermissionsWithAuthority(
            this,
            getString(R.string.authority_tips_camera),
            object : PermissionUtils.OnPermissionSuccessListener {
                override fun onGranted() {
                    // The limit is the number of free slots: with [a, +] it is 3 - 1 = 2. Zero or
                    // less opens nothing. The picker's result comes back to onActivityResult under
                    // 0x101.
                    val limitSize = maxImageCount - getUploadedCount(imageList)
                    if (limitSize < 1) {
                        return
                    }
                    ARouter.getInstance().build("/my/activities/ChoiceMulitePicActiviy")
                        .withInt("limitSize", limitSize)
                        .withBoolean("isSingleChoice", false)
                        .navigation(this@MallRequestReturnActivity, 0x101)
                }
            },
            *PermissionResolveManager.getRwCameraPermissions()
        )
    }

    /**
     * Counts real photos by leaving out a trailing placeholder: [a, +] gives 1, [a, b, c] gives 3,
     * and null or empty gives 0.
     */
    fun getUploadedCount(list: List<Pair<String, Boolean>>?): Int {
        if (list?.isNotEmpty() == true) {
            return if (list.last().second) {
                list.size - 1
            } else {
                list.size
            }
        }
        return 0
    }

    /**
     * Only RESULT_OK is handled. The 0x101 branch collects the chosen paths and ignores an empty
     * list; the 161 branch rebuilds the camera file path from currentImageName. Both pass their
     * paths to uploadImages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                0x101 -> data?.getParcelableArrayListExtra<PictureInfo>("pictures")
                    ?.let { list ->
                        if (list.size > 0) {
                            val filePathList = ArrayList<String>()
                            list.forEach {
                                filePathList.add(it.path)
                            }
                            uploadImages(filePathList)
                        }
                    }
                161 -> {
                    val path = SetImgUtil.getPhotoFile(
                        this@MallRequestReturnActivity,
                        currentImageName
                    ).absolutePath
                    val pathList = ArrayList<String>()
                    pathList.add(path)
                    uploadImages(pathList)
                }
            }
        }
    }

    /**
     * Compresses each file with Luban on the IO dispatcher and appends the compressed path to
     * imageList back on the main thread. No network call is made here; the paths go out later with
     * the submit.
     */
    private fun uploadImages(imgList: ArrayList<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showDialog()
            imgList.forEach { path ->
                val newPath: String = withContext(Dispatchers.IO) {
                    Luban.with(BaseApplication.getAppContext())
                        .load(path)
                        .ignoreBy(1000)
                        .get(path).absolutePath
                }
                // For each image the trailing placeholder is dropped, the photo appended and the
                // placeholder re-added while below the cap. [a, +] plus b gives [a, b] then [a, b,
                // +]; adding c then leaves [a, b, c] with no placeholder.
                imageList?.takeIf {
                    it.size > 0
                }?.let {
                    // 先去掉最后的上传图，再添加新路径
                    if (it.last().second) {
                        it.removeAt(it.size - 1)
                    }
                    it.add(Pair(newPath, false))
                }
                if (imageList!!.size < maxImageCount) {
                    imageList?.add(Pair("", true))
                }
            }
            if (imageList != null && proofAdapter != null) {
                // The grid is rebound once after the whole batch instead of once per image.
                proofAdapter!!.replaceData(imageList!!)
            }
            // Scrolls to the last tile so the newest photo, or the add tile, is visible.
            proofRecyclerView.scrollToPosition(proofAdapter!!.itemCount - 1)
            dismissDialog()
        }
    }

    /**
     * Both dismisses and cancels, then drops the reference so the next showReasonDialog builds a
     * fresh dialog.
     */
    private fun dismissReasonDialog() {
        dialog?.let {
            it.dismiss()
            it.cancel()
        }
        dialog = null
    }

    /**
     * Checks run in order: a reason is chosen, any required comment is non-empty, and the coupon
     * checkbox is ticked. The first failing check disables the button.
     */
    private fun refreshSubmitState() {
        if (rightDetail3Text.text.isNullOrEmpty()) {
            submitButton.isEnabled = false
            return
        }
        // The cast relies on the tag set by the reason click. It is reached only after a reason
        // was chosen, because the empty-text check above returns first.
        val tag = fillEditText.tag as Boolean
        if (tag && (fillEditText.text == null || fillEditText.text.isEmpty())
        ) {
            submitButton.isEnabled = false
            return
        }

        if (!couponTipTimeChecked()) {
            submitButton.isEnabled = false
            return
        }

        submitButton.isEnabled = true
    }

    /**
     * Submission needs this checkbox ticked; its change listener calls refreshSubmitState.
     */
    private fun couponTipTimeChecked(): Boolean {
        return couponTipCheckBox.isChecked
    }

}
