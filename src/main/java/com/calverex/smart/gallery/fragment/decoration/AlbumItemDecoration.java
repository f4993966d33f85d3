/*
 * Draws a divider drawable under each visible RecyclerView child except the adapter's last item.
 * The divider spans the list width inside its horizontal padding, and comes either from the
 * theme's list divider or from a given drawable resource.
 */
package com.calverex.smart.gallery.fragment.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class AlbumItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public AlbumItemDecoration(Context context) {
        // Reads the theme's listDivider attribute; the drawable must be taken before recycle()
        // returns the TypedArray to the pool.
        TypedArray array = context.obtainStyledAttributes(ATTRS);
        mDivider = array.getDrawable(0);
        array.recycle();
    }

    public AlbumItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height, e.g. bottom 300, margin 8 and a 2-pixel divider give
            // bounds 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            // No divider below the last item
            if (position != parent.getAdapter().getItemCount() - 1) {
                mDivider.draw(c);
            }
        }
    }
}
