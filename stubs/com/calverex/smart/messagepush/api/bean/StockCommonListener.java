// Stand-in for the device SDK's stock service callback: done, or an error code and message.
package com.calverex.smart.messagepush.api.bean;

public interface StockCommonListener {
    void onSuccess();

    void onFailure(int code, String message);
}
