/*
 * Renders a device list grouped by category. Type 0 rows are headers bound from DevicesTitBean,
 * and type 1 rows are devices bound from HomeAllBean.DevicesDTO with an image, name, model,
 * separator and sharing badge. Layouts for both types are registered in init, before any row is
 * bound.
 */
package com.ralbenia.intelligent.view.adapter

import android.widget.ImageView
import com.valvodex.model.control.DevicesTitBean
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class MyDevicesAdapter(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {
        // Type 0 is a category header, type 1 a device of that category.
        addItemType(0, R.layout.item_my_devices_tit)
        addItemType(1, R.layout.item_my_devices)
    }

    /**
     * Created on the first device row if it is still null, then reused for every image load.
     * Because it is public, a caller may supply its own before binding.
     */
    var requestOptions :RequestOptions? = null
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            0 -> {
                // Header rows are cast directly to DevicesTitBean; a null name shows as empty
                // text.
                helper.setText(R.id.tv_item_tit, (item as DevicesTitBean).name ?: "")
            }

            1 -> {
                if (requestOptions == null) requestOptions =RequestOptions()
                    .placeholder(R.drawable.shape_7b7b7b_ffffff)
                    .error(R.drawable.shape_7b7b7b_ffffff)
                val ivBg = helper.getView<ImageView>(R.id.iv_devices)
                // Type 1 items of any other class get no image, text or badge bound.
                if(item is HomeAllBean.DevicesDTO) {
                    //设备图片
                    ivBg?.let {
                        Glide.with(context).load(item.deviceImgUrl).apply(requestOptions!!).into(it)
                    }
                    //设备名称
                    helper.setText(
                        R.id.tv_devices,
                        item.name ?: ""
                    )

                    //设备型号
                    helper.setText(R.id.tv_model, item.model ?: "")

                    //是否展示分隔线
                    helper.setVisible(R.id.view_line, item.showLine!!)

                    //分享
                    if (item.shared == 1){
                        // A shared value of 1 wins over any accounts list. Otherwise a non-null,
                        // non-empty accounts list shows the outgoing-share icon (for example,
                        // shared 0 with two accounts), and anything else hides the logo.
                        helper.setVisible(R.id.share_logo, true)
                        helper.setImageResource(R.id.share_logo, R.mipmap.main_receiver_share_icon)
                    } else if (item.accounts != null && item.accounts!!.size != 0){
                        helper.setVisible(R.id.share_logo, true)
                        helper.setImageResource(R.id.share_logo, R.mipmap.main_share_out_icon)
                    } else {
                        helper.setVisible(R.id.share_logo, false)
                    }
                }
            }
        }
    }


}
