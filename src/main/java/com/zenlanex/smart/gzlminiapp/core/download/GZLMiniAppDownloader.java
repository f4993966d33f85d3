/*
 * Fetches mini app main packages, sub-packages, widget bundles and the JS framework tarball
 * through DownloadUtil. Each archive's signature is checked with isLegalEncrypt, and the archive
 * is then extracted with GZLWrapper.unTargzFile into its target directory. Main packages come
 * through the synchronous syncDownloadByJob path and sub-packages through an async job with a
 * listener; both end in checkMiniAppPackageUnZipAndSign. Package state lives both on the
 * MiniAppSubPackageInfo and in GZLMiniAppPackageStateManager keyed by download URL: 1 while
 * running, 2 on success, -1 on failure. preloadMiniAppPackage reads that shared state to skip
 * packages already in flight or done, and results come back as int codes with 90909090 meaning
 * success.
 */
package com.zenlanex.smart.gzlminiapp.core.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.bean.CheckInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPagePreloadRuleBean;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSubPackageInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetInfo;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager;
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp;
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppReleaseRule;
import com.zenlanex.smart.gzlminiapp.core.track.GZLJSSDKTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.EncryptUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.NetworkStatusUtil;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.smart.base.utils.ThingFileIOUtils;

import java.io.File;
import java.util.Map;

/**
 * used to download miniApp package
 */
public class GZLMiniAppDownloader {

    private static final String TAG = "GZLMiniAppDownloader";

    /**
     * Passed to isLegalEncrypt in place of a mini app id when the JS framework tarball is
     * verified.
     */
    private static final String JS_FRAMEWORK_ID = "78GtYP7eTHM6mSFH";

    public static final int MINI_PACKAGE_SIGNAL_DOWNLOAD = 0;

    public static final int MINI_PACKAGE_INCREMENTAL_DOWNLOAD = 1;

    public static final int MINI_PACKAGE_ALL_DOWNLOAD = 2;

    /**
     * download
     *
     * @param urlStr   download url
     * @param path     save file path
     * @param fileName save file name
     */
    public static String download(String urlStr, String path, String fileName) throws Exception {
        // Same as the four-argument form with a null depkey; the connectivity check still applies.
        return download(urlStr, path, fileName, null);
    }

    /**
     * download
     *
     * @param urlStr   download url
     * @param path     save file path
     * @param fileName save file name
     * @param depkey   download depkey
     * @throws NetworkErrorException when no network is available
     */
    public static String download(String urlStr, String path, String fileName, String depkey) throws Exception {
        // isNetworkAvailable returns true when there is no usable active network, so this throws
        // before any request is made while offline.
        if (isNetworkAvailable()) {
            throw new NetworkErrorException("Network error");
        }
        // Within this class the four-argument form is only reached with a null depkey; keys such
        // as the URL's MD5 travel in as fileName instead.
        return DownloadUtil.get().download(urlStr, path, fileName, depkey);
    }

    /**
     * download
     *
     * @param urlStr   download url
     * @param path     save file path
     * @param fileName save file name
     */
    public static String downloadByJob(String urlStr, String path, String fileName) throws Exception {
        // Defaults to a non-incremental download.
        return downloadByJob(urlStr, path, fileName, false);
    }

    /**
     * download
     *
     * @param urlStr         download url
     * @param path           save file path
     * @param fileName       save file name
     * @param isUseIncrement is use increment download
     */
    public static String downloadByJob(String urlStr, String path, String fileName, boolean isUseIncrement) throws Exception {
        // Connectivity is checked here too, so with download jobs disabled the fallback call to
        // download repeats the check.
        if (isNetworkAvailable()) {
            throw new NetworkErrorException("Network error");
        }
        // A release rule picks the job-based DownloadUtil path or the plain download; the fallback
        // drops isUseIncrement, so incremental download only happens through jobs.
        if (GZLMiniAppReleaseRule.isDownloadJobEnable()) {
            return DownloadUtil.get().downloadByJob(urlStr, path, fileName, isUseIncrement);
        } else {
            return download(urlStr, path, fileName);
        }
    }

