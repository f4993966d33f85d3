/*
 * Shows screensaver items in a grid, each with an image, a title and a check image that marks the
 * item whose id equals selectedId. itemType is only read by the owning group adapter to decide
 * whether to reuse this instance; convert does not read it.
 */
package com.ralbenia.intelligent.view.activity.energeek.adapter

import android.widget.ImageView
import android.widget.TextView
import com.valvodex.model.control.GeekScreenItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class ScreensaverAdapter (val itemType: Int, data : MutableList<GeekScreenItem>) :
    BaseQuickAdapter<GeekScreenItem, BaseViewHolder>(R.layout.item_screen_theme, data){

    /**
     * Created on the first bind and reused for later rows.
     */
    private var placeholderOptions: RequestOptions? = null
    private var selectedId: String = "-1"

    override fun convert(holder: BaseViewHolder, item: GeekScreenItem) {
        // holder 这里指的是 item_screen_theme 这个布局生成的 ViewHolder
        val iconImageView = holder.getView<ImageView>(R.id.iv_show)

        if (placeholderOptions == null) {
            placeholderOptions = RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }
        Glide.with(context)
            .load(item.imgUrl)
            .apply(placeholderOptions!!)
            .into(iconImageView)


        val nameTextView = holder.getView<TextView>(R.id.tv_name)

        nameTextView.text = item.title

        val checkView = holder.getView<ImageView>(R.id.iv_check)
        // Only the item whose id matches selectedId gets the selected image; every other row gets
        // the unselected one.
        checkView.setImageResource(
            if (item.id == selectedId) {
                R.mipmap.ic_ambient_selected
            } else {
                R.mipmap.ic_ambient_unselect
            }
        )
    }

    /**
     * A null id becomes "-1". Passing the current id again does nothing. Otherwise every row is
     * redrawn, because the position of the old selection is not tracked.
     */
    fun setSelectedId(id: String?) {
        val targetId = id ?: "-1"
        if (selectedId == targetId) {
            return
        }
        selectedId = targetId
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_FACE = 2
        const val TYPE_PERSONAL = 3

        /**
         * These are the values OptionalScreensaverAdapter maps its group type strings to.
         */
        fun getFaceType(): Int = TYPE_FACE
        fun getPersonalType(): Int = TYPE_PERSONAL
    }
}
