/*
 * Shows a single-wheel picker popup whose items, title, unit, subtitle and confirm text are set
 * through chained setters. setDataList stores the list and rebuilds the wheel adapter, and
 * scrolling writes the selected item into the subtitle. Confirm passes the type tag, the selected
 * text and its index to the OnBtnClickListener, then dismisses. Call setDataList before
 * setDefaultData, because the default is found by searching the stored list.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.base.module_common.widget.wheelview.CustomWheelView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.ralbenia.intelligent.R
import razerdp.basepopup.BasePopupWindow

class InnerSingWheelViewPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var wheelView: CustomWheelView? = null
    private var cancelView: TextView? = null
    private var sureView: TextView? = null
    private var unitView: TextView? = null

    private var dataList: ArrayList<String>? = null

    private var clickListener: OnBtnClickListener? = null

    /**
     * This tag is passed back unchanged in onBtnClick. It stays empty unless setType is called.
     */
    private var type = ""

    private fun createContentView(): View {
        val contentView = createPopupById(R.layout.popwindow_single_wheelview)
        bindViews(contentView)
        setViewClickListener(this, cancelView, sureView)
        return contentView
    }

    private fun bindViews(rootView: View) {
        titleView = rootView.findViewById(R.id.tv_tit)
        subTitleView = rootView.findViewById(R.id.tv_sub_tit)
        wheelView = rootView.findViewById(R.id.wl_data)
        cancelView = rootView.findViewById(R.id.tv_cancel)
        sureView = rootView.findViewById(R.id.tv_sure)
        unitView = rootView.findViewById(R.id.tv_unit)
    }

    /**
     * 设置单位
     */
    fun setUnit(unit: String): InnerSingWheelViewPopWindow {
        unitView?.text = unit
        return this
    }

    fun setType(type: String): InnerSingWheelViewPopWindow {
        this.type = type
        return this
    }

    /**
     * 设置滚轮的数据（字符串数据）
     */
    fun setDataList(dataList: ArrayList<String>): InnerSingWheelViewPopWindow {
        this.dataList = dataList
        // Each call replaces the adapter and the selection listener, so the wheel reflects the
        // latest list.
        setupWheel()
        return this
    }

    private fun setupWheel() {
        wheelView?.setTextSize(17f)
        wheelView?.setDividerType(CustomWheelView.DividerType.NONE)
        wheelView?.setLineSpacingMultiplier(2.0f)
        wheelView?.setCyclic(false)

        wheelView?.setAdapter(ArrayWheelAdapter<String>(dataList))
        wheelView?.setOnItemSelectedListener { position ->
            if (!dataList.isNullOrEmpty()) {
                val selectContent = dataList!![position]
                // Scrolling shows the raw item, without the template applied by setDefaultData.
                subTitleView?.text = selectContent
            }
        }
    }

    fun setDefaultData(defaultData: String, subTitle: String): InnerSingWheelViewPopWindow {
        // An empty subtitle leaves visibility as the layout defines it. This method never hides
        // the view.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView?.visibility = View.VISIBLE
        }
        if (!dataList.isNullOrEmpty() && !TextUtils.isEmpty(defaultData)) {
            wheelView?.currentItem = dataList!!.indexOf(defaultData)
            // subTitle is a format template. For example, "Target %s" with default "40" shows
            // "Target 40".
            subTitleView?.text = String.format(subTitle, defaultData)
        } else {
            wheelView?.currentItem = 0
            subTitleView?.text = ""
        }
        return this
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener): InnerSingWheelViewPopWindow {
        this.clickListener = onBtnClickListener
        return this
    }

    fun setSureText(content: String): InnerSingWheelViewPopWindow {
        if (!TextUtils.isEmpty(content)) {
            sureView?.text = content
        }
        return this
    }

    /**
     * 设置弹窗标题
     */
    fun setTitle(tit: String?): InnerSingWheelViewPopWindow {
        tit?.let {
            titleView?.text = it
        }
        return this
    }

    override fun onClick(v: View?) {
        if (v == cancelView) {
            dismiss()
        } else if (v == sureView) {
            if (dataList != null && !dataList!!.isEmpty()) {
                clickListener?.let {
                    // index is the wheel's current item, the same position used to pick the text.
                    it.onBtnClick(type, dataList!![wheelView?.currentItem ?: 0].toString(),
                        wheelView?.currentItem!!)
                }
            }
            dismiss()
        }
    }

    /**
     * Receives the confirm result, with type being whatever setType stored.
     */
    interface OnBtnClickListener {
        /**
         * @param selectContent 选中的文本
         * @param index         索引
         */
        fun onBtnClick(type: String, selectContent: String?, index: Int)
    }

    /**
     * Kotlin runs initializers in textual order, so keeping this block last stops the null field
     * initializers from erasing the bound views.
     */
    init {
        setContentView(createContentView())
    }
}
