/*
 * Builds the directory layout under one "Godzilla" cache root for mini program packages, widgets,
 * the JS SDK framework, cloud config and per-user storage. Most getters create the directory as
 * they return its path. A lazily created singleton fixes baseDirPath once, and each path is built
 * by string concatenation from it. Program and user IDs are turned into directory names with
 * EncryptUtil.toMd5, and an int version type selects a Preview, Develop, IDE or Resources folder.
 * Most creation failures are only logged and the path is still returned.
 */
package com.zenlanex.smart.gzlminiapp.core.sandbox;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType;
import com.zenlanex.smart.gzlminiapp.core.utils.EncryptUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.TYPathUtils;

import java.io.File;

public class GZLSandboxMiniApp {

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GZLSandboxMiniApp instance;

    private final String TAG = GZLSandboxMiniApp.class.getSimpleName();

    //base dirs
    private final String baseDirPath;

    public static GZLSandboxMiniApp getInstance() {
        if (instance == null) {
            synchronized (GZLSandboxMiniApp.class) {
                if (instance == null) {
                    instance = new GZLSandboxMiniApp();
                }
            }
        }
        return instance;
    }

    /**
     * The root is computed once. If the cache directory is unavailable, baseDirPath is "" and
     * later paths become bare names such as "MiniApp".
     */
    private GZLSandboxMiniApp() {
        baseDirPath = getGZLRootDirPathByRule();
        GZLLog.e("launch step", "--mini app root path: " + baseDirPath);
    }

    /**
     * The result ends with a separator, which lets callers append a folder name directly, as in
     * baseDirPath + "MiniApp".
     */
    private String getGZLRootDirPath() {
        String path = "";
        File file = TYPathUtils.getCacheDirectory(GZLMiniAppUtil.getApplication(), "Godzilla");
        if (file != null) {
            path = file.getAbsolutePath();
            String separate = File.separator;
            if (!path.endsWith(separate)) {
                path = path + separate;
            }
        }
        return path;
    }

    /**
     * Always appends "Godzilla" plus a trailing separator, so a null cache directory yields a path
     * starting at the separator.
     */
    private String getLegacyGZLRootDirPath() {
        String rootPath = "";
        File file = TYPathUtils.getCacheDirectory(GZLMiniAppUtil.getApplication(), null);
        if (file != null) {
            rootPath = file.getAbsolutePath();
        }
        return rootPath + File.separator + "Godzilla" + File.separator;
    }

    private String getGZLRootDirPathByRule() {
        return getGZLRootDirPath();
    }

    /**
     * 2 maps to Preview, 1 to Develop and 100 to IDE. Every other value, including 0 or a negative
     * number, maps to Resources.
     */
    private String getDirNameByType(int len) {
        String dirName;
        if (len == 2) {
            dirName = "Preview";
        } else if (len == 1) {
            dirName = "Develop";
        } else if (len == 100) {
            dirName = "IDE";
        } else {
            dirName = "Resources";
        }
        return dirName;
    }

    /**
     * 小程序包根目录，静态资源，数据，缓存
     */
    //   MiniApp/
    public final String getMiniAppPacRootDir() {
        // No separator is inserted because baseDirPath already ends with one. The returned path
        // has no trailing separator, so callers add File.separator.
        String path = baseDirPath + "MiniApp";
        GZLFileUtils.createFileDirs(path);
        return path;
    }

    /**
     * 小程序云端配置目录
     * CodeConfig/
     */
    public final String getMiniAppCloudConfigDir() {
        String path = baseDirPath + "CodeConfig";
        GZLFileUtils.createFileDirs(path);
        return path;
    }

    /**
     * JSSDK根目录，静态资源，数据，缓存
     * JSSdk/
     */
    public final String getMiniAppFrameworkRootDir() {
        String path = baseDirPath + "JSSdk";
        GZLFileUtils.createFileDirs(path);
        return path;
    }

    public final String getMiniFunctionalPacRootDir() {
        String path = baseDirPath + "MiniFunctional";
        GZLFileUtils.createFileDirs(path);
        return path;
    }

    /**
     * 小组件包根目录
     * MiniWidget/
     */
    public String getMiniWidgetRootDir() {
        String path = baseDirPath + "MiniWidget";
        GZLFileUtils.createFileDirs(path);
        return path;
    }