    /**
     * download mini app main sub package
     *
     * @param miniAppInfo         miniAppInfo
     * @param miniAppSubPackage   mainPackage
     * @param isUseIncrementFirst is use increment first
     */
    public static int downloadMiniAppMainPackage(MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage, boolean isUseIncrementFirst) throws Exception {
        // Defaults isUseCompleted to false, so sub-packages named in the preload rule for this
        // package's page path are also queued.
        return downloadMiniAppMainPackage(miniAppInfo, miniAppSubPackage, isUseIncrementFirst, false);
    }

    /**
     * sync main package download
     * @param miniAppInfo miniAppInfo
     * @param miniAppSubPackage mainPackage
     * @param isUseIncrementFirst is use increment first
     * @param isUseCompleted skip preloading related sub packages when true
     * @return result code
     * @throws Exception when the download info is invalid or the download fails
     */
    public static int downloadMiniAppMainPackage(MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage, boolean isUseIncrementFirst, boolean isUseCompleted) throws Exception {
        // Validation and the connectivity check run first, so invalid input throws before any
        // state is marked as downloading.
        checkDownloadInfo(miniAppInfo, miniAppSubPackage);
        // Preload requests start before the main download; preloadMiniAppPackage calls the
        // sub-package download with isUseCompleted true, which stops those nested calls from
        // preloading again.
        if(!isUseCompleted) {
            // preload relative package
            preloadMiniAppPackage(miniAppInfo, miniAppSubPackage.getPagePath(), isUseIncrementFirst);
        }

        // The URL is also the key in GZLMiniAppPackageStateManager, so any other request for the
        // same URL shares this state.
        final String packageBundleUrl = miniAppSubPackage.getCodeDownloadUrl();
        // State 1 marks the package as in progress on both the object and the shared manager,
        // which makes preloadMiniAppPackage skip it while this call runs.
        miniAppSubPackage.setDownloadState(1);
        miniAppSubPackage.setPackageState(1);
        GZLMiniAppPackageStateManager.setPackageState(packageBundleUrl, 1);
        // The elapsed time is computed before checkMiniAppPackageUnZipAndSign runs, so the tracked
        // duration covers the download only.
        long startTime = System.currentTimeMillis();
        // If the download throws, the exception propagates and both states stay at 1.
        String absFilePath = syncDownloadByJob(miniAppInfo, miniAppSubPackage, isUseIncrementFirst);
        int resultCode = checkMiniAppPackageUnZipAndSign(absFilePath, miniAppInfo, miniAppSubPackage, System.currentTimeMillis() - startTime);
        // Only 90909090 counts as success; 10004, 10005 and 10006 all map to -1.
        boolean success = resultCode == 90909090;
        // Listeners are dispatched before either stored state is updated.
        GZLMiniAppPackageStateManager.dispatchSubPackageDownloadState(miniAppSubPackage.getCodeDownloadUrl(), success ? 2 : -1);
        // Download state uses 3 for success while package state uses 2; both use -1 for failure.
        miniAppSubPackage.setDownloadState(success ? 3 : -1);
        miniAppSubPackage.setPackageState(success ? 2 : -1);
        GZLMiniAppPackageStateManager.setPackageState(packageBundleUrl, success ? 2 : -1);
        return resultCode;
    }

    /**
     * mini program sub package download
     *
     * @param miniAppInfo         miniAppInfo
     * @param miniAppSubPackage   sub package
     * @param priority            priority package
     * @param isUseIncrementFirst is use increment first
     * @param isUseCompleted      skip preloading related sub packages when true
     */
    public static void downloadMiniAppSubPackage(MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage, String priority, boolean isUseIncrementFirst, boolean isUseCompleted) throws Exception {
        // Forwards with no listener, so the outcome is visible only through the stored states.
        downloadMiniAppSubPackage(miniAppInfo, miniAppSubPackage, priority, isUseIncrementFirst, isUseCompleted, null);
    }

