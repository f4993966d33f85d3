/*
 * Carries the outcome of a launch check through IGZLResultCallback: a success flag, an optional
 * error code and message, and an optional typed payload.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * 检查结果封装类
 *
 */
@Keep
public class GZLCheckResult<T> {

    public boolean isSuccess;

    public String errorMessage;

    public String errorCode;

    @Nullable
    public T data;

    public GZLCheckResult(boolean isSuccess, String errorCode, String errorMessage, T data) {
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.data = data;
    }

    public GZLCheckResult(boolean isSuccess, String errorCode, String errorMessage) {
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * Leaves the error code and message null; used for plain pass or fail outcomes.
     */
    public GZLCheckResult(boolean isSuccess) {
        this(isSuccess, null, (String) null);
    }

    public GZLCheckResult(boolean isSuccess, String errorMessage) {
        this(isSuccess, null, errorMessage);
    }

    public GZLCheckResult(boolean isSuccess, T data) {
        this.isSuccess = isSuccess;
        this.data = data;
    }

    /**
     * Appends the code only when it is all digits. For example, message "Timeout" with code "500"
     * gives "Timeout:500", while code "E1" or null gives just "Timeout".
     */
    public String getErrorDetail(Context context) {
        if (!TextUtils.isEmpty(this.errorCode) && this.errorCode.matches("[0-9]+")) {
            return this.errorMessage + ":" + this.errorCode;
        } else {
            return this.errorMessage;
        }
    }
}