    /**
     * Hands the same root to the offline sandbox helper, so both share one directory tree.
     */
    public final IGZLOfflineSandboxManager getOfflineSandboxManager() {
        return GZLOfflineSandboxUtils.instance(baseDirPath);
    }

    /**
     * 根据枚举获取对应的root dir 在GZL的根目录下
     */
    public final String getPacRootDirByType(ResourceDownloadType type) {
        // Creates the type's folder directly under the root on every call.
        String root;
        root = baseDirPath + type.getDirName();
        GZLFileUtils.createFileDirs(root);
        return root;
    }

    /**
     * Throws when the type has no directory name. Builds root/dirName/md5(id)/versionFolder; for
     * example, version 2 ends in ".../Preview". Unlike the getters above, it does not create the
     * directory.
     */
    @NonNull
    public String getPkgRootDirByPkgType(ResourceDownloadType type, String miniProgramId, int version) {
        String dir = type.getDirName();
        if (TextUtils.isEmpty(dir)) {
            throw new RuntimeException("unacceptable params for getPkgRootDirByPkgType pkgType: " + type);
        }
        //root = GZLRootDir + MiniApp/AwNRFq7u5uaLHo2E7xm9C/Preview
        return getInstance().baseDirPath + dir + File.separator + EncryptUtil.toMd5(miniProgramId) + File.separator + getDirNameByType(version);
    }

    /**
     * Same layout as the overload above, but the version type is derived from the MiniAppInfo.
     */
    @NonNull
    public String getPkgRootDirByPkgType(ResourceDownloadType type, MiniAppInfo miniAppInfo) {
        String dir = type.getDirName();
        if (TextUtils.isEmpty(dir)) {
            throw new RuntimeException("unacceptable params for getPkgRootDirByPkgType pkgType: " + type);
        }
        int version = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        //root = GZLRootDir + MiniApp/eXaQlgPNa5bo8MspIkAf3/Preview
        return getInstance().baseDirPath + dir + File.separator + EncryptUtil.toMd5(miniAppInfo.getMiniProgramId())
                + File.separator + getDirNameByType(version);
    }

    /**
     * 小组件加密信息名称
     */
    public static String getMiniWidgetPackageDirName(MiniAppInfo miniAppInfo) {
        // The name is the version code, or the version code plus "_" plus the widget random
        // number. For example, "1.0.0" with "ab12" gives "1.0.0_ab12". A missing widget info or
        // empty random number leaves just "1.0.0".
        String version = miniAppInfo.getVersionCode();
        String md5 = "";
        if (miniAppInfo.getWidgetInfoVO() != null) {
            md5 = miniAppInfo.getWidgetInfoVO().getRandomNumber();
        }
        if (TextUtils.isEmpty(md5)) {
            return version;
        } else {
            return version + "_" + md5;
        }
    }

    /**
     * 小程序加密信息名称
     */
    public static String getMiniAppPackageDirName(MiniAppInfo miniAppInfo) {
        String version = miniAppInfo.getVersionCode();
        // Same naming rule, using the check info's random number instead of the widget's.
        String md5 = miniAppInfo.getCheckInfoVO().getRandomNumber();
        if (TextUtils.isEmpty(md5)) {
            return version;
        } else {
            return version + "_" + md5;
        }
    }

