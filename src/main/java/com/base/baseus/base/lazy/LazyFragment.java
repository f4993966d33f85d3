package com.base.baseus.base.lazy;

import com.base.baseus.base.BaseFragment;
import com.base.baseus.base.BaseModel;
import com.base.baseus.base.BasePresenter;

/**
 * A fragment told when it becomes visible to the user (resumed and not hidden) and when it stops
 * being visible: onFragmentResume and onFragmentPause.
 */
public abstract class LazyFragment<M extends BaseModel, P extends BasePresenter> extends BaseFragment<M, P> {
    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
            onFragmentVisible();
        } else {
            onFragmentPause();
            onFragmentInvisible();
        }
    }

    /** True between onFragmentVisible and onFragmentInvisible. */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /** Runs once, before onFragmentResume, the first time the fragment becomes visible. */
    public void onFragmentFirstVisible() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /** Runs after onFragmentResume, each time the fragment becomes visible. */
    public void onFragmentVisible() {
    }

    /** Runs after onFragmentPause, each time the fragment stops being visible. */
    public void onFragmentInvisible() {
    }
}
