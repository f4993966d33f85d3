package com.calverex.smart.homepage.popview.api;

/**
 * A view that the home page's pop-up queue shows, one at a time.
 */
public interface IPopView {

    /** @param isCrowdOut true when a view of higher priority takes this one's place */
    void dismiss(boolean isCrowdOut);

    boolean isCanShow();

    void setOnDismissListener(OnPopViewDismissListener listener);

    void setOnShowListener(OnPopViewShowListener listener);

    void show();
}
