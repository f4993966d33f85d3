// Stand-in for the QQ SDK's IUiListener: told how a QQ request ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
