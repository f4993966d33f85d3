// Stand-in for the sign-in SDK's result callback: the result of a sign-in call, or why it failed.
package com.calverex.smart.login.skt.api.callback;

import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

public interface ILoginSdkCallback<T> {
    void onSuccess(T result);

    /** Why a sign-in call failed, as the sign-in SDK reports it. */
    void onFailure(ThingLoginSdkException error);

    /** Any other failure, handed on as a sign-in SDK failure. */
    default void onFailure(Throwable error) {
        onFailure(error instanceof ThingLoginSdkException
                ? (ThingLoginSdkException) error : new ThingLoginSdkException(error));
    }
}