    /**
     * mini program sub package download
     *
     * @param miniAppInfo        miniAppInfo
     * @param miniAppSubPackage  sub package
     * @param priority           priority package
     * @param isUseIncrementFirst is use increment first
     * @param isUseCompleted  skip preloading related sub packages when true
     * @param listener           on download listener
     */
    public static void downloadMiniAppSubPackage(MiniAppInfo miniAppInfo, final MiniAppSubPackageInfo miniAppSubPackage, String priority, boolean isUseIncrementFirst, boolean isUseCompleted, final ISubPackageDownloadListener listener) throws Exception {
        // Invalid input and the offline case throw synchronously; errors from the download itself
        // arrive only through the listener.
        checkDownloadInfo(miniAppInfo, miniAppSubPackage);
        // Here the preload rule is looked up by the priority argument, whereas the main package
        // path uses the package's page path.
        if(!isUseCompleted) {
            // preload relative package
            preloadMiniAppPackage(miniAppInfo, priority, isUseIncrementFirst);
        }

        final String miniAppId = miniAppInfo.getMiniProgramId();
        final String url = miniAppSubPackage.getCodeDownloadUrl();
        final int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        // The MD5 of the URL is the key given to DownloadUtil, matching the key syncDownloadByJob
        // derives for the same URL.
        final String depkey = EncryptUtil.toMd5(url);
        // Archives land in the sandbox temp directory for this id and version type, and are
        // extracted into the package directory later.
        final String saveFilePath = GZLSandboxMiniApp.getInstance().getResourceTempDir(miniAppId, miniAppVersionType);
        miniAppSubPackage.setDownloadState(1);
        miniAppSubPackage.setPackageState(1);
        GZLMiniAppPackageStateManager.setPackageState(url, 1);
        // Captured before the async call, so the duration handed to the check covers everything up
        // to the success callback, including any wait before the download starts.
        final long startTime = System.currentTimeMillis();
        DownloadUtil.get().asyncDownloadByJob(url, saveFilePath, depkey, isUseIncrementFirst, new IDownloadListener() {
            @Override
            public void onDownloadError(String error) {
                // Failure before any archive exists: both states go to -1 and the listener gets
                // 10004 with the download error text.
                GZLMiniAppPackageStateManager.dispatchSubPackageDownloadState(miniAppSubPackage.getCodeDownloadUrl(), -1);
                miniAppSubPackage.setDownloadState(-1);
                miniAppSubPackage.setPackageState(-1);
                GZLMiniAppPackageStateManager.setPackageState(url, -1);
                if (listener != null) {
                    listener.onDownloadError(10004, error);
                }
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // Size in KB is reported only if the file exists; a missing file still goes to the
                // check, which returns 10004 because File.length() gives 0 for it.
                File file = new File(filePath);
                if (file.exists()) {
                    double fileSize = file.length() / 1024.0;
                    GZLExperienceManager.instance(miniAppId, miniAppInfo.getVersionCode(), miniAppInfo.getChannelId()).collectPkgSize(fileSize);
                }
                // The shared check deletes the archive on every outcome once the archive has a
                // non-zero size.
                int resultCode = checkMiniAppPackageUnZipAndSign(filePath, miniAppInfo, miniAppSubPackage, System.currentTimeMillis() - startTime);
                boolean success = resultCode == 90909090;
                GZLMiniAppPackageStateManager.dispatchSubPackageDownloadState(miniAppSubPackage.getCodeDownloadUrl(), success ? 2 : -1);
                // Unlike the main package path, the shared state is set here before the object's
                // own states.
                GZLMiniAppPackageStateManager.setPackageState(url, success ? 2 : -1);
                miniAppSubPackage.setDownloadState(success ? 3 : -1);
                miniAppSubPackage.setPackageState(success ? 2 : -1);
                if (listener != null) {
                    if (success) {
                        listener.onDownloadSuccess(filePath);
                    } else {
                        // Failure codes from the check (10004, 10005, 10006) reach the listener
                        // with an empty message.
                        listener.onDownloadError(resultCode, "");
                    }
                }
            }
        });
    }

