// Stand-in for the app framework's RecyclerViewUtils: readies a settings list (rows keep their size,
// and a changed row is redrawn in place without the fade of the default animator).
package com.calverex.stencil.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    public static void initRecycler(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
