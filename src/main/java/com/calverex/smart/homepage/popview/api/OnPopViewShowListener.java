package com.calverex.smart.homepage.popview.api;

/**
 * Told when a pop view is shown.
 */
public interface OnPopViewShowListener {

    void onShow();
}
