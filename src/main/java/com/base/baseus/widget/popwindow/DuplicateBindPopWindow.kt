/*
 * Bottom sheet that shows an account's phone number, name and avatar, with a confirm button and a
 * rebind button. Each button closes the sheet and then notifies an OnSureClickListener. The
 * chained setters store each value and also write it into the views if those already exist.
 * onCreate finds the views and writes the stored values again, so the setters work whether they
 * are called before or after the sheet is first shown.
 */
package com.base.baseus.widget.popwindow

import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup

class DuplicateBindPopWindow(context: Context) : ValvodexBottomPopupView(context),
    View.OnClickListener {

    private var phone: String? = null
    private var name: String? = null
    private var avatar: String? = null

    var phoneText: TextView? = null
    var nameText: TextView? = null
    var sureText: TextView? = null
    var rebindText: TextView? = null
    var avatarImage: ImageView? = null
    /**
     * Shared by setAvatar and onCreate: it crops avatars to a circle, decodes them in RGB_565, and
     * shows the default head image while loading and on error.
     */
    val requestOptions = RequestOptions()
        .transform(CircleCrop())
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.mipmap.ic_visitor_home_head)
        .error(R.mipmap.ic_visitor_home_head)

    /**
     * Passes this view to an XPopup builder so it opens with no dimmed background, ignores back
     * presses and outside taps, and animates over 300 ms. The returned popup is not kept.
     */
    init {
        val builder = XPopup.Builder(context)
        builder.hasShadowBg(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .animationDuration(300)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_duplicate_binding
    }

    fun setOnSureClickListener(sureListener: OnSureClickListener): DuplicateBindPopWindow {
        this.sureListener = sureListener
        return this
    }

    fun setPhone(phone: String?): DuplicateBindPopWindow {
        // Values that are null, empty or not exactly 11 characters long are ignored and leave any
        // earlier phone in place. For example, 12345678901 is shown as 123****8901, because
        // characters 3 through 6 are replaced.
        if (!phone.isNullOrEmpty() && phone.length == 11) {
            this.phone = phone
            phoneText?.text = phone.replaceRange(3, 7, "****")
        }
        return this
    }

    fun setName(name: String?): DuplicateBindPopWindow {
        this.name = name
        nameText?.text = name
        return this
    }

    fun setAvatar(avatar: String?): DuplicateBindPopWindow {
        // An empty avatar is ignored, so the last loaded image or the placeholder stays.
        if (!TextUtils.isEmpty(avatar)) {
            this.avatar = avatar
            avatarImage?.also {
                Glide.with(context).load(avatar).apply(requestOptions).into(it)
            }
        }
        return this
    }

    fun show2() {
        show()
    }

    override fun onClick(v: View?) {
        // Both buttons dismiss first and call the listener after. Taps on any other view do
        // nothing.
        when (v) {
            sureText -> {
                dismiss()
                sureListener?.onSure()
            }
            rebindText -> {
                dismiss()
                sureListener?.onCancelClick()
            }
            else -> {

            }
        }
    }

    override fun onCreate() {
        phoneText = bottomPopupContainer.findViewById(R.id.tv_phone)
        nameText = bottomPopupContainer.findViewById(R.id.tv_name)
        sureText = bottomPopupContainer.findViewById(R.id.tv_sure)
        avatarImage = bottomPopupContainer.findViewById(R.id.img_avatar)
        rebindText = bottomPopupContainer.findViewById(R.id.tv_rebind)

        sureText?.setOnClickListener(this)
        rebindText?.setOnClickListener(this)

        phone?.also {
            // Only 11-digit numbers are stored, so the middle digits can always be masked
            phoneText?.text = it.replaceRange(3, 7, "****")
        }
        name?.also {
            nameText?.text = it
        }
        avatar?.also {
            Glide.with(context).load(it)
                .apply(requestOptions)
                .into(avatarImage!!)
        }
    }

    interface OnSureClickListener {
        fun onSure()
        fun onCancelClick()
    }

    var sureListener: OnSureClickListener? = null

}
