/*
 * Groups an empty view interface and an empty presenter interface for call lookup.
 */
package com.ralbenia.intelligent.view.callback;

public interface IEarCallLookupBack {

    interface IEarCallLookupView {
    }

    interface IEarCallLookupPresenterCallBack {
    }
}
