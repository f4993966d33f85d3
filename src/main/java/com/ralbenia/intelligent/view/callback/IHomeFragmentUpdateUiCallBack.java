/*
 * Declares one no-argument hook asking the home UI to update.
 */
package com.ralbenia.intelligent.view.callback;

public interface IHomeFragmentUpdateUiCallBack {
    void onUpdateUi();
}
