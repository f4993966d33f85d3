package com.ralbenia.intelligent.view.callback;

/**
 * Both nested contracts declare no methods.
 */
public interface IEarpodStateShowCallBack {

    interface IUiCallBack {
    }

    interface IPresenterCallback {
    }
}
