// Stand-in for XPopup's SimpleCallback: popup life-cycle callbacks, all empty by default.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** Called once the popup has been dismissed. */
    public void onDismiss(BasePopupView popupView) {
    }
}
