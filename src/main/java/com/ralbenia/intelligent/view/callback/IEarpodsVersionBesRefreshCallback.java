/*
 * Extends the version refresh callback with a hook that receives raw byte data.
 */
package com.ralbenia.intelligent.view.callback;

public interface IEarpodsVersionBesRefreshCallback extends IEarpodsVersionRefreshCallback {
    void onDataReceived(byte[] data);
}
