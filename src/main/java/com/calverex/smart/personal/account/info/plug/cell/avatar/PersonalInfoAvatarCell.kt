/*
 * Displays the account avatar in a list row and forwards taps, activity results, permission
 * results and teardown to a PersonalInfoAvatarContract presenter. The presenter is created in
 * onCreate only when the context is an Activity. Until then, or for any other context, every
 * presenter call is skipped through the null-safe calls. Binding loads the head picture through
 * Glide with a circular crop. An empty picture falls back to the default icon, swapped for a theme
 * Uri when the dynamic drawable service yields one. The avatar mode, read fresh on each access,
 * decides both the arrow's visibility and what a tap does.
 */
package com.calverex.smart.personal.account.info.plug.cell.avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.cell.base.BaseArcherCell
import com.calverex.smart.personal.cloud.project.proxy.UserProxy
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.core.config.UserAvatarMode
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader

@ArcherCell(name = "personal_account_info_avatar", type = CellType.DEFAULT)
class PersonalInfoAvatarCell : BaseArcherCell<PersonalInfoAvatarCell.ViewHolder>(), View.OnClickListener, PersonalInfoAvatarContract.IView {

    /**
     * The service is resolved lazily on first use and may be null; in that case binding falls back
     * to loading the plain drawable resource.
     */
    private val dynamicDrawableS: AbsDynamicDrawableService? by lazy(DynamicDrawableServiceInitializer)
    /**
     * No value is cached: each bind and click re-reads the mode from PersonalCore, so a mode
     * change shows up on the next use.
     */
    private val userAvatarMode: UserAvatarMode
        get() = PersonalCore.getUserAvatarMode()

    private var mPresenter: PersonalInfoAvatarContract.IPresenter? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headViewIcon: ImageView? = itemView.findViewById(R.id.iv_head_icon)
        val ivArrow: View? = itemView.findViewById(R.id.iv_arrow)
        val subTitle: TextView = itemView.findViewById(R.id.iv_arrow)

        /**
         * The init block places the baselist_text_more drawable as the third of four drawable
         * entries and tints it with the theme's B6 n6 colour.
         */
        init {
            TextViewDrawableShader.setDrawable(
                subTitle, arrayOf(
                    null, null,
                    ContextCompat.getDrawable(
                        itemView.context,
                        com.calverex.smart.uispecs.R.drawable.baselist_text_more
                    ), null
                ), ColorStateList.valueOf(ThingTheme.B6().n6)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        viewHolder.itemView.setOnClickListener(this)
        val user = UserProxy.getUserInstance()
        // headPic is null when there is no user instance or no user, and TextUtils.isEmpty treats
        // null as empty, so both cases take the default-icon branch.
        val headPic = user?.let { it.user }?.headPic
        val headViewIcon = viewHolder.headViewIcon
        headViewIcon?.run {
            val defaultRes = R.drawable.personal_user_icon_default
            val requestOptions = RequestOptions.circleCropTransform()
                .placeholder(defaultRes)
                .error(defaultRes)
            if (TextUtils.isEmpty(headPic)) {
                val defaultIconUri: Uri? = dynamicDrawableS?.swapRes2Uri(defaultRes)
                if (defaultIconUri != null) {
                    Glide.with(headViewIcon)
                        .load(defaultIconUri)
                        .apply(requestOptions)
                        .into(this)
                } else {
                    // Here the default resource itself is loaded, so only the circular crop is
                    // applied, without placeholder or error images.
                    Glide.with(headViewIcon)
                        .load(defaultRes)
                        .apply(RequestOptions.circleCropTransform())
                        .into(this)
                }
            } else {
                Glide.with(headViewIcon)
                    .load(headPic)
                    .apply(requestOptions)
                    .into(this)
            }

            // This runs inside the run block, so the arrow is updated only when the head icon view
            // exists. INVISIBLE rather than GONE keeps the row layout unchanged in DISABLE mode.
            viewHolder.ivArrow?.visibility =
                if (userAvatarMode != UserAvatarMode.DISABLE) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.personal_item_info_head, parent, false)
        return ViewHolder(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only TAKE_PHOTO and DEFAULT_ICON react; in DISABLE or any other mode a tap does nothing.
     */
    override fun onClick(v: View?) {
        if (userAvatarMode == UserAvatarMode.TAKE_PHOTO) {
            mPresenter?.updateAvatarFromPic()
        } else if (userAvatarMode == UserAvatarMode.DEFAULT_ICON) {
            mPresenter?.goPersonalIconChooseActivity(v!!.context)
        }
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        val activity = context
        if (activity is Activity) {
            // The cell passes itself as the presenter's IView, which is how the presenter reaches
            // updateCell.
            mPresenter = PersonalInfoAvatarPresenter(activity, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPresenter?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * This is the IView callback. It hands this cell to containerControl.updateCell so the row can
     * be redrawn with the current avatar.
     */
    override fun updateCell() {
        containerControl.updateCell(this)
    }
}
