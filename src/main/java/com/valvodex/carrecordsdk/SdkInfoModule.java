/*
 * Holds SDK state in one eagerly created shared instance. Its public fields, such as connection,
 * recording and device id, can be read or changed by any caller.
 */
package com.valvodex.carrecordsdk;

import java.util.List;

public  class SdkInfoModule {
    public int count;
    public boolean isConnected = false;
    public boolean isRecording = false;
    public List itemList = null;
    public String deviceId = "";
    public String deviceName = "";
    public static SdkInfoModule instance = new SdkInfoModule();

    public static SdkInfoModule getInstance(){
        return instance;
    }


}
