// Stand-in for XPopup's PopupInfo: the options one popup was built with.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public boolean isClickThrough = false;
    public boolean isDestroyOnDismiss = false;
    public int popupHeight = 0;
    public int popupWidth = 0;
    public int animationDuration = 0;
    public SimpleCallback xPopupCallback;
    /** Whether the popup moves up above the soft keyboard. */
    public boolean isMoveUpToKeyboard = true;
    /** Navigation bar colour while the popup shows; 0 means unset. */
    public int navigationBarColor = 0;
    /** Navigation bar style: 0 unset, positive light icons, negative dark. */
    public int isLightNavigationBar = 0;
    /** When true the popup leaves the host window's bar styling alone. */
    public boolean L = false;
}