    /**
     * mini app download
     *
     * @param miniAppInfo        miniAppInfo
     * @param isUseFullPackage use full package
     */
    public static int downloadMiniAppMainPackage(MiniAppInfo miniAppInfo, boolean isUseFullPackage) throws Exception {
        // Works from the MiniAppInfo's own bundle URL rather than a sub-package, and
        // isUseFullPackage goes where other paths pass the increment flag.
        if (miniAppInfo == null) {
            throw new Exception("miniAppInfo must not be null");
        }
        final String miniAppId = miniAppInfo.getMiniProgramId();
        String version = miniAppInfo.getVersionCode();
        String bundleUrl = miniAppInfo.getCodeDownloadUrl();
        final String incCodeDownloadUrl = miniAppInfo.getIncCodeDownloadUrl();
        // nothing to download here when an incremental package url is present
        if (!TextUtils.isEmpty(incCodeDownloadUrl) && incCodeDownloadUrl != null) {
            // Returns the success code without touching the network or any files.
            return 90909090;
        }
        // Checked only after the incremental shortcut, so a missing id or URL never matters when
        // an incremental URL is set.
        if (TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(bundleUrl)) {
            String errorMessage = "miniAppId: " + miniAppId + " --version: " + version + " --url: " + bundleUrl + ",  must not be null";
            GZLLog.e(TAG, errorMessage);
            throw new Exception(errorMessage);
        }
        // download at resource/temp
        final int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        // The URL's MD5 is passed to downloadByJob as the file name.
        String depkey = EncryptUtil.toMd5(bundleUrl);
        String saveFilePath = GZLSandboxMiniApp.getInstance().getResourceTempDir(miniAppId, miniAppVersionType);
        // unzip into the mini app package dir
        final String outputPath = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo);
        // Performance start and end times bracket the download only, not verification or
        // extraction.
        MiniAppPerformanceDataUtil.Companion.getInstanceInternal().setMiniAppPackageDownloadStartTime(miniAppId, System.currentTimeMillis());

