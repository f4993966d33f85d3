package com.valvodex.carrecordsdk.base;

import androidx.fragment.app.FragmentActivity;

import com.base.baseus.base.BaseModel;
import com.base.baseus.base.BasePresenter;

/**
 * Fragment base of the car recorder screens. Loading dialogs and toasts go to the hosting car
 * recorder BaseActivity, which owns them.
 */
public abstract class BaseFragment<M extends BaseModel, P extends BasePresenter> extends com.base.baseus.base.BaseFragment<M, P> {

    private BaseActivity host() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    @Override
    public void showDialog() {
        BaseActivity host = host();
        if (host != null) {
            host.showDialog();
        }
    }

    @Override
    public void showDialog(String msg) {
        BaseActivity host = host();
        if (host != null) {
            host.showDialog(msg);
        }
    }

    @Override
    public void toastShow(String mess) {
        BaseActivity host = host();
        if (host != null) {
            host.toastShow(mess == null ? "" : mess);
        }
    }

    @Override
    public void toastShow(int mess) {
        BaseActivity host = host();
        if (host != null) {
            host.toastShow(mess);
        }
    }

    @Override
    public void cancelLoading(boolean show) {
        BaseActivity host = host();
        if (host != null) {
            host.cancelLoading(show);
        }
    }
}
