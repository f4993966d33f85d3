/*
 * Binds DeviceShareBean.ContentBean entries into rows showing a device image, the device name and
 * the model text. The image follows one rule: an earphone with a serial uses the colour URL from
 * EarDataResolveManager when that URL is non-empty, and otherwise pic. Every other case, including
 * a missing serial, also uses pic. The placeholder options are created on the first bind and then
 * reused for every row.
 */
package com.valvodex.my.view.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.my.DeviceShareBean
import com.valvodex.my.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.orhanobut.logger.Logger

/**
 * The list argument must be non-null because of the force-unwrap; the base adapter receives a
 * mutable copy of it.
 */
class DeviceShareAdapter(mList: List<DeviceShareBean.ContentBean>?) : BaseQuickAdapter<DeviceShareBean.ContentBean?, BaseViewHolder>(R.layout.item_device_share, mList!!.toMutableList()) {
    @JvmField
    var placeholderOptions: RequestOptions ?= null

    public override fun convert(helper: BaseViewHolder, item: DeviceShareBean.ContentBean?) {
        if (placeholderOptions == null){
            // The same placeholder drawable covers both the loading and the error state.
            placeholderOptions = RequestOptions().placeholder(R.mipmap.icon_home_devices_place_holder).error(R.mipmap.icon_home_devices_place_holder)
        }
        val ivDevices = helper.getView<ImageView>(R.id.iv_devices)
        if (ivDevices != null) {
            // DeviceManager decides whether the model counts as an earphone; only that branch
            // consults the serial.
            if (DeviceManager.isEarphone(item?.model)){
                if (item?.deviceSn != null){
                    val imgUrl = EarDataResolveManager.getCurEarColorUrl(item?.deviceSn!!)
                    Logger.d("BsGanHomeAdapter getCurEarColorUrl imgUrl "+imgUrl)
                    if (!TextUtils.isEmpty(imgUrl)){
                        Glide.with(context).load(imgUrl).apply(placeholderOptions!!).into(ivDevices)
                    }else{
                        Glide.with(context).load(item?.pic).apply(placeholderOptions!!).into(ivDevices)
                    }
                }else{
                    Glide.with(context).load(item?.pic).apply(placeholderOptions!!).into(ivDevices)
                }
            }else{
                Glide.with(context).load(item?.pic).apply(placeholderOptions!!).into(ivDevices)
            }
        }

        var tvDevices = helper.getView<TextView>(R.id.tv_devices)
        if (tvDevices != null) {
            tvDevices.text = item?.deviceName
        }

        var tvModel = helper.getView<TextView>(R.id.tv_model)
        if (tvModel != null) {
            tvModel.text = item?.model
        }
    }
}
