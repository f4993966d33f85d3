/*
 * Shows the rooms of the edit dialog as chips, one per RelationBean, with the chosen room drawn
 * with the choose background. A tap marks that room as the only chosen one, redraws all chips and
 * then tells the listener set by setOnItemClickListener. The choice lives in the beans' isChoose
 * flags, so it stays shared with whoever owns the list.
 */
package com.calverex.smart.activator.search.result.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.util.RelationBean

/** The rooms of the edit dialog as chips; tapping one chooses it alone and tells the listener. */
class BindRoomItemAdapter(
    private val context: Context,
    private val roomList: List<RelationBean>
) : RecyclerView.Adapter<BindRoomItemAdapter.RoomViewHolder>() {

    /**
     * Null until a listener is set; taps still change the choice without one.
     */
    private var onItemClick: ((RelationBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (RelationBean) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder =
        RoomViewHolder(LayoutInflater.from(context).inflate(R.layout.activator_item_bind_room, parent, false) as TextView)

    override fun getItemCount(): Int = roomList.size

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val room = roomList[position]
        holder.tvRoom.text = room.bean.name
        holder.tvRoom.isSelected = room.isChoose
        // Both the selected state and the background follow isChoose, so a rebound chip always
        // matches its bean.
        holder.tvRoom.setBackgroundResource(if (room.isChoose) R.drawable.activator_room_choose else R.drawable.activator_room_unchoose)
        holder.tvRoom.setOnClickListener {
            // Compares by identity, so exactly the tapped bean ends up chosen even if another bean
            // is equal to it.
            roomList.forEach { it.isChoose = it === room }
            // Rebinds all rows so the chip chosen before loses its background, not just the tapped
            // one.
            notifyDataSetChanged()
            // Called after the flags change, so the listener sees the new choice.
            onItemClick?.invoke(room)
        }
    }

    class RoomViewHolder(val tvRoom: TextView) : RecyclerView.ViewHolder(tvRoom)
}
