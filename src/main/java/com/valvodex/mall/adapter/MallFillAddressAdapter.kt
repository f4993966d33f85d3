package com.valvodex.mall.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallAddAddressUIBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The rows of the address form, in this order: receiver name, phone, region (picked on another
 * screen, shown as "province city region areaCode"), detailed address, and the default switch.
 * What the user types is kept in each row's content; the switch in the last row's isCheck.
 */
class MallFillAddressAdapter(data: MutableList<MallAddAddressUIBean>?) :
    BaseQuickAdapter<MallAddAddressUIBean, BaseViewHolder>(R.layout.item_mall_fill_address, data) {

    companion object {
        const val namePosition = 0
        const val phonePosition = 1
        const val pcaPosition = 2
        const val detailPosition = 3
        const val defaultPosition = 4
    }

    override fun convert(holder: BaseViewHolder, item: MallAddAddressUIBean) {
        val position = holder.layoutPosition
        holder.setText(R.id.tv_title, item.titel)
        val input = holder.getView<EditText>(R.id.et_content)
        val pca = holder.getView<TextView>(R.id.tv_content)
        val switch = holder.getView<CheckBox>(R.id.cb_default)
        // A recycled row may still carry the watcher of the row it showed before.
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        input.visibility = android.view.View.GONE
        pca.visibility = android.view.View.GONE
        switch.visibility = android.view.View.GONE
        when (position) {
            pcaPosition -> {
                pca.visibility = android.view.View.VISIBLE
                pca.hint = item.hint
                pca.text = item.content
            }
            defaultPosition -> {
                switch.visibility = android.view.View.VISIBLE
                switch.text = item.hint
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = item.isCheck == true
                switch.setOnCheckedChangeListener { _, checked -> item.isCheck = checked }
            }
            else -> {
                input.visibility = android.view.View.VISIBLE
                input.hint = item.hint
                input.setText(item.content)
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        item.content = s?.toString() ?: ""
                    }
                }
                input.addTextChangedListener(watcher)
                input.tag = watcher
            }
        }
    }

    private fun content(position: Int): String? =
        data.getOrNull(position)?.content?.trim()

    /** The region row split into its four parts; missing parts are empty. */
    private fun pcaPart(index: Int): String =
        content(pcaPosition)?.split(" ")?.getOrNull(index) ?: ""

    fun name(): String? = content(namePosition)

    fun phone(): String? = content(phonePosition)

    fun pcaText(): String? = content(pcaPosition)

    fun detailAddress(): String? = content(detailPosition)

    fun province(): String = pcaPart(0)

    fun city(): String = pcaPart(1)

    fun region(): String = pcaPart(2)

    fun areaCode(): String = pcaPart(3)

    /** The form has no post code of its own: the region's code stands for it. */
    fun postCode(): String = areaCode()

    /** 0 when the switch is on (this becomes the default address), 1 when it is off. */
    fun defaultStatus(): Int = if (data.getOrNull(defaultPosition)?.isCheck == true) 0 else 1
}