        long startTime = System.currentTimeMillis();
        // No checkDownloadInfo runs here; downloadByJob itself throws NetworkErrorException when
        // offline.
        String absFilePath = downloadByJob(bundleUrl, saveFilePath, depkey, isUseFullPackage);
        if (TextUtils.isEmpty(absFilePath)) {
            throw new Exception("absFilePath is empty");
        }
        long endTime = System.currentTimeMillis();
        // record download end
        MiniAppPerformanceDataUtil.Companion.getInstanceInternal().setMiniAppPackageDownloadEndTime(miniAppId, System.currentTimeMillis());
        // Size in KB, e.g. a 2048-byte file gives 2.0; a zero size throws instead of returning a
        // code.
        double fileSize = new File(absFilePath).length() / 1024.0;
        if (fileSize == 0) {
            throw new Exception("tar package is empty");
        }
        GZLExperienceManager.instance(miniAppId, version, miniAppInfo.getChannelId()).collectPkgSize(fileSize);
        // Uses the app-level CheckInfo as is, whereas sub-packages combine their own sign and
        // random number with the app's public key.
        CheckInfo checkInfo = miniAppInfo.getCheckInfoVO();
        boolean result = false;
        int errorCode = 0;
        // A valid signature, or a failed one while verification is switched off, leads to
        // extraction; otherwise sign failure is tracked, the archive deleted and 10005 returned
        // without unzip tracking.
        if (isLegalEncrypt(miniAppId, checkInfo, absFilePath)) {
            result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
            errorCode = 90909090;
            if (!result) {
                errorCode = 10006;
            }
        } else {
            if (!GZLMiniAppManager.isIsCloseVerifySign()) {
                GZLMiniAppTrackUtils.miniAppCodePackageSignFail(miniAppInfo, "");
                GZLFileUtils.deleteFile(absFilePath);
                return 10005;
            } else {
                result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
                errorCode = 90909090;
                if (!result) {
                    errorCode = 10006;
                }
            }
        }
        // Success tracking gets startTime to endTime, which leaves out verification and
        // extraction.
        if (!result) {
            GZLMiniAppTrackUtils.miniAppCodePackageUnzipFail(miniAppInfo, "");
        } else {
            GZLMiniAppTrackUtils.miniAppCodePackageEnd(miniAppInfo, "", fileSize, endTime - startTime);
        }
        // The archive is removed after either extraction outcome; unlike the sub-package path, no
        // marker file is written.
        GZLFileUtils.deleteFile(absFilePath);
        return errorCode;
    }

    /**
     * Throws for a null sub-package, for no network (NetworkErrorException), and for a missing id
     * or URL only when there is no incremental URL; miniAppInfo is dereferenced without a null
     * check, so callers must pass a non-null value.
     */
    public static void checkDownloadInfo(MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage) throws Exception {
        if (miniAppSubPackage == null) {
            throw new Exception("miniAppSubPackage must not be null");
        }
        final String miniAppId = miniAppInfo.getMiniProgramId();
        final String bundleUrl = miniAppSubPackage.getCodeDownloadUrl();
        final String incCodeDownloadUrl = miniAppInfo.getIncCodeDownloadUrl();
        if (isNetworkAvailable()) {
            throw new NetworkErrorException("Network error");
        }
        // E.g. with an empty incremental URL and an empty sub-package URL this throws; with any
        // incremental URL set, an empty id or URL passes.
        if ((TextUtils.isEmpty(incCodeDownloadUrl) || incCodeDownloadUrl == null)
                && (TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(bundleUrl))) {
            String errorMessage = "downloadMiniAppPackage miniAppId: " + miniAppId + " --url: " + bundleUrl + ",  must not be null";
            GZLLog.e(TAG, errorMessage);
            throw new Exception(errorMessage);
        }
    }

    /**
     * Shared verify-and-extract step: 10004 for a missing or empty archive, 10005 on a bad
     * signature while verification is on, 10006 when extraction fails, 90909090 on success; the
     * archive is deleted whenever it had a non-zero size.
     */
    private static int checkMiniAppPackageUnZipAndSign(String absFilePath, MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage, long durationTime) {
        if (TextUtils.isEmpty(absFilePath)) {
            GZLLog.e(TAG, "packagePath is empty");
            return 10004;
        }
        double fileSize = 0;
        // File.length() returns 0 for a missing file, so a missing archive and an empty one both
        // end at the 10004 return.
        try {
            File file = new File(absFilePath);
            fileSize = file.length() / 1024.0;
        } catch (Exception e) {

        }
        if (fileSize == 0) {
            GZLLog.e(TAG, "tar package is empty");
            return 10004;
        }
        String miniAppId = miniAppInfo.getMiniProgramId();
        // unzip into the mini app package dir
        String outputPath = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo);
        // Combines the app's public key with this sub-package's own sign and random number;
        // getCheckInfoVO must be non-null.
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setPublicKey(miniAppInfo.getCheckInfoVO().getPublicKey());
        checkInfo.setSign(miniAppSubPackage.getSign());
        checkInfo.setRandomNumber(miniAppSubPackage.getRandomNumber());
        boolean result = false;
        int errorCode = 0;
        if (isLegalEncrypt(miniAppId, checkInfo, absFilePath)) {
            result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
            errorCode = 90909090;
            if (!result) {
                errorCode = 10006;
            }
        } else {
            if (!GZLMiniAppManager.isIsCloseVerifySign()) {
                GZLMiniAppTrackUtils.miniAppCodePackageSignFail(miniAppInfo, absFilePath);
                GZLFileUtils.deleteFile(absFilePath);
                return 10005;
            } else {
                result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
                errorCode = 90909090;
                if (!result) {
                    errorCode = 10006;
                }
            }
        }
        if (errorCode == 90909090) {
            // For a sub-package with root pages/a the marker goes to the package directory plus
            // pages/a/__SubPackage__Downloaded__; with no root it sits in the package directory
            // itself.
            String subPackageFinishTag = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo) + File.separator;
            if (!TextUtils.isEmpty(miniAppSubPackage.getRoot())) {
                subPackageFinishTag += miniAppSubPackage.getRoot() + File.separator;
            }
            ThingFileIOUtils.writeFileFromString(new File(subPackageFinishTag + "__SubPackage__Downloaded__"), "download success");
            GZLMiniAppTrackUtils.miniAppCodePackageEnd(miniAppInfo, "", fileSize, durationTime);
        } else {
            GZLMiniAppTrackUtils.miniAppCodePackageUnzipFail(miniAppInfo, "");
        }
        GZLFileUtils.deleteFile(absFilePath);
        return errorCode;
    }

    /**
     * download js framework
     *
     * @param miniAppFrameworkInfo miniAppFrameworkInfo
     * @param saveFilePath         save tar file path
     * @param unzipFilePath        unzip file path
     */
    public static int downloadFramework(MiniAppFrameworkInfo miniAppFrameworkInfo, String saveFilePath, String unzipFilePath) throws Exception {
        // Errors before verification throw and are tracked with downloadTarFail; after that the
        // result is a code: 10002 for a bad signature with verification on, 10003 for failed
        // extraction, 90909090 otherwise.
        if (miniAppFrameworkInfo == null) {
            throw new Exception("miniAppFrameworkInfo  must not be null");
        }
        String url = miniAppFrameworkInfo.getJssdkUrl();
        String jssdkVersion = miniAppFrameworkInfo.getJssdkVersion();
        // Start tracking fires before the URL check, so an empty URL is still recorded as a
        // started and failed download.
        GZLJSSDKTrackUtils.start(miniAppFrameworkInfo.getJssdkVersion());
        if (TextUtils.isEmpty(url)) {
            GZLJSSDKTrackUtils.downloadTarFail(url, "url is empty", jssdkVersion, 0);
            throw new Exception("url is empty");
        }

        long startTime;
        String absFilePath;
        try {
            startTime = System.currentTimeMillis();
            // The fixed name "framework" is the file name, so every framework download reuses the
            // same name inside saveFilePath.
            absFilePath = downloadByJob(url, saveFilePath, "framework");
        } catch (Exception e) {
            GZLJSSDKTrackUtils.downloadTarFail(url, e.getMessage(), jssdkVersion, 0);
            // The caught exception is wrapped, so callers see it as the cause.
            throw new Exception(e);
        }
        if (TextUtils.isEmpty(absFilePath)) {
            GZLJSSDKTrackUtils.downloadTarFail(url, "absFilePath is empty", jssdkVersion, 0);
            throw new Exception("absFilePath is empty");
        }
        long endTime = System.currentTimeMillis();
        double fileSize = 0;
        try {
            File file = new File(absFilePath);
            fileSize = file.length() / 1024.0;
        } catch (Exception e) {

        }
        if (fileSize == 0) {
            GZLJSSDKTrackUtils.downloadTarFail(url, "tar package is empty", jssdkVersion, 100);
            throw new Exception("tar package is empty");
        }
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setPublicKey(miniAppFrameworkInfo.getPublicKey());
        checkInfo.setRandomNumber(miniAppFrameworkInfo.getRandomNumber());
        checkInfo.setSign(miniAppFrameworkInfo.getSign());
        boolean result = false;
        int errorCode = 0;
        // Framework codes differ from package codes: 10003 replaces 10006 for extraction failure
        // and 10002 replaces 10005 for signature failure.
        if (isLegalEncrypt(JS_FRAMEWORK_ID, checkInfo, absFilePath)) {
            result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, unzipFilePath);
            errorCode = 90909090;
            if (!result) {
                errorCode = 10003;
            }
        } else {
            if (!GZLMiniAppManager.isIsCloseVerifySign()) {
                GZLJSSDKTrackUtils.tarSignFail(jssdkVersion);
                GZLFileUtils.deleteFile(absFilePath);
                return 10002;
            } else {
                result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, unzipFilePath);
                errorCode = 90909090;
                if (!result) {
                    errorCode = 10003;
                }
            }
        }
        if (!result) {
            GZLJSSDKTrackUtils.unzipFail(miniAppFrameworkInfo.getJssdkVersion(), "");
        } else {
            // Reports download time only, since endTime was taken before verification.
            GZLJSSDKTrackUtils.end(fileSize, endTime - startTime, jssdkVersion);
        }
        GZLFileUtils.deleteFile(absFilePath);
        return errorCode;
    }

    /**
     * miniWidget download
     *
     * @param miniWidgetDelegate miniWidgetDelegate
     * @param miniAppInfo        miniAppInfo
     */
    public static int downloadMiniWidgetPackage(MiniWidgetDelegate miniWidgetDelegate, MiniAppInfo miniAppInfo) throws Exception {
        // Widget archives go to the widget resource directory and use plain download rather than
        // download jobs, so the release rule and increment flag play no part.
        if (miniAppInfo == null) {
            throw new Exception("miniAppInfo must not be null");
        }
        String miniAppId = miniAppInfo.getMiniProgramId();
        String version = miniAppInfo.getVersionCode();
        MiniWidgetInfo miniAppWidgetVO = miniAppInfo.getWidgetInfoVO();
        String bundleUrl = miniAppWidgetVO != null ? miniAppWidgetVO.getCodeDownloadUrl() : null;
        if (miniAppWidgetVO == null || TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(bundleUrl)) {
            GZLLog.e(TAG, "--miniAppId: " + miniAppId + " --version: " + version + " --url: " + bundleUrl);
            throw new Exception("miniAppId=" + miniAppId + (",version=" + version + ",url=" + bundleUrl) + ",  must not be null");
        }

        // download at resource/temp
        int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        // A time-stamped key gives each widget download its own file name, e.g. miniWidgetBundle
        // followed by the current millis.
        String depkey = "miniWidgetBundle" + System.currentTimeMillis();
        String saveFilePath = GZLSandboxMiniApp.getInstance().getResourceTempDir(miniAppId, miniAppVersionType);
        // unzip into the mini widget resource dir
        String outputPath = GZLSandboxMiniApp.getInstance().getMiniWidgetResourceDir(miniAppInfo);

        String absFilePath = download(bundleUrl, saveFilePath, depkey);
        if (TextUtils.isEmpty(absFilePath)) {
            throw new Exception("absFilePath is empty");
        }
        double fileSize = 0;
        try {
            File file = new File(absFilePath);
            fileSize = file.length() / 1024.0;
        } catch (Exception e) {

        }
        if (fileSize == 0) {
            throw new Exception("tar package is empty");
        }
        boolean result = false;
        int errorCode = 0;
        // Constructor order is random number, sign, public key: the widget's sign and random
        // number with the app's public key.
        CheckInfo checkInfo = new CheckInfo(miniAppWidgetVO.getRandomNumber(), miniAppWidgetVO.getSign(), miniAppInfo.getCheckInfoVO().getPublicKey());
        if (isLegalEncrypt(miniAppId, checkInfo, absFilePath)) {
            result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
            errorCode = 90909090;
            if (!result) {
                errorCode = 10006;
            }
        } else {
            // miniWidgetDelegate is only dereferenced on failure paths, so a null delegate
            // surfaces only when a failure is tracked.
            if (!GZLMiniAppManager.isIsCloseVerifySign()) {
                GZLWidgetTrackUtils.widgetCodePackageSignFail(miniWidgetDelegate.getWidgetId(), miniAppInfo);
                GZLFileUtils.deleteFile(absFilePath);
                return 10005;
            } else {
                result = GZLWrapper.INSTANCE.unTargzFile(absFilePath, outputPath);
                errorCode = 90909090;
                if (!result) {
                    errorCode = 10006;
                }
            }
        }
        // Only extraction failure is tracked here; there is no success tracking for widgets.
        if (!result) {
            GZLWidgetTrackUtils.widgetCodePackageUnzipFail(miniWidgetDelegate.getWidgetId(), miniAppInfo);
        }
        GZLFileUtils.deleteFile(absFilePath);
        return errorCode;
    }

    /**
     * checks the package signature
     * @param miniAppId miniAppId
     * @param checkInfo checkInfo
     * @param absFilePath absFilePath
     * @return true when the bundle is legal or the check is skipped (IDE debug); false when there is no id or no check info
     */
    public static boolean isLegalEncrypt(String miniAppId, CheckInfo checkInfo, String absFilePath) {
        // The debug check comes before the null checks, so a debug id passes even with a null
        // checkInfo.
        if (GZLDebugUtil.INSTANCE.isIDEDebug(miniAppId)) {
            return true;
        }
        if (miniAppId == null || checkInfo == null) {
            return false;
        }
        return EncryptUtil.isLegalBundle(miniAppId, checkInfo, absFilePath);
    }

    // returns true when no network is available
    private static boolean isNetworkAvailable() {
        // A missing ConnectivityManager, a null active network or an unavailable one all return
        // true, which callers treat as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) GZLMiniAppUtil.getApplication()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo info = connectivityManager
                .getActiveNetworkInfo();
        return info == null || !info.isAvailable();

    }

    /**
     * 预加载小程序代码包
     *
     * @param miniAppInfo       miniAppInfo
     * @param priority          优先加载指定的分包
     * @param isUseIncrementFirst 增量优先
     */
    public static void preloadMiniAppPackage(MiniAppInfo miniAppInfo, String priority, boolean isUseIncrementFirst) throws Exception {
        // getPagesDeclare must be non-null; the rule map is looked up by the priority argument and
        // each rule lists sub-package names from subPackageMap.
        Map<String, MiniAppPagePreloadRuleBean> pagePreloadRuleMap = miniAppInfo.getPagesDeclare().getPreloadRule();
        Map<String, MiniAppSubPackageInfo> subPackageMap = miniAppInfo.getSubPackages();
        if (pagePreloadRuleMap == null || pagePreloadRuleMap.isEmpty() || subPackageMap == null || subPackageMap.isEmpty()) {
            return;
        }
        MiniAppPagePreloadRuleBean preloadRuleBean = pagePreloadRuleMap.get(priority);
        if (preloadRuleBean == null || preloadRuleBean.getPackages().isEmpty()) {
            return;
        }

        // Only a rule whose network is exactly "wifi" is limited to Wi-Fi; any other value,
        // including null, lets preloading run on every network type.
        String currentNetworkTypeValue = NetworkStatusUtil.getNetworkType(GZLMiniAppUtil.getApplication()).getNetworkTypeValue();
        if (TextUtils.equals(preloadRuleBean.getNetwork(), "wifi")
                && !TextUtils.equals(currentNetworkTypeValue, NetworkStatusUtil.NetworkType.NETWORK_WIFI.getNetworkTypeValue())) {
            // 预加载为 wifi 状态，但是当前不是 wifi 状态
            return;
        }

        for (String pkgName : preloadRuleBean.getPackages()) {
            MiniAppSubPackageInfo miniAppSubPackageInfo = subPackageMap.get(pkgName);
            if (miniAppSubPackageInfo != null) {
                // States 1 and 2 are skipped; any other value, including -1 after a failed
                // attempt, triggers a new request.
                int packageState = GZLMiniAppPackageStateManager.getPackageState(miniAppSubPackageInfo.getCodeDownloadUrl());
                if (packageState != 1 && packageState != 2) {
                    // 没下载并且没识别成功，则开始下载
                    miniAppSubPackageInfo.setPublicKey(miniAppInfo.getCheckInfoVO().getPublicKey());
                    // isUseCompleted is true, so this nested call does not preload again, and the
                    // download runs asynchronously with no listener, so the loop does not wait for
                    // it.
                    downloadMiniAppSubPackage(miniAppInfo, miniAppSubPackageInfo, "", isUseIncrementFirst, true);
                }
            }
        }
    }

    /**
     * Resolves the same temp directory and MD5 key as the async sub-package path and returns the
     * saved file path from downloadByJob, which supplies the network check and the job-rule
     * choice.
     */
    public static String syncDownloadByJob(MiniAppInfo miniAppInfo, MiniAppSubPackageInfo miniAppSubPackage, boolean isUseIncrementFirst) throws Exception {
        final int miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo);
        final String miniAppId = miniAppInfo.getMiniProgramId();
        // 下载到 resource/temp
        final String saveFilePath = GZLSandboxMiniApp.getInstance().getResourceTempDir(miniAppId, miniAppVersionType);
        final String bundleUrl = miniAppSubPackage.getCodeDownloadUrl();
        final String depkey = EncryptUtil.toMd5(bundleUrl);
        return downloadByJob(bundleUrl, saveFilePath, depkey, isUseIncrementFirst);
    }
}
