/*
 * Holds no behaviour; it only implements the call-lookup presenter interface.
 */
package com.ralbenia.intelligent.view.presenter;

import com.ralbenia.intelligent.view.callback.IEarCallLookupBack;

public class EarCallLookUpPresenter implements IEarCallLookupBack.IEarCallLookupPresenterCallBack {

    public EarCallLookUpPresenter() {
    }
}
