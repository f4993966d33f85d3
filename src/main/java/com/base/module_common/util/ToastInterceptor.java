/*
 * Toast interceptor that blocks no message: intercept always returns false, so every toast is
 * shown.
 */
package com.base.module_common.util;

import com.hjq.toast.config.IToastInterceptor;

public final class ToastInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence message) {
        // 不拦截 Toast 显示
        return false;
    }
}
