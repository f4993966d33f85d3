// Stand-in for the media SDK's conversion listener.
package com.calverex.smart.mediaplayer.callback;

import androidx.annotation.NonNull;

public interface ThingConverLister {
    void onComplete(boolean isSuccess);

    void onError(int errorCode, @NonNull String errorMsg);

    /** A conversion that writes several files reports them here; by default as a plain completion. */
    default void onComplete(boolean isSuccess, String[] filePaths, int fileNumbers) {
        onComplete(isSuccess);
    }
}
