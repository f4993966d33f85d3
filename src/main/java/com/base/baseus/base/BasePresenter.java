/*
 * Holds the context, model and view a presenter works with; the setters and clearers attach and
 * detach them, and isViewAttached just reports whether a view is set.
 */
package com.base.baseus.base;

import android.content.Context;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class BasePresenter<V extends BaseView, M extends BaseModel> implements Presenter<V, M>{

    public Context context;

    public BaseModel model;

    public BaseView view;

    public CompositeDisposable compositeDisposable;

    @Override
    public void setModel(BaseModel t) {
        this.model = t;
    }

    @Override
    public void setView(BaseView t) {
        this.view = t;
    }

    @Override
    public void clearModel() {
        this.model = null;
    }

    @Override
    public void clearView() {
        // Detaching the view also clears pending subscriptions, which only happens if a subclass
        // has created compositeDisposable.
        this.view = null;
        clearDisposables();
    }

    public BaseModel getModel() {
        return model;
    }


    public BaseView getView() {
        return view;
    }


    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    public void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
