/*
 * Renders door-lock cards in a list: each new row inflates its layout and gets a
 * SpacePageDoorLockViewHolder built from the lifecycle owner, result launcher, view model and card
 * style held here. Each bind passes the row's SpacePageDoorLockSpaceLayoutUIModel straight to that
 * holder.
 */
package com.calverex.smart.space.container.room.controller

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.common.SpaceCardStyle
import com.calverex.smart.space.container.databinding.ItemSpacePageDoorLockViewBinding
import com.calverex.smart.space.container.mix.ISpaceViewModel

class SpacePageDoorLockItemViewController(
    private val lifecycleOwner: LifecycleOwner?,
    private val activityResultLauncher: ActivityResultLauncher<Intent>? = null,
    private val viewModel: ISpaceViewModel? = null,
    private val cardStyle: SpaceCardStyle = SpaceCardStyle.LARGE
) : BaseItemViewController<SpacePageDoorLockViewHolder, SpacePageDoorLockSpaceLayoutUIModel>() {

    companion object {
        /**
         * SpacePageDoorLockSpaceLayoutUIModel returns this same value, which links such models to
         * this controller, so it must stay different from the other controllers' constants.
         */
        const val ITEM_VIEW_TYPE = 0x1123
    }

    override fun onBindViewHolder(holder: SpacePageDoorLockViewHolder, vm: SpacePageDoorLockSpaceLayoutUIModel) {
        holder.bind(vm)
    }

    override fun getItemViewType() = ITEM_VIEW_TYPE
    /**
     * The row is inflated without being attached to the parent, because RecyclerView adds it
     * itself. The long-click listener and edit mode are read once, when each holder is created,
     * not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SpacePageDoorLockViewHolder(
            lifecycleOwner,
            ItemSpacePageDoorLockViewBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            activityResultLauncher = activityResultLauncher,
            viewModel = viewModel,
            cardStyle = cardStyle,
            longClickListener = getNormalLongClickListener(),
            editMode = getEditMode()
        )
}
