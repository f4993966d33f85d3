// Stand-in for the Toast library's IToastInterceptor: may stop a message before it is shown.
package com.hjq.toast.config;

public interface IToastInterceptor {
    /** Returns true to drop the message. */
    boolean intercept(CharSequence message);
}
