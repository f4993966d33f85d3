/*
 * Shows a room's scenes as one flat list with two header rows. Position 0 is the room name, 1 to
 * inList.size are the room's scenes, inList.size + 1 is the second header, and the rest are the
 * other scenes. With 2 room scenes and 3 others, the count is 7 and positions 4 to 6 are other
 * scenes. notifyDataChange swaps both lists and redraws every row. Add and remove taps report raw
 * adapter positions, which include the header rows.
 */
package com.calverex.smart.family.room.adpter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.main.view.databinding.RoomSceneItemDragTouchInRoomBinding
import com.calverex.smart.family.main.view.databinding.RoomSceneItemOutRoomBinding
import com.calverex.smart.family.main.view.databinding.RoomSceneItemRoomTextBinding
import com.calverex.smart.family.main.view.databinding.RoomSceneItemRoomTextNameBinding
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView

/**
 * The room's scenes under a header with the room's name, then a second header and the home's
 * scenes that are not in the room. A room scene is dragged by its handle and removed by its
 * button; another scene is added by its button.
 */
class RoomSceneManagentAdapter(private val context: Context, private val roomName: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_ROOM_NAME = 0
        const val TYPE_IN_ROOM = 1
        const val TYPE_OUT_ROOM_TITLE = 2
        const val TYPE_OUT_ROOM = 3
    }

    private var inList: List<RoomInfoBean.SceneInRoom> = emptyList()
    private var outList: List<RoomInfoBean.SceneInRoom> = emptyList()
    private var menuRecyclerView: SwipeMenuRecyclerView? = null
    private var addRemoveListener: OnSceneAddRemoveListener? = null

    fun setMenuRecyclerView(recyclerView: SwipeMenuRecyclerView) {
        menuRecyclerView = recyclerView
    }

    fun setOnAddRemoveListener(listener: OnSceneAddRemoveListener) {
        addRemoveListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChange(data: List<RoomInfoBean.SceneInRoom>, outData: List<RoomInfoBean.SceneInRoom>) {
        inList = data
        outList = outData
        notifyDataSetChanged()
    }

    /**
     * The two header rows are always counted, so two empty lists still give 2 rows.
     */
    override fun getItemCount(): Int = inList.size + outList.size + 2

    /**
     * Position 0 must be checked first because it would also pass position <= inList.size. With an
     * empty inList, position 1 falls through to the second header.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_ROOM_NAME
        position <= inList.size -> TYPE_IN_ROOM
        position == inList.size + 1 -> TYPE_OUT_ROOM_TITLE
        else -> TYPE_OUT_ROOM
    }

    class RoomNameHolder(val binding: RoomSceneItemRoomTextNameBinding) : RecyclerView.ViewHolder(binding.root)
    class InRoomHolder(val binding: RoomSceneItemDragTouchInRoomBinding) : RecyclerView.ViewHolder(binding.root)
    class OutRoomTitleHolder(binding: RoomSceneItemRoomTextBinding) : RecyclerView.ViewHolder(binding.root)
    class OutRoomHolder(val binding: RoomSceneItemOutRoomBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_ROOM_NAME -> RoomNameHolder(RoomSceneItemRoomTextNameBinding.inflate(inflater, parent, false))
            TYPE_IN_ROOM -> InRoomHolder(RoomSceneItemDragTouchInRoomBinding.inflate(inflater, parent, false)).apply {
                // adapterPosition is read at tap time, so it follows rows moved by a drag. The
                // listener must subtract 1 from it to index inList.
                binding.ivRemove.setOnClickListener { addRemoveListener?.onRemove(adapterPosition) }
                // Touching the handle starts the drag at once, and returning false leaves the
                // touch unconsumed. Until a SwipeMenuRecyclerView is set, no drag starts.
                binding.rlTouch.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        menuRecyclerView?.startDrag(this)
                    }
                    false
                }
            }
            TYPE_OUT_ROOM_TITLE -> OutRoomTitleHolder(RoomSceneItemRoomTextBinding.inflate(inflater, parent, false))
            else -> OutRoomHolder(RoomSceneItemOutRoomBinding.inflate(inflater, parent, false)).apply {
                // To index outList, the listener must subtract inList.size and then 2 from this
                // position.
                binding.ivAdd.setOnClickListener { addRemoveListener?.onAdd(adapterPosition) }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The second header has no case because nothing is bound to it.
        when (holder) {
            is RoomNameHolder -> holder.binding.tvDesc.text = roomName
            is InRoomHolder -> {
                val scene = inList[position - 1]
                // Holders are reused, so this clears a background left over from a drag, such as
                // the colour the drag listener sets.
                holder.itemView.background = null
                holder.binding.tvScene.text = scene.name
                loadIcon(scene, holder.binding.icon)
            }
            is OutRoomHolder -> {
                // Skips both headers and the room's scenes. With 2 room scenes, position 4 maps to
                // outList[0].
                val scene = outList[position - 2 - inList.size]
                holder.binding.tvScene.text = scene.name
                loadIcon(scene, holder.binding.icon)
            }
        }
    }

    private fun loadIcon(scene: RoomInfoBean.SceneInRoom, view: android.widget.ImageView) {
        // The placeholder shows while the cover loads.
        Glide.with(context).load(scene.coverIcon).placeholder(R.drawable.scene_action_default_icon).into(view)
    }
}
