/*
 * Shows a bottom sheet for choosing a flash-sale product's spec values and quantity, then reports
 * add-to-cart or buy-now taps with the chosen SKU. Callers configure it through chained setters:
 * setSpecList supplies the attribute groups, setSpecData builds the SKU lookup and preselects a
 * default, and setAttrSalesMap and setLimitNum add candidate keys and the quantity cap. A tap on a
 * spec value runs selectAttr and then SkuHelper.fillAvailableAttrs, which refills
 * availableValuesMap; stock and selection flags are then rewritten and the list is redrawn. When
 * the joined selection matches a SKU key, OnSelectSpecListener receives that SKU. Button taps pass
 * selectedSku and the counter value to OnBtnClickListener, and showSuccessLayout swaps in the
 * after-add buttons.
 */
package com.valvodex.mall.view.widget

import android.annotation.SuppressLint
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

class MallSecKillSpecPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var titleText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var twoBtnLayout: LinearLayout? = null
    private var sureAddText: TextView? = null
    private var sureBuyText: TextView? = null
    private var addCartBtn: RoundTextView? = null
    private var buyNowBtn: RoundTextView? = null
    private var successLayout: LinearLayout? = null
    private var goShoppingBtn: RoundTextView? = null
    private var goSettleBtn: RoundTextView? = null
    private var addCartSuccessText: TextView? = null
    private var cartNumView: CartNumView? = null
    private var numLayout: LinearLayout? = null

    private var specAdapter: MallDetailSpecAdapter? = null

    /**
     * Replaced by setSpecList; the adapter holds its own list copy, but the bean objects inside
     * are shared with this list.
     */
    private var specList = ArrayList<MallCategoryAttrsBean>()
    /**
     * Built by SkuUtils.buildSkuMap in setSpecData; looked up with the selected values joined by
     * ";".
     */
    private var skuListMap: Map<String, ProductDetailBean.SkuListDTO>? = null
    /**
     * Maps the key returned by fillAvailableAttrs to candidate SKU keys; it is read only to choose
     * the prompt message and in checkSkuKeyValid's size check.
     */
    private var attrSalesMap: Map<String, List<String>>? = HashMap()
    /**
     * Passed as-is to the button listener, so it is null until a default with stock is set or a
     * selection matches a key.
     */
    private var selectedSku: ProductDetailBean.SkuListDTO? = null
    private var selectSpecListener: OnSelectSpecListener? = null
    private var btnClickListener: OnBtnClickListener? = null
    private var addCartSuccessListener: OnAddCartSuccessListener? = null
    /**
     * Upper bound for the + button; with the default of 1 the counter cannot rise until
     * setLimitNum is called.
     */
    private var limitNum = 1

    /**
     * 规格按钮选中列表
     */
    private val selectedValues = HashMap<Int, String>()

    /**
     * 可用规格值表
     */
    private val availableValuesMap = SimpleArrayMap<Int, List<String>>()

    /**
     * onSkuChanged fires only when the joined selection passes checkSkuKeyValid.
     */
    interface OnSelectSpecListener {
        /**
         * sku数据更改监听
         */
        fun onSkuChanged(skuBean: ProductDetailBean.SkuListDTO?)

        // Receives the out-of-stock text, the formatted select_sku_name text, or an empty string
        // when there is nothing to prompt.
        fun onMessage(message: String?)
    }

    /**
     * btnType is TYPE_ADD_CART_BTN or TYPE_BUY_NOW_BTN, and buyNum is the counter value, or 1 when
     * the counter view is missing.
     */
    interface OnBtnClickListener {
        /**
         * 按钮点击监听
         */
        fun onBtnClick(btnType: Int, skuBean: ProductDetailBean.SkuListDTO?, buyNum: Int)
    }

    /**
     * 添加购物车成功后，去购物车和去立即购买按钮的回调
     */
    interface OnAddCartSuccessListener {
        /**
         * 去购物车
         */
        fun onGoShopping()

        /**
         * 去立即购买
         */
        fun onGoSettle()
    }

    /**
     * Reused scratch buffer that is handed to SkuHelper.fillAvailableAttrs on each call and not
     * read anywhere else in this class.
     */
    private val skuKeyBuilder = StringBuilder()

    /**
     * True only when the key exists in skuListMap and attrSalesMap has as many entries as there
     * are selected values. Example: with "Red;L" in skuListMap, two selected values and an
     * attrSalesMap of size 2, the result is true.
     */
    private fun checkSkuKeyValid(key: String, keyList: ArrayList<String>): Boolean {
        if (skuListMap != null // skuListMap 存在
            && skuListMap!!.containsKey(key) // key 存在
            && attrSalesMap != null
            && attrSalesMap!!.size == keyList.size
        ) { // attrSalesMap 存在
            return true
        }
        return false
    }

    /**
     * The property initializers above run before this block, so specList and the maps already
     * exist when initAdapter is called from here.
     */
    init {
        setContentView(onCreateContentView())
    }

    private fun onCreateContentView(): View {
        setShowAnimation(null)
        setDismissAnimation(null)
        setOutSideDismiss(true)
        val v = createPopupById(R.layout.popwindow_mall_seckill_spec)
        titleText = v.findViewById(R.id.tv_spec_tit)
        val close = v.findViewById<ImageView>(R.id.iv_close)
        recyclerView = v.findViewById(R.id.rv)
        twoBtnLayout = v.findViewById<LinearLayout>(R.id.ll_2_btn)
        addCartBtn = v.findViewById(R.id.tv_add_cart)
        buyNowBtn = v.findViewById(R.id.tv_buy_now)
        sureAddText = v.findViewById(R.id.tv_sure_add)
        sureBuyText = v.findViewById(R.id.tv_sure_buy)
        addCartSuccessText =
            v.findViewById(R.id.tv_add_cart_success)
        successLayout = v.findViewById(R.id.ll_2_btn_success)
        goShoppingBtn = v.findViewById(R.id.tv_go_shopping)
        goSettleBtn = v.findViewById(R.id.tv_go_settle)
        cartNumView = v.findViewById(R.id.cnv_num)
        numLayout = v.findViewById(R.id.ll_num)
        // Must run after the view lookups because it attaches the adapter to recyclerView.
        initAdapter()
        // One handler serves the close button and all six action buttons; onClick dispatches on
        // the view id.
        setViewClickListener(this, close, addCartBtn, buyNowBtn, sureAddText, sureBuyText, goShoppingBtn, goSettleBtn)
        // Opens in selection mode: the success buttons are hidden and the title, list and counter
        // are shown.
        showSuccessLayout(false)
        cartNumView?.setCalculateListener(object : CartNumView.OnCalculateClickListener {
            override fun onAdd() {
                // Increments only while the current number is below limitNum. With limitNum 3 the
                // counter goes 1→2→3, and later taps are ignored.
                if ((cartNumView?.getNumber() ?: 1) <limitNum)
                    cartNumView?.setNumAddOne()
            }

            override fun onLess() {
                // Keeps the quantity from dropping below 1.
                if (cartNumView?.getNumber()==1) {
                    return
                }
                cartNumView?.setNumLessOne()
            }
        })
        return v
    }


    private fun initAdapter() {
        // Starts empty; the adapter gets a separate mutable copy, so setSpecList must call setList
        // to refresh what is shown.
        specList = ArrayList<MallCategoryAttrsBean>()
        specAdapter = MallDetailSpecAdapter(specList.toMutableList())
            .setOnTabSelectedListener(object : MallDetailSpecAdapter.OnTabSelectedListener {
                override fun onTabSelected(
                    outPosition: Int,
                    inPosition: Int,
                    attrsType: String,
                    attrsContent: String
                ) {
                    // `it` is the adapter's list. After setSpecList its beans are the same objects
                    // as in specList, so flags written here are the ones SkuHelper later reads
                    // through specList.
                    specAdapter?.data?.let {
                        val data = it.get(outPosition)
                        // A tap on a value flagged out of stock is ignored completely: no
                        // selection, flags or callbacks change.
                        if (!data!!.attrsContent[inPosition].isHasStock!!) {
                            return
                        }
                        // Runs before fillAvailableAttrs so that availability is computed from the
                        // updated selection.
                        selectAttr(outPosition, attrsContent)
                        // 可选内容填充
                        val lastSelectSkuKey: String = SkuHelper.fillAvailableAttrs(
                            specList, selectedValues, skuKeyBuilder, skuListMap, availableValuesMap
                        )
                        for ((position, skuSpecBean) in it.withIndex()) {
                            if (skuSpecBean == null) {
                                continue
                            }
                            val skuSpecValueBeans =
                                skuSpecBean.attrsContent ?: continue

                            // 可用名称
                            val availableValues = availableValuesMap[position]
                            for (valueBean in skuSpecValueBeans) {
                                // A missing or empty availability list for a group leaves that
                                // group's previous isHasStock flags unchanged.
                                if (availableValues != null && !availableValues.isEmpty()) {
                                    // 有库存
                                    valueBean.isHasStock = availableValues.contains(valueBean.attrsName)
                                }
                            }
                            // Toggles the tapped value, so a second tap clears it, matching
                            // selectAttr's removal. The other values in the same group are
                            // deselected, so each group has at most one selection.
                            if (outPosition == position) {
                                val selected = skuSpecValueBeans[inPosition].isSelected
                                // 可点击
                                if (selected) {
                                    skuSpecValueBeans[inPosition].isSelected = !selected
                                } else {
                                    skuSpecValueBeans[inPosition].isSelected = true
                                }
                                // 取消同行所有点击
                                for (index in skuSpecValueBeans.indices) {
                                    if (inPosition != index) {
                                        skuSpecValueBeans[index].isSelected = false
                                    }
                                }
                            }
                        }

                        // Pushes the same mutated list back so the adapter redraws the stock and
                        // selection flags.
                        specAdapter?.setList(it)
                        val selectedValueList = ArrayList<String>()
                        // Joins the chosen values with ";", so "Red" and "L" give "Red;L". A new
                        // SKU is reported only when that key is valid; otherwise selectedSku keeps
                        // its previous value.
                        if (selectedValues.size > 0) {
                            for ((_, value) in selectedValues) {
                                selectedValueList.add(value)
                            }
                            val key = TextUtils.join(";", selectedValueList)
                            // sku key 存在
                            if (checkSkuKeyValid(key, selectedValueList)) {
                                selectedSku = skuListMap!![key]
                                if (selectSpecListener != null) {
                                    selectSpecListener!!.onSkuChanged(selectedSku)
                                }
                            }
                        }

                        // Looks up the candidate keys for lastSelectSkuKey. The loop keeps the
                        // last candidate that exists in skuListMap, because later matches
                        // overwrite earlier ones.
                        if (!TextUtils.isEmpty(lastSelectSkuKey)) {
                            var firstAvailableSkuKey = ""
                            if (attrSalesMap != null) {
                                val lastSelectSkuKeys: List<String>? =
                                    attrSalesMap!![lastSelectSkuKey]
                                if (lastSelectSkuKeys != null) {
                                    for (k in lastSelectSkuKeys) {
                                        if (skuListMap != null && skuListMap!!.containsKey(k)) {
                                            firstAvailableSkuKey = k
                                        }
                                    }
                                }
                            }
                            // If no candidate exists in skuListMap, the out-of-stock text is sent;
                            // otherwise lastSelectSkuKey is formatted into the select_sku_name
                            // text.
                            if (TextUtils.isEmpty(firstAvailableSkuKey)) {
                                selectSpecListener?.onMessage(ContextCompatUtils.getString(R.string.select_sku_not_stock))
                            } else {
                                val message: String = String.format(
                                    ContextCompatUtils.getString(R.string.select_sku_name), lastSelectSkuKey
                                )
                                selectSpecListener?.onMessage(message)
                            }
                        } else {
                            // An empty string tells the listener there is no prompt to show.
                            selectSpecListener?.onMessage("")
                        }
                    }
                }
            })
        recyclerView?.setAdapter(specAdapter)
    }

    /**
     * Slides in from the bottom, loading the animation with the application context.
     */
    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.slide_in_bottom)
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.slide_out_bottom)
    }

    /**
     * The two-button row and the single confirm buttons report the same types: tv_add_cart and
     * tv_sure_add send TYPE_ADD_CART_BTN, and tv_buy_now and tv_sure_buy send TYPE_BUY_NOW_BTN.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> dismiss()
            R.id.tv_add_cart -> {
                if (btnClickListener != null) {
                    btnClickListener?.onBtnClick(TYPE_ADD_CART_BTN, selectedSku, cartNumView?.getNumber()?:1)
                }
            }
            R.id.tv_buy_now -> if (btnClickListener != null) {
                btnClickListener!!.onBtnClick(
                    TYPE_BUY_NOW_BTN, selectedSku, cartNumView?.getNumber()?:1
                )
            }
            R.id.tv_sure_add -> if (btnClickListener != null) {
                btnClickListener?.onBtnClick(TYPE_ADD_CART_BTN, selectedSku, cartNumView?.getNumber()?:1)
            }
            R.id.tv_sure_buy -> if (btnClickListener != null) {
                btnClickListener!!.onBtnClick(
                    TYPE_BUY_NOW_BTN, selectedSku, cartNumView?.getNumber()?:1
                )
            }
            // Notifies the listener if one is set, then always dismisses.
            R.id.tv_go_shopping -> {
                if (addCartSuccessListener != null) {
                    addCartSuccessListener!!.onGoShopping()
                }
                dismiss()
            }
            R.id.tv_go_settle -> {
                if (addCartSuccessListener != null) {
                    addCartSuccessListener!!.onGoSettle()
                }
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    fun setBtnClickListener(onListener: OnBtnClickListener): MallSecKillSpecPopWindow {
        btnClickListener = onListener
        return this
    }

    fun setSelectSpecListener(onListener: OnSelectSpecListener): MallSecKillSpecPopWindow {
        selectSpecListener = onListener
        return this
    }

    /**
     * The map is rebuilt before the empty check, so a null or empty list still replaces skuListMap
     * and then returns without touching the selection. selectedValues is filled from the default's
     * attribute values whether or not it has stock. Flags are applied only if setSpecList was
     * called first; spec group i is paired with attribute value i.
     */
    fun setSpecData(
        list: List<ProductDetailBean.SkuListDTO>?, defaultSelectBean: ProductDetailBean.SkuListDTO?
    ): MallSecKillSpecPopWindow {
        skuListMap = SkuUtils.buildSkuMap(list)
        if (list == null || list.isEmpty()) {
            return this
        }
        var hasSelected = false
        // Elvis binds tighter than ">", so a null default or a null stock counts as 0. Only stock
        // > 0 makes the default the selectedSku.
        if (defaultSelectBean?.getStock() ?: 0 > 0) {
            hasSelected = true
        }
        if (hasSelected) {
            selectedSku = defaultSelectBean
        }
        val skuAttrValues: List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO?>? = defaultSelectBean?.getSkuAttrValues()
        if (skuAttrValues != null && !skuAttrValues.isEmpty()) { // 如果默认显示有规格
            var index = 0
            while (index < skuAttrValues.size) {
                // Position in the default's attribute list becomes the spec group key, so
                // attribute 0 preselects group 0.
                selectedValues[index] = skuAttrValues.get(index)!!.getValue()
                index++
            }
        }
        if (selectedValues.size > 0) {
            if (!specList.isEmpty()) {
                SkuHelper.fillAvailableAttrs(specList, selectedValues, skuKeyBuilder, skuListMap, availableValuesMap)
                for (i in specList.indices) {
                    val specBean: MallCategoryAttrsBean = specList.get(i)
                    val skuSpecValueBeans: List<MallCategoryAttrsBean.AttrsBean>? =
                        specBean.attrsContent
                    val availableValues = availableValuesMap[i]
                    // skuAttrValues.get(i) below assumes the default has at least as many
                    // attribute values as there are spec groups.
                    for (valueBean in skuSpecValueBeans!!) {
                        if (availableValues != null && !availableValues.isEmpty()) {
                            valueBean.isHasStock = availableValues.contains(valueBean.attrsName)
                        }
                        if (skuAttrValues != null) {
                            // Marks exactly the value whose name equals the default's value for
                            // this group, and clears all the others.
                            valueBean.isSelected = skuAttrValues.get(i)!!.value
                                .equals(valueBean.attrsName)
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * TYPE_DEFAULT shows the two-button row, while TYPE_CART and TYPE_BUY show a single confirm
     * button. Any other value changes nothing.
     */
    fun showLayout(type: Int): MallSecKillSpecPopWindow {
        if (type == TYPE_DEFAULT) {
            twoBtnLayout?.setVisibility(View.VISIBLE)
            sureAddText?.setVisibility(View.GONE)
            sureBuyText?.setVisibility(View.GONE)
        } else if (type == TYPE_CART) {
            twoBtnLayout?.setVisibility(View.GONE)
            sureAddText?.setVisibility(View.VISIBLE)
            sureBuyText?.setVisibility(View.GONE)
        } else if (type == TYPE_BUY) {
            twoBtnLayout?.setVisibility(View.GONE)
            sureAddText?.setVisibility(View.GONE)
            sureBuyText?.setVisibility(View.VISIBLE)
        }
        return this
    }

    /**
     * 是否显示添加购物车成功的UI
     */
    fun showSuccessLayout(isSuccess: Boolean): MallSecKillSpecPopWindow {
        // The title, list and counter become INVISIBLE rather than GONE, so they keep their space
        // while the success row is shown.
        successLayout?.setVisibility(if (isSuccess) View.VISIBLE else View.GONE)
        addCartSuccessText?.setVisibility(if (isSuccess) View.VISIBLE else View.GONE)
        titleText?.setVisibility(if (isSuccess) View.INVISIBLE else View.VISIBLE)
        recyclerView?.setVisibility(if (isSuccess) View.INVISIBLE else View.VISIBLE)
        numLayout?.setVisibility(if (isSuccess) View.INVISIBLE else View.VISIBLE)
        return this
    }

    /**
     * 选择规格属性
     *
     * @param position 规格组位置
     * @param title    规格值
     */
    fun selectAttr(position: Int, title: String) {
        // Example with group 0 holding "Red": tapping "Red" removes it and tapping "Blue" replaces
        // it. For an empty group, a title missing from that group's available list clears every
        // group's selection first, then stores the title.
        val value: String? = selectedValues[position]
        if (!TextUtils.isEmpty(value)) {
            // 相等则去掉该字段
            if (value.equals(title)) {
                selectedValues.remove(position)
            } else {
                selectedValues[position] = title
            }
        } else {
            // 所选值不在可用值中时清空已选
            val availableValues = availableValuesMap[position]
            if (availableValues != null) {
                if (!availableValues.contains(title)) {
                    selectedValues.clear()
                }
            }

            selectedValues[position] = title
        }
    }

    /**
     * Used only for prompt messages and checkSkuKeyValid's size check. Passing null makes both
     * skip their lookups.
     */
    fun setAttrSalesMap(attrSalesMap: Map<String, List<String>>?): MallSecKillSpecPopWindow {
        this.attrSalesMap = attrSalesMap
        return this
    }

    /**
     * Replaces the list reference and gives the adapter a copied list holding the same bean
     * objects.
     */
    fun setSpecList(list: ArrayList<MallCategoryAttrsBean>): MallSecKillSpecPopWindow {
        this.specList = list
        specAdapter?.setList(list.toMutableList())
        return this
    }

    /**
     * Updates both the cap checked in onAdd and the counter's own range of 1 to limitNum.
     */
    fun setLimitNum(limitNum: Int): MallSecKillSpecPopWindow {
        this.limitNum = limitNum
        cartNumView?.setNumLimit(1,limitNum)
        return this
    }

    /**
     * Values 0 to 2 select the layout in showLayout. Values 3 and 4 are the btnType codes sent to
     * OnBtnClickListener.
     */
    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_CART = 1
        const val TYPE_BUY = 2

        /**
         * 添加购物车按钮的类型
         */
        const val TYPE_ADD_CART_BTN = 3

        /**
         * 顶部立即购买按钮
         */
        const val TYPE_BUY_NOW_BTN = 4

        /**
         * Always returns TYPE_BUY.
         */
        val buyType: Int
            get() = TYPE_BUY
    }
}
