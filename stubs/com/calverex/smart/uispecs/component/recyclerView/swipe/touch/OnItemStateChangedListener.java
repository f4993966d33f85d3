// Stand-in for the UI kit's drag state callback of a swipe list (ItemTouchHelper's action states).
package com.calverex.smart.uispecs.component.recyclerView.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {
    /** The holder is null when the state goes back to idle. */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
