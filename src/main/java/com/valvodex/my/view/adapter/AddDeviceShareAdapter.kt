/*
 * Binds DeviceAvailableShareBean rows for picking devices to share, each showing a device image,
 * its name, a choice icon and a sharing-limit label. convert first picks the image source, then
 * styles the row from count: below 2 the choice icon is visible and the name is black; at 2 or
 * more the limit message is shown, the icon is hidden and the name is greyed. The row background
 * follows isSelected alone. The Glide placeholder options are built on the first bind and reused
 * for every later row.
 */
package com.valvodex.my.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.my.DeviceAvailableShareBean
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.orhanobut.logger.Logger

/**
 * The constructor list must be non-null because it is force-unwrapped, and it is copied into a new
 * mutable list for the base adapter.
 */
class AddDeviceShareAdapter(mList: List<DeviceAvailableShareBean>?) :
    BaseQuickAdapter<DeviceAvailableShareBean?, BaseViewHolder>(R.layout.item_add_device_share, mList!!.toMutableList()) {

    /**
     * Created once inside convert and shared by all rows; the same placeholder image is shown
     * while loading and on load error.
     */
    @JvmField
    var placeholderOptions: RequestOptions ?= null
    public override fun convert(helper: BaseViewHolder, item: DeviceAvailableShareBean?) {
        if (placeholderOptions == null){
            placeholderOptions = RequestOptions().placeholder(R.mipmap.icon_home_devices_place_holder).error(R.mipmap.icon_home_devices_place_holder)
        }
        val ivDevices = helper.getView<ImageView>(R.id.iv_devices)
        if (ivDevices != null) {
            // An earphone with a serial may have a colour-specific image URL. An earphone without
            // a serial, an empty colour URL, or any other model all fall back to deviceImgUrl.
            if (DeviceManager.isEarphone(item?.model)){
                if (item?.deviceSn != null){
                    val imgUrl = EarDataResolveManager.getCurEarColorUrl(item?.deviceSn!!)
                    Logger.d("AddDeviceShareAdapter getCurEarColorUrl imgUrl "+imgUrl)
                    if (!TextUtils.isEmpty(imgUrl)){
                        Glide.with(context).load(imgUrl).apply(placeholderOptions!!).into(ivDevices)
                    }else{
                        Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivDevices)
                    }
                }else{
                    Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivDevices)
                }
            }else{
                Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivDevices)
            }
        }
        val tvDevices = helper.getView<TextView>(R.id.tv_devices)
        if (tvDevices != null) {
            tvDevices.text = item?.name
        }
        // count and isSelected are force-unwrapped, so a bound item must carry both. With count 1
        // the icon shows checked or unchecked by isSelected; with count 2 it is left as it was.
        if (item?.count!!<2){
            val ivDevChoice = helper.getView<ImageView>(R.id.iv_dev_choice)
            if (ivDevChoice != null) {
                ivDevChoice.setImageResource(if (item?.isSelected!!) R.mipmap.ic_device_select else R.mipmap.ic_device_unselect)
            }
        }
        val tvSharing = helper.getView<TextView>(R.id.sharing_limit_exceeded)
        tvSharing.text = "${context.getText(R.string.mac_address)}${item?.deviceSn}"
        // For example, count 3 makes the label visible with the limit message, while count 1 hides
        // it.
        if (item?.count!! >= 2){
            helper.getView<View>(R.id.sharing_limit_exceeded).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.sharing_limit_exceeded).text = context.getText(R.string.sharing_limit_exceeded)
        }else{
            helper.getView<View>(R.id.sharing_limit_exceeded).visibility = View.GONE
        }
        val ivDevChoiceCount = helper.getView<ImageView>(R.id.iv_dev_choice)
        if (ivDevChoiceCount != null) {
            // Each branch sets both states because rows are recycled and would otherwise keep the
            // previous item's visibility.
            ivDevChoiceCount.visibility = if (item?.count!! < 2) View.VISIBLE else View.GONE
        }
        val tvDevicesColor = helper.getView<TextView>(R.id.tv_devices)
        if (tvDevicesColor != null) {
            tvDevicesColor.setTextColor(ContextCompatUtils.getColor(if (item?.count!! < 2) R.color.c_000000 else R.color.c_a4afbe))
        }
        val rlRoot = helper.getView<RelativeLayout>(R.id.root_rl)
        if (rlRoot != null) {
            // Selection changes only the background; a row at the limit can still show the
            // selected background if isSelected is true.
            rlRoot.setBackgroundResource(if (item.isSelected) R.mipmap.ic_ear_item_bg else R.drawable.shape_ffffff_18)
        }
        if (item.count!! >= 2){
        }
    }
}
