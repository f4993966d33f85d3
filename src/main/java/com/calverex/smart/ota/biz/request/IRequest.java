package com.calverex.smart.ota.biz.request;

import com.calverex.smart.sdk.api.IThingDataCallback;

/**
 * A cloud query whose result comes back through the callback; onDestroy stops it and any retry.
 */
public interface IRequest<T> {
    void request(IThingDataCallback<T> callback);

    void onDestroy();
}
