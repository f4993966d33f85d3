/*
 * Declares callbacks for a file read, with its stream, URL and bytes, and for refresh completion.
 */
package com.ralbenia.intelligent.view.callback;

import java.io.InputStream;

public interface IEarpodsVersionRefreshCallback {
    void onFileRead(InputStream encode, String downloadUrl, byte[] value);

    void onRefreshFinished();
}
