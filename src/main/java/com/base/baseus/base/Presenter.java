package com.base.baseus.base;

/**
 * What a screen's presenter offers: attaching and detaching its view and model.
 */
public interface Presenter<V extends BaseView, M extends BaseModel> {

    void setModel(BaseModel model);

    void setView(BaseView view);

    void clearModel();

    void clearView();

    boolean isViewAttached();
}
