package com.zenlanex.smart.gzlminiapp.widget.api;

import android.view.View;

import androidx.annotation.Nullable;

/** A mini widget made for a host page: the view to add, and the page's lifecycle to hand on. */
public interface IGZLMiniWidget extends IWidgetLifecycle {
    /** The view to add to the host page (made on the first call). */
    @Nullable
    View getWidgetView();

    /** Whether every widget of the view has told it is ready. */
    boolean isAllReady();
}
