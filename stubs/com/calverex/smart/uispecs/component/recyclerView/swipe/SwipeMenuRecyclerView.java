// Stand-in for the UI kit's SwipeMenuRecyclerView: a list whose rows are dragged (ItemTouchHelper) when the
// adapter calls startDrag; moves and state changes go to the listeners set on it. A row's swipe menus (from the
// SwipeMenuCreator) show here as a pop-up menu on a long press: right-side items first, then left-side ones.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemMoveListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemStateChangedListener;

public class SwipeMenuRecyclerView extends RecyclerView {
    private OnItemMoveListener moveListener;
    private OnItemStateChangedListener stateListener;
    private final ItemTouchHelper touchHelper;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
                return makeMovementFlags(moveListener == null ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder src, @NonNull ViewHolder target) {
                return moveListener != null && moveListener.onItemMove(src, target);
            }

            @Override
            public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
                if (moveListener != null) moveListener.onItemDismiss(viewHolder);
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (stateListener != null) stateListener.onSelectedChanged(viewHolder, actionState);
            }
        });
        touchHelper.attachToRecyclerView(this);
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        moveListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        stateListener = listener;
    }

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private boolean menuHooked;

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        if (!menuHooked) {
            menuHooked = true;
            addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull android.view.View view) {
                    view.setOnLongClickListener(v -> showMenu(v));
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull android.view.View view) {
                    view.setOnLongClickListener(null);
                }
            });
        }
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    private boolean showMenu(android.view.View row) {
        ViewHolder holder = getChildViewHolder(row);
        int adapterPosition = holder.getAdapterPosition();
        if (menuCreator == null || adapterPosition == NO_POSITION) {
            return false;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, holder.getItemViewType());
        android.widget.PopupMenu popup = new android.widget.PopupMenu(getContext(), row);
        int id = 0;
        for (SwipeMenuItem item : right.getMenuItems()) {
            popup.getMenu().add(0, id++, 0, item.getText());
        }
        for (SwipeMenuItem item : left.getMenuItems()) {
            popup.getMenu().add(0, id++, 0, item.getText());
        }
        final int rightCount = right.getMenuItems().size();
        popup.setOnMenuItemClickListener(menuItem -> {
            int i = menuItem.getItemId();
            if (menuItemClickListener != null) {
                menuItemClickListener.onItemClick(i < rightCount
                        ? new SwipeMenuBridge(-1, adapterPosition, i)
                        : new SwipeMenuBridge(1, adapterPosition, i - rightCount));
            }
            return true;
        });
        popup.show();
        return true;
    }

    /** Starts dragging the row, as when its handle is touched. */
    public void startDrag(ViewHolder holder) {
        touchHelper.startDrag(holder);
    }
}
