package com.galnevex.businesssdk.fragment;

/**
 * Result of one bridge call made from a fragment page: either onSuccess with the data or onError
 * with a message.
 */
public interface FragmentCallback<T> {
    void onSuccess(T data);

    void onError(String message);

    /** An error that also carries its code; the message goes to onError(String). */
    default void onError(String message, int errorCode) {
        onError(message);
    }
}
