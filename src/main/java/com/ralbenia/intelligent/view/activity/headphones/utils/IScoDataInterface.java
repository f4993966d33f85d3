/*
 * Callback for PCM chunks from AiAudioHandler and SCO state changes from AiScoManager.
 */
package com.ralbenia.intelligent.view.activity.headphones.utils;

public interface IScoDataInterface {

    void receiveData(byte[] byte_data, int length);

    void receiveScoConnectState(int scoState, boolean connect);
}