    /**
     * Same naming rule for explicit values, used by getResourceDirByPkgType.
     */
    public static String getPkgDirName(String version, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return version;
        } else {
            return version + "_" + md5;
        }
    }

    /**
     * 小程序根目录，静态资源，数据，缓存
     * MiniApp/i6XOP8OVFmeA7VfRkZIUX
     */
    public String getMiniAppIdRootDir(@NonNull String miniAppId) {
        // Calling getMiniAppPacRootDir creates the MiniApp folder as a side effect, but the hashed
        // id folder itself is not created here.
        return getMiniAppPacRootDir() + File.separator + EncryptUtil.toMd5(miniAppId);
    }

    /**
     * 小组件包根目录
     * MiniWidget/i6XOP8OVFmeA7VfRkZIUX/
     */
    public String getMiniWidgetResourceRootDir(@NonNull String miniProgramId, int version) {
        // root = GZLRootDir + MiniWidget/5Ia5dE0kzsuO8dani4S4x/Preview
        return getMiniWidgetRootDir() + File.separator + EncryptUtil.toMd5(miniProgramId) + File.separator + getDirNameByType(version);
    }

    /**
     * Resolves the version type from the info and delegates, so both overloads give the same path
     * for the same program and type.
     */
    public String getMiniWidgetResourceRootDir(@NonNull MiniAppInfo miniAppInfo) {
        int version = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        return getMiniWidgetResourceRootDir(miniAppInfo.getMiniProgramId(), version);
    }

    /**
     * 小组件包名根目录
     * MiniWidget/i6XOP8OVFmeA7VfRkZIUX/Resources/1.0.0_md5
     */
    public String getMiniWidgetResourceDir(@NonNull MiniAppInfo miniAppInfo) {
        // Appends the version-based package name and creates the full directory. The path is
        // returned even if creation fails.
        String dirName = getMiniWidgetPackageDirName(miniAppInfo);
        String fullDirName = getMiniWidgetResourceRootDir(miniAppInfo) + File.separator + dirName;
        //创建此文件夹
        if (!GZLFileUtils.createFileDirs(fullDirName)) {
            GZLLog.e(TAG, "mini widget path is null,create fail.");
        }
        return fullDirName;
    }

    /**
     * 小组件图片缓存
     */
    public String getMiniWidgetImageCacheDir() {
        String resultDir = getMiniWidgetRootDir() + File.separator + "Cache";
        boolean isSuccess = GZLFileUtils.createFileDirs(resultDir);
        if (!isSuccess) {
            GZLLog.e(TAG, "mini wisget path is create fail.");
        }
        return resultDir;
    }

    /**
     * 按下载类型获取资源包存放路径 root = GZLRootDir + MiniWidget/5Ia5dE0kzsuO8dani4S4x/Preview/1.0.0_md5等
     */
    public String getResourceDirByPkgType(ResourceDownloadType type, @NonNull MiniAppInfo miniAppInfo, String md5) {
        // For example, version code "1.0.0" with md5 "x" ends in "/1.0.0_x", while an empty md5
        // ends in "/1.0.0".
        String dirName = getPkgDirName(miniAppInfo.getVersionCode(), md5);
        String rootPath = getPkgRootDirByPkgType(type, miniAppInfo) + File.separator + dirName;
        //创建此文件夹
        if (!GZLFileUtils.createFileDirs(rootPath)) {
            GZLLog.e(TAG, "mini widget path is null,create fail.");
        }
        return rootPath;
    }

    public String getMiniAppResourceDir(@NonNull String miniAppId, int version) {
        String fullDirName = getMiniAppIdRootDir(miniAppId) + File.separator + getDirNameByType(version);
        //创建此文件夹
        if (!GZLFileUtils.createFileDirs(fullDirName)) {
            GZLLog.e(TAG, "create dirs fail at path: " + fullDirName);
        }
        return fullDirName;
    }

    public String getResourceVersionDir(@NonNull String miniAppId, int version, String versionName) {
        return getResourceDirWithName(miniAppId, version, versionName);
    }

    public String getResourceI18nStringJson(@NonNull String miniAppId, int version, String versionName) {
        String root = getResourceDirWithName(miniAppId, version, versionName);
        // Only the version directory is created. The i18n file path is joined with a literal "/"
        // and nothing is written.
        String file = "/i18n/strings.json";
        return root + file;
    }

    public String getResourceTempDir(@NonNull String miniAppId, int version) {
        // "Temp" sits beside the named version folders inside the same version-type directory.
        return getResourceDirWithName(miniAppId, version, "Temp");
    }

    private String getResourceDirWithName(@NonNull String miniAppId, int version, @NonNull String name) {
        // Creates MiniApp/md5(id)/versionFolder/name, logging instead of failing when creation
        // does not succeed.
        String fullDirName = getMiniAppResourceDir(miniAppId, version) + File.separator + name;
        boolean created = GZLFileUtils.createFileDirs(fullDirName);
        if (!created) {
            GZLLog.e(TAG, "create dirs fail at path: " + fullDirName);
        }
        return fullDirName;
    }

    public String getCommonDir(@NonNull String miniAppId) {
        String commonDir = getMiniAppIdRootDir(miniAppId) + File.separator + "Common";
        boolean isSuccess = GZLFileUtils.createFileDirs(commonDir);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + commonDir);
        }
        return commonDir;
    }

    public String getCommonImageDir(@NonNull String miniAppId) {
        String imageDir = getCommonDir(miniAppId) + File.separator + "Image";
        boolean isSuccess = GZLFileUtils.createFileDirs(imageDir);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + imageDir);
        }
        return imageDir;
    }

    public String getI18nDir(@NonNull String miniAppId) {
        String i18nDir = getCommonDir(miniAppId) + File.separator + "I18N";
        boolean isSuccess = GZLFileUtils.createFileDirs(i18nDir);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + i18nDir);
        }
        return i18nDir;
    }

    public String getI18nDir(ResourceDownloadType type, @NonNull String miniAppId) {
        // Mirrors getCommonDir/I18N, but roots it at the given download type's folder instead of
        // MiniApp.
        String i18nDir = getPacRootDirByType(type) + File.separator + EncryptUtil.toMd5(miniAppId) + File.separator + "Common" + File.separator + "I18N";
        boolean isSuccess = GZLFileUtils.createFileDirs(i18nDir);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + i18nDir);
        }
        return i18nDir;
    }

    /**
     * Uses the current user's uid from GZLMiniAppUtil.
     */
    @NonNull
    public String getUserPathRoot(@NonNull String miniAppId) {
        return getUserPathRoot(GZLMiniAppUtil.getUid(), miniAppId);
    }

    /**
     * Returns the literal "uid_not" for an empty uid or when creation fails. Callers that append
     * "Cache" or "Data" then get a relative path such as "uid_not/Cache".
     */
    @NonNull
    public String getUserPathRoot(@NonNull String uid, @NonNull String miniAppId) {
        if (TextUtils.isEmpty(uid)) {
            return "uid_not";
        }

        String miniAppIdRoot = getMiniAppIdRootDir(miniAppId);
        String dirPath = miniAppIdRoot + File.separator + "Users" + File.separator + EncryptUtil.toMd5(uid);
        if (GZLFileUtils.createFileDirs(dirPath)) {
            return dirPath;
        }
        return "uid_not";
    }

    @NonNull
    public String getUserCachePath(@NonNull String miniAppId) {
        return getUserCachePathRelative(getUserPathRoot(miniAppId));
    }

    /**
     * These relative helpers only append a folder name and never create it.
     */
    @NonNull
    public String getUserCachePathRelative(@NonNull String userRoot) {
        return userRoot + File.separator + "Cache";
    }

    @NonNull
    public String getUserDataPath(@NonNull String miniAppId) {
        return getUserDataPathRelative(getUserPathRoot(miniAppId));
    }

    @NonNull
    public String getUserDataPathRelative(@NonNull String userRoot) {
        return userRoot + File.separator + "Data";
    }

    @NonNull
    public String getUserTempPath(@NonNull String miniAppId) {
        return getUserTempPathRelative(getUserPathRoot(miniAppId));
    }

    @NonNull
    public String getUserTempPathRelative(@NonNull String userRoot) {
        return userRoot + File.separator + "Temp";
    }

    public String getFrameworkDirWithVersion(@NonNull String version) {
        // Each framework version gets its own folder under JSSdk, and it is created on request.
        String frameworkRoot = getMiniAppFrameworkRootDir() + File.separator + version;
        boolean isSuccess = GZLFileUtils.createFileDirs(frameworkRoot);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + frameworkRoot);
        }
        return frameworkRoot;
    }

    public String getFrameworkTempPath() {
        String tempPath = getMiniAppFrameworkRootDir() + File.separator + "Temp";
        boolean isSuccess = GZLFileUtils.createFileDirs(tempPath);
        if (!isSuccess) {
            GZLLog.e(TAG, "create dirs fail at path: " + tempPath);
        }
        return tempPath;
    }

    /**
     * Includes the trailing separator, unlike the folder getters above.
     */
    public final String getMiniAppBaseDir() {
        return baseDirPath;
    }
}
