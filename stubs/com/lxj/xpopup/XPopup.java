// Stand-in for the XPopup library's entry point: a Builder that collects a popup's options.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    /** App-wide navigation bar style for popups: 0 unset, positive light icons, negative dark. */
    public static int isLightNavigationBar = 0;

    private static int navigationBarColor = 0;

    private XPopup() {
    }

    /** App-wide navigation bar colour for popups; 0 means unset. */
    public static int getNavigationBarColor() {
        return navigationBarColor;
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            popupInfo.dismissOnTouchOutside = value;
            return this;
        }

        public Builder dismissOnBackPressed(boolean value) {
            popupInfo.dismissOnBackPressed = value;
            return this;
        }

        /** Same as dismissOnBackPressed (its place in the chains that spell the options out). */
        public Builder m(boolean value) {
            return dismissOnBackPressed(value);
        }

        public Builder hasShadowBg(boolean value) {
            popupInfo.hasShadowBg = value;
            return this;
        }

        public Builder isClickThrough(boolean value) {
            popupInfo.isClickThrough = value;
            return this;
        }

        /** Same as isClickThrough. */
        public Builder i(boolean value) {
            return isClickThrough(value);
        }

        public Builder isDestroyOnDismiss(boolean value) {
            popupInfo.isDestroyOnDismiss = value;
            return this;
        }

        public Builder popupWidth(int width) {
            popupInfo.popupWidth = width;
            return this;
        }

        public Builder popupHeight(int height) {
            popupInfo.popupHeight = height;
            return this;
        }

        /** Animation duration in milliseconds. */
        public Builder animationDuration(int duration) {
            popupInfo.animationDuration = duration;
            return this;
        }

        /** An option of the real builder that this stand-in does not model; ignored. */
        public Builder g(boolean value) {
            return this;
        }

        /** An option of the real builder that this stand-in does not model; ignored. */
        public Builder h(boolean value) {
            return this;
        }

        /** The callback told when the popup is dismissed. */
        public Builder setPopupCallback(SimpleCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        /** Hands the options to the popup; it is shown with its show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
