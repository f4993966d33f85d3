package com.calverex.smart.jsbridge.jscomponent.util;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.jsbridge.data.ErrorResponseData;
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler;

/** Answers a page's call with a failure and its error code. */
public final class InvalidUtil {
    private InvalidUtil() {
    }

    /** @param complete whether this is the call's last answer; else the page may get more */
    public static void invalidate(ErrorResponseData data, int errorCode, CompletionHandler handler, boolean complete) {
        data.setSuccess(false);
        data.setErrorCode(errorCode);
        if (complete) {
            handler.complete(JSON.toJSON(data));
        } else {
            handler.setProgressData(JSON.toJSON(data));
        }
    }
}
