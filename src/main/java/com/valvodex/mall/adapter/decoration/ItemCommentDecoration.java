/*
 * Adds spacing to list items by position modulo 3. Every item gets equal left and right insets of
 * (horizontalSpace - 0.5) / 2, truncated to int. The bottom inset is verticalSpace for remainders
 * 0 and 1 and roughly half of it for remainder 2.
 */
package com.valvodex.mall.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

public class ItemCommentDecoration extends RecyclerView.ItemDecoration {

    /**
     * No constructor sets these public fields, so both spaces are 0 until a caller assigns them.
     */
    public int horizontalSpace;
    public int verticalSpace;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) % 3 == 0) {
            outRect.left = (int) ((horizontalSpace - 0.5) / 2);
            outRect.right = (int) ((horizontalSpace - 0.5) / 2);
            outRect.bottom = verticalSpace;
            outRect.top = 0;
        } else if (parent.getChildLayoutPosition(view) % 3 == 1) {
            outRect.left = (int) ((horizontalSpace - 0.5) / 2);
            outRect.right = (int) ((horizontalSpace - 0.5) / 2);
            outRect.bottom = verticalSpace;
            outRect.top = 0;
        }
        else if (parent.getChildLayoutPosition(view) % 3 == 2) {
            outRect.left = (int) ((horizontalSpace - 0.5) / 2);
            outRect.right = (int) ((horizontalSpace - 0.5) / 2);
            // The cast applies before the division: verticalSpace 10 gives (int) 9.5 = 9, then 9 /
            // 2 = 4 by integer division. With horizontalSpace 10, the side insets are (int) 4.75 =
            // 4.
            outRect.bottom = (int) (verticalSpace - 0.5) / 2;
            outRect.top = 0;
        }
        Logger.d("----------------------------------p: " + parent.getChildLayoutPosition(view) % 2);

    }
}
