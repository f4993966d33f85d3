/*
 * Adds spacing to list items by position parity: every item gets a bottom gap of verticalSpace,
 * odd positions get horizontalSpace on their left and even positions get it on their right.
 */
package com.valvodex.mall.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

public class ItemCategoryDecoration extends RecyclerView.ItemDecoration {

    public int horizontalSpace;
    public int verticalSpace;

    public ItemCategoryDecoration(int space, int verticalSpace) {
        this.horizontalSpace = space;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 (even) gets right = horizontalSpace and position 1 (odd) gets left =
        // horizontalSpace. A position of -1 gives -1 % 2 == -1, so neither branch runs and no
        // offsets are set here.
        if (parent.getChildLayoutPosition(view) % 2 == 1) {
            outRect.left = horizontalSpace;
            outRect.right = 0;
            outRect.bottom = verticalSpace;
            outRect.top = 0;
        } else if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = 0;
            outRect.right = horizontalSpace;
            outRect.bottom = verticalSpace;
            outRect.top = 0;
        }
        Logger.d("----------------------------------p: " + parent.getChildLayoutPosition(view) % 2);

    }
}
