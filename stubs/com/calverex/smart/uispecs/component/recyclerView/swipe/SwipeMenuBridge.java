// Stand-in for the UI kit's swipe menu bridge: which row's menu, which side (-1 right, 1 left) and which item was tapped.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public class SwipeMenuBridge {
    private final int direction;
    private final int adapterPosition;
    private final int position;

    public SwipeMenuBridge(int direction, int adapterPosition, int position) {
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    public int getDirection() {
        return direction;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The tapped item's place in its menu. */
    public int getPosition() {
        return position;
    }

    /** The stand-in's menu closes by itself once an item is tapped. */
    public void closeMenu() {
    }
}
