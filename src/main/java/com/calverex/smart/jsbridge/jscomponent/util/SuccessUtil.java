package com.calverex.smart.jsbridge.jscomponent.util;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.jsbridge.data.ResponseData;
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler;

/** Answers a page's call with success and its data. */
public final class SuccessUtil {
    private SuccessUtil() {
    }

    /** @param complete whether this is the call's last answer; else the page may get more */
    public static void success(ResponseData data, Object value, CompletionHandler handler, boolean complete) {
        data.setSuccess(true);
        data.setData(value);
        if (complete) {
            handler.complete(JSON.toJSON(data));
        } else {
            handler.setProgressData(JSON.toJSON(data));
        }
    }
}
