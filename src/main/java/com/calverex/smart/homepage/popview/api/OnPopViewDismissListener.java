package com.calverex.smart.homepage.popview.api;

/**
 * Told when a pop view is gone.
 */
public interface OnPopViewDismissListener {

    /** @param isCrowdOut true when a view of higher priority took its place */
    void onDismiss(boolean isCrowdOut);
}
