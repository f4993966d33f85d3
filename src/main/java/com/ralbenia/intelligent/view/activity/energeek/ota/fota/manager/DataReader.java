/*
 * Random-access byte source with size and hash that OtaDataProvider reads by offset.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.manager;

public interface DataReader {

    void open();

    void close();

    int getSize();

    int read(int offset, byte[] buffer, int bufferOffset, int length);

    byte[] getHash();
}
