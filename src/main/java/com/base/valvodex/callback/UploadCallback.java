/*
 * Reports an upload outcome: success gives eTag and request id, failure gives only the request id.
 */
package com.base.valvodex.callback;

public abstract interface UploadCallback {
    public abstract void onSuccess(String eTag, String requestId);

    public abstract void onFailure(String requestId);
}
