/*
 * Process-wide singleton, created lazily through a holder class, that runs one-time native setup:
 * it picks the log folder, optionally opens logging and calls native init.
 */
package com.rensabex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class UbdtApi {

    private boolean isInit = false;

    private UbdtApi() {
    }

    public static class conConfigHolder {
        public static UbdtApi gUbdt = new UbdtApi();
    }

    public static UbdtApi getInstance() {
        return conConfigHolder.gUbdt;
    }

    /**
     * 应用存储路径
     */
    public static String APP_SDCARD = Environment.getExternalStorageDirectory().getPath();

    //控制日志是否打开，需在初始化前设置
    public boolean log_switch = false;

    public void init(Context context,Ubdt ubdt){
        // Only the first call does anything; later calls are ignored, even with another Ubdt.
        if(!isInit){
            isInit = true;
            File extDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            // Without app external storage, the log path stays at the shared external storage
            // root.
            if (null != extDir) {
                APP_SDCARD = extDir.getAbsolutePath();
            }

            // 打开日志
            if (log_switch) {
                ubdt.openLog(APP_SDCARD,1);
            }
            ubdt.init(ubdt);
        }
    }
}
