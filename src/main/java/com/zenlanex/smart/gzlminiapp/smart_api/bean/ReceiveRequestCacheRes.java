/*
 * Plain data holder with two required strings, api and data, and two optional untyped values.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ReceiveRequestCacheRes {
    @NonNull
    public String api;
    @NonNull
    public String data;
    /**
     * Typed as Object, so readers must check the runtime type before casting.
     */
    @Nullable
    public Object thing_json_;
    @Nullable
    public Object result;
}
