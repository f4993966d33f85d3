/*
 * Shows a bottom popup where the user picks one value per product attribute group, sets a quantity
 * and taps add-to-cart or buy-now; a second state offers go-shopping or go-settle buttons. A tap
 * on a value in MallDetailSpecAdapter goes to selectAttr, which updates selectedAttrs.
 * SkuHelper.fillAvailableAttrs then refills availableAttrs, the adapter's stock and selected flags
 * are rewritten, and the joined selection is matched against skuMap before OnSelectSpecListener is
 * told the result. selectedAttrs, availableAttrs and skuKeyBuilder are shared by the tap path and
 * initDefaultSelection. Call setSpecList before initDefaultSelection, because with an empty spec
 * list the default marking is skipped.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallDetailSpecAdapter
import com.valvodex.mall.utils.SkuHelper
import com.valvodex.mall.utils.SkuUtils
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.valvodex.model.mall.ProductDetailBean
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class MallDetailSpecPopWindow(context: Context) : BasePopupWindow(
    context
), View.OnClickListener {
    private var tvSpecTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var llTwoBtn: LinearLayout? = null
    private var tvAddCart: RoundTextView? = null
    private var tvBuyNow: RoundTextView? = null
    private var tvSureAdd: TextView? = null
    private var tvSureBuy: TextView? = null
    private var tvAddCartSuccess: TextView? = null
    private var llTwoBtnSuccess: LinearLayout? = null
    private var tvGoShopping: RoundTextView? = null
    private var tvGoSettle: RoundTextView? = null
    private var cartNumView: CartNumView? = null
    private var llNum : LinearLayout? = null
    private var specAdapter: MallDetailSpecAdapter? = null
    /**
     * Attribute groups from setSpecList. The adapter holds a separate list built from the same
     * bean objects, so flag changes made here also show in the adapter.
     */
    private var specList: List<MallCategoryAttrsBean>? = ArrayList()
    /**
     * Built in initDefaultSelection. It is looked up with the selected values joined by ";".
     */
    private var skuMap: Map<String, ProductDetailBean.SkuListDTO>? = null
    /**
     * Its value lists are scanned for entries that are also skuMap keys. Its entry count is
     * compared with the number of selected values in isSkuAvailable.
     */
    private var attrSalesMap: Map<String, List<String>>? = HashMap()
    /**
     * Set only from an in-stock default or a full match. It may be null when a button is tapped.
     */
    private var selectedSku: ProductDetailBean.SkuListDTO? = null
    private var selectSpecListener: OnSelectSpecListener? = null
    private var btnClickListener: OnBtnClickListener? = null
    private var addCartSuccessListener:OnAddCartSuccessListener? = null

    /**
     * Upper bound for the quantity. With the default of 1, the plus button does nothing until
     * setLimitNum raises it.
     */
    private var limitNum = 1

    // 按类型存储已选属性值，如 {0: "4GB+128GB", 1: "Black"}
    private val selectedAttrs = HashMap<Int, String>()

    // 存储每个类型剩余的可选属性值
    private val availableAttrs = SimpleArrayMap<Int, List<String>>()

    // 复用 skuKey 拼接
    private val skuKeyBuilder = StringBuilder()

    /**
     * Starts with an empty spec list, so until setSpecList is called the adapter shows nothing.
     */
    private fun initSpecAdapter() {
        specList = ArrayList()
        specAdapter = MallDetailSpecAdapter(specList?.toMutableList()).setOnTabSelectedListener(object : MallDetailSpecAdapter.OnTabSelectedListener {
            override fun onTabSelected(outPosition: Int, inPosition: Int, attrsType: String, value: String) {
            specAdapter?.data?.let { data ->
                if (data[outPosition]!!.attrsContent[inPosition].isHasStock) {
                    selectAttr(outPosition, value)
                    // Must run after selectAttr so that availableAttrs reflects the new selection.
                    // The returned key drives the tip message further down.
                    val skuKey = SkuHelper.fillAvailableAttrs(specList, selectedAttrs, skuKeyBuilder, skuMap, availableAttrs)
                    data.forEachIndexed { index, bean ->
                        if (bean == null) return@forEachIndexed
                        bean.attrsContent?.forEachIndexed { position1, attrBean ->
                            availableAttrs[index]?.let { available ->
                                if (available.isNotEmpty()) {
                                    // An empty or missing available list leaves the stock flags of
                                    // that group as they were.
                                    attrBean.isHasStock = available.contains(attrBean.attrsName)
                                }
                            }
                            // Only the tapped group changes its selection, and it toggles. Example
                            // with group values [A, B] and A selected: tapping A clears both;
                            // tapping B sets A false and B true.
                            if (outPosition == index) {
                                attrBean.isSelected = if (attrBean.isSelected) {
                                    if (inPosition == position1) {
                                        !attrBean.isSelected
                                    } else {
                                        false
                                    }
                                } else {
                                    inPosition == position1
                                }
                            }
                        }
                    }

                    // 重新调用adpater更新UI,更新所有item(当前item可能要更新各个有库存和无库存的颜色或选中状态)
                    specAdapter?.setList(data)

                    // 根据已选择属性列表，匹配对应SKU
                    val stringList = ArrayList<String>()
                    if (selectedAttrs.size > 0) {
                        for ((_, value1) in selectedAttrs) {
                            stringList.add(value1)
                        }
                        // Example: {0: "4GB+128GB", 1: "Black"} gives "4GB+128GB;Black", joined in
                        // the map's iteration order.
                        var skuKey1 = TextUtils.join(";", stringList)
                        // Needs an exact skuMap key and a selection count equal to attrSalesMap's
                        // size. Otherwise selectedSku keeps its previous value.
                        if (isSkuAvailable(skuKey1, stringList)) {
                            selectedSku = skuMap!![skuKey1]
                            selectSpecListener?.onSpecSelected(selectedSku)
                        }
                    }

                    if (!TextUtils.isEmpty(skuKey)) {
                        var tipText = ""
                        var skuName = ""
                        var skuValueEntity: List<String>? = attrSalesMap?.get(skuKey)
                        // When several listed entries are skuMap keys, the last one wins. Only
                        // emptiness is tested afterwards.
                        skuValueEntity?.forEach {
                            if (skuMap != null && skuMap!!.containsKey(it)) {
                                skuName = it
                            }
                        }
                        if (TextUtils.isEmpty(skuName)) {
                            tipText = ContextCompatUtils.getString(R.string.select_sku_not_stock)
                            selectSpecListener?.onSpecError(tipText)
                        } else {
                            tipText = String.format(ContextCompatUtils.getString(R.string.select_sku_name), skuKey)
                            selectSpecListener?.onSpecError(tipText)
                        }
                    } else {
                        // An empty tip is how the listener learns that there is no problem to
                        // show.
                        selectSpecListener?.onSpecError("")
                    }
                }
            }
        }
        })
        recyclerView?.adapter = specAdapter
    }

    /**
     * 处理当前SKU属性点击
     * @param position 当前所属类型属性组 position
     * @param title 具体属性内容
     */
    fun selectAttr(position: Int, title: String) {
        // selectedAttrs holds at most one value per group index.
        val skuName = selectedAttrs[position]
        if (!TextUtils.isEmpty(skuName)) {
            // Tapping the value that is already chosen deselects that group.
            if (skuName == title) {
                selectedAttrs.remove(position)
            } else {
                selectedAttrs[position] = title
            }
        } else {
            val currentSkuNames = availableAttrs[position]
            // If the group had a known list of remaining values and this one is not in it, the
            // whole earlier selection is dropped and only this value is kept. availableAttrs still
            // holds the state from before this tap here.
            if (currentSkuNames != null && !currentSkuNames.contains(title)) {
                selectedAttrs.clear()
            }
            selectedAttrs[position] = title
        }
    }

    /**
     * Stores the map as given, without copying it.
     */
    fun setAttrSalesMap(attrSalesMap: Map<String, List<String>>?): MallDetailSpecPopWindow {
        this.attrSalesMap = attrSalesMap
        return this
    }

    fun setSpecList(list: ArrayList<MallCategoryAttrsBean>): MallDetailSpecPopWindow {
        this.specList = list
        // The adapter gets a new list of the same beans, so later flag changes on specList beans
        // also appear in the adapter.
        specAdapter?.setList(list.toMutableList())
        return this
    }

    fun setBuyNum(num: Int) {
        cartNumView?.setNumText(num)
    }

    fun setLimitNum(limitNum: Int):MallDetailSpecPopWindow {
        this.limitNum = limitNum
        // Keeps CartNumView's own bounds at 1..limitNum in step with the check in onAdd.
        cartNumView?.setNumLimit(1, limitNum)
        return this
    }

    fun setAddCartSuccessListener(onListener:OnAddCartSuccessListener):MallDetailSpecPopWindow{
        this.addCartSuccessListener = onListener
        return this
    }

    fun setBtnClickListener(onListener: OnBtnClickListener):MallDetailSpecPopWindow {
        this.btnClickListener = onListener
        return this
    }

    fun setSelectSpecListener(onListener: OnSelectSpecListener):MallDetailSpecPopWindow {
        this.selectSpecListener = onListener
        return this
    }

    /**
     * Rebuilds skuMap before the empty check, so an empty or null list leaves skuMap built from
     * nothing and no default selected.
     */
    fun initDefaultSelection(skuList: List<ProductDetailBean.SkuListDTO>?, defaultSelectBean: ProductDetailBean.SkuListDTO?):
            MallDetailSpecPopWindow {
        this.skuMap = SkuUtils.buildSkuMap(skuList)
        if (skuList == null || skuList.isEmpty()) {
            return this
        }
        // An out-of-stock default is not kept as selectedSku, but its attribute values are still
        // marked selected below.
        if ((defaultSelectBean?.stock ?: 0) > 0) {
            this.selectedSku = defaultSelectBean
        }
        val skuAttrValues = defaultSelectBean?.skuAttrValues
        if (!skuAttrValues.isNullOrEmpty()) {
            // The position of each attribute value is used as the group index, so skuAttrValues
            // must follow the order of specList. Entries from earlier selections at other indices
            // are kept.
            skuAttrValues.forEachIndexed { index, skuAttrValuesDTO ->
                selectedAttrs[index] = skuAttrValuesDTO.value
            }
        }
        if (selectedAttrs.size > 0) {
            // Without spec groups there is nothing to mark, so the selection is stored but not
            // shown.
            if (specList == null || specList!!.isEmpty()) {
                return this
            }
            SkuHelper.fillAvailableAttrs(specList, selectedAttrs, skuKeyBuilder, skuMap, availableAttrs)
            specList!!.forEachIndexed { index, bean ->
                val attrsContentList = bean.attrsContent
                val skuValueList = availableAttrs[index]
                attrsContentList!!.forEach { attrBean ->
                    // 判断是否具有库存属性
                    if (skuValueList != null && skuValueList.isNotEmpty()) {
                        attrBean.isHasStock = skuValueList.contains(attrBean.attrsName)
                    }
                    if (skuAttrValues != null) {
                        // Reads skuAttrValues at each group index, so it needs at least as many
                        // entries as specList has groups.
                        attrBean.isSelected = skuAttrValues[index].value == attrBean.attrsName
                    }
                }
            }
        }
        return this
    }

    init {
        // The content view is built once, during construction, so every view field is set before
        // any setter can be called.
        setContentView(onCreateContentView())
    }

    private fun onCreateContentView(): View {
        this.setShowAnimation(null)
        this.setDismissAnimation(null)
        setOutSideDismiss(true)

        val contentView = createPopupById(R.layout.popwindow_mall_detail_spec)
        tvSpecTitle = contentView.findViewById(R.id.tv_spec_tit)
        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)
        recyclerView = contentView.findViewById(R.id.rv)
        llTwoBtn = contentView.findViewById(R.id.ll_2_btn)
        tvAddCart = contentView.findViewById(R.id.tv_add_cart)
        tvBuyNow = contentView.findViewById(R.id.tv_buy_now)
        tvSureAdd = contentView.findViewById(R.id.tv_sure_add)
        tvSureBuy = contentView.findViewById(R.id.tv_sure_buy)
        tvAddCartSuccess = contentView.findViewById(R.id.tv_add_cart_success)
        llTwoBtnSuccess = contentView.findViewById(R.id.ll_2_btn_success)
        tvGoShopping = contentView.findViewById(R.id.tv_go_shopping)
        tvGoSettle = contentView.findViewById(R.id.tv_go_settle)
        cartNumView = contentView.findViewById(R.id.cnv_num)
        llNum = contentView.findViewById(R.id.ll_num)
        // Needs recyclerView to have been found first, since the adapter is attached to it.
        initSpecAdapter()
        // Routes the close, both action pairs and both success buttons to onClick.
        setViewClickListener(
            this,
            ivClose,
            tvAddCart,
            tvBuyNow,
            tvSureAdd,
            tvSureBuy,
            tvGoShopping,
            tvGoSettle
        )
        // The popup opens in selection mode. setSuccessState(true) switches it to the post-add
        // state.
        setSuccessState(false)
        cartNumView?.setCalculateListener(object: CartNumView.OnCalculateClickListener{
            override fun onAdd() {
                // A missing view counts as 1. Presses at or above limitNum are ignored.
                if((cartNumView?.getNumber() ?: 1) < limitNum){
                    cartNumView?.setNumAddOne()
                }
            }

            override fun onLess() {
                // The quantity never goes below 1.
                if(cartNumView?.getNumber() == 1){
                    return
                }
                cartNumView?.setNumLessOne()
            }
        })
        return contentView!!
    }

    /**
     * @param type 按钮模式
     * @return 模式切换
     */
    fun setButtonsType(type: Int): MallDetailSpecPopWindow {
        // Any other value leaves all three button areas as they are.
        if (type == TYPE_NORMAL) {
            llTwoBtn?.visibility = View.VISIBLE
            tvSureAdd?.visibility = View.GONE
            tvSureBuy?.visibility = View.GONE
        } else if (type == TYPE_SURE_ADD) {
            llTwoBtn?.visibility = View.GONE
            tvSureAdd?.visibility = View.VISIBLE
            tvSureBuy?.visibility = View.GONE
        } else if (type == TYPE_SURE_BUY) {
            llTwoBtn?.visibility = View.GONE
            tvSureAdd?.visibility = View.GONE
            tvSureBuy?.visibility = View.VISIBLE
        }
        return this
    }

    override fun onCreateDismissAnimation(): Animation? {
        // The slide-out animation is loaded from the application context rather than the popup's
        // context.
        return AnimationUtils.loadAnimation(
            BaseApplication.getAppContext(),
            R.anim.slide_out_bottom
        )
    }

    override fun onCreateShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(
            BaseApplication.getAppContext(),
            R.anim.slide_in_bottom
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> dismiss()
            // Both button pairs report the same two types, so the listener cannot tell which pair
            // was tapped. The quantity falls back to 1 if the view is absent.
            R.id.tv_add_cart ->  btnClickListener?.onBtnClick(TYPE_ADD_CART, selectedSku, cartNumView?.getNumber() ?: 1)
            R.id.tv_buy_now -> btnClickListener?.onBtnClick(TYPE_BUY_NOW, selectedSku, cartNumView?.getNumber() ?: 1)
            R.id.tv_sure_add -> btnClickListener?.onBtnClick(TYPE_ADD_CART, selectedSku, cartNumView?.getNumber() ?: 1)
            R.id.tv_sure_buy -> btnClickListener?.onBtnClick(TYPE_BUY_NOW, selectedSku, cartNumView?.getNumber() ?: 1)
            R.id.tv_go_shopping ->{
                // The listener is notified before dismiss() runs.
                addCartSuccessListener?.onGoShopping()
                dismiss()
            }
            R.id.tv_go_settle ->{
                // As with go-shopping, the listener runs before the popup is dismissed.
                addCartSuccessListener?.onGoSettle()
                dismiss()
            }
        }
    }

    private fun isSkuAvailable(skuKey: String, skuValues: ArrayList<String>): Boolean {
        return skuMap != null
                && skuMap!!.containsKey(skuKey)
                && (attrSalesMap != null && attrSalesMap!!.size == skuValues.size)
    }

    /**
     * onSpecError receives either a tip text or "" when there is nothing to report. onSpecSelected
     * fires only on a full SKU match.
     */
    interface OnSelectSpecListener {
        fun onSpecError(errorTip: String)
        fun onSpecSelected(skuBean: ProductDetailBean.SkuListDTO?)
    }

    interface OnBtnClickListener {
        /**
         * 有两种点击操作：
         * 加入购物车按钮点击,触发点击后检查当前的属性选择是否有效,比如当前选择了3个属性,SKU列表中没有对应的SKU,此时点击应该提示属性是否有效
         * 加入购物车成功
         * @param btnType 两种控制状态 added, bought
         * @param skuBean added 加入购物车时提供当前选择的的SKU
         */
        fun onBtnClick(btnType: Int, skuBean: ProductDetailBean.SkuListDTO?, buyNum: Int)
    }

    /**
     * Used only by the buttons shown in the success state.
     */
    interface OnAddCartSuccessListener{
        fun onGoShopping()
        fun onGoSettle()
    }

    fun setSuccessState(isSuccess:Boolean):MallDetailSpecPopWindow {
        llTwoBtnSuccess?.visibility = if (isSuccess) View.VISIBLE else View.GONE
        tvAddCartSuccess?.visibility = if (isSuccess) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the space of the title, list and quantity row, so the
        // popup keeps its height.
        tvSpecTitle?.visibility = if (isSuccess) View.INVISIBLE else View.VISIBLE
        recyclerView?.visibility = if(isSuccess) View.INVISIBLE else View.VISIBLE
        llNum?.visibility = if (isSuccess) View.INVISIBLE else View.VISIBLE
        return this
    }

    companion object{
        /**
         * Values 0 to 2 are button layouts for setButtonsType. Values 3 and 4 are the btnType
         * values passed to onBtnClick.
         */
        val TYPE_NORMAL = 0
        val TYPE_SURE_ADD = 1
        val TYPE_SURE_BUY = 2
        val TYPE_ADD_CART = 3
        val TYPE_BUY_NOW = 4
    }
}
