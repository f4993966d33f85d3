// Stand-in for the sign-in SDK's result callback: the result of a sign-in call, or why it failed.
package com.calverex.smart.login.skt.api.callback;

public interface ILoginSdkCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
