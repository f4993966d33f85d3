package com.zenlanex.smart.gzlminiapp.core.base;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A presenter of a page: holds its view weakly, so a request that answers after the page closed
 * finds no view (getView() is null) and does nothing.
 */
public abstract class AbsBasePresenter<V> {
    private final WeakReference<V> viewRef;

    public AbsBasePresenter(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Nullable
    public V getView() {
        return viewRef.get();
    }

    /** The page is gone: the view is let go. */
    public void onDestroy() {
        viewRef.clear();
    }
}
