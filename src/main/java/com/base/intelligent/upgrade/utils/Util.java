/*
 * Resolves a fixed subdirectory under the app's root directory, creating it and its parents when
 * absent, and returns its absolute path.
 */
package com.base.intelligent.upgrade.utils;

import com.base.baseus.base.application.BaseApplication;
import com.base.valvodex.utils.FileUtils;

import java.io.File;

public class Util {

    public static String getApkDir() {
        File appDir = new File(FileUtils.getAppRootDir(BaseApplication.getAppContext()), "Contoso");
        if (!(appDir.exists())) {
            appDir.mkdirs();
        }
        return appDir.getAbsolutePath();
    }

    public static class SDCardInfo {

    }
}
