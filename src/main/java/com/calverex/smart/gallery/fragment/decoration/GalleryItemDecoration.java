/*
 * Gives each grid cell its offsets from its column alone. It splits the spacing into left and
 * right shares per column, so every cell gives up the same width and the shares of two
 * neighbouring cells add up to one spacing. Header items, and items with no adapter position, get
 * no offsets from this method.
 */
package com.calverex.smart.gallery.fragment.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns; headerCount leading items are
 * left out of the grid, and includeEdge also puts the spacing at the outer edges.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final int mHeaderCount;
    private final boolean mIncludeEdge;

    public GalleryItemDecoration(int spanCount, int spacing, int headerCount, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mHeaderCount = headerCount;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - mHeaderCount;
        if (position < 0) {
            return;
        }
        // With spanCount 3 and spacing 30, includeEdge gives left/right of 30/10, 20/20 and 10/30,
        // so each cell loses 40. Without it the shares are 0/20, 10/10 and 20/0, so each cell
        // loses 20. In both cases every inner gap is 30.
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
