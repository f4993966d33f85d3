/*
 * Checks the server for a newer app build, makes sure a matching APK is on disk, and announces it
 * through EventBus, while installApk hands a finished file to the system installer. checkUpdate
 * subscribes to UpgradeServices.getUpgradeInfo and posts the raw response as a sticky event. When
 * the response has a download URL for this build's channel, it reuses an earlier file named after
 * the expected MD5 or downloads one with DownloadService. In both branches the file's MD5 must
 * match before postUpgradeEvent sends an UpgradeFileBean and the current time is saved under
 * "upgrade_last_check". shouldCheckUpdate reads that key back to decide whether another check is
 * due, and one shared instance keeps the Context passed on first use.
 */
package com.valvodex.intelligent.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.baseus.net.http.NetWorkHeaderParamUtils;
import com.base.valvodex.router.provider.UpgradeServices;
import com.base.valvodex.utils.DateUtil;
import com.base.baseus.utils.GsonUtils;
import com.base.valvodex.utils.StatSDKWrapper;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.intelligent.upgrade.download.DownloadListner;
import com.base.intelligent.upgrade.download.DownloadService;
import com.base.intelligent.upgrade.utils.MD5Util;
import com.base.intelligent.upgrade.utils.Util;
import com.base.module_common.util.Logger;
import com.valvodex.intelligent.R;
import com.valvodex.model.home.UpgradeBean;
import com.valvodex.model.home.UpgradeFileBean;
import com.trello.rxlifecycle4.LifecycleTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class UpgradeManager {
    public Context context;
    /**
     * Resolved once when the class loads; every reused or downloaded APK path in checkUpdate is
     * built inside this directory.
     */
    public static final String apkDir = Util.getApkDir();
    public static UpgradeManager instance;

    /**
     * Lazy creation: the first call fixes the Context, and later calls return the same instance
     * and ignore their argument, so the first Context passed is the one used for installs, stats
     * and strings.
     */
    public static UpgradeManager getInstance(Context paramContext) {
        if (instance == null)
            instance = new UpgradeManager(paramContext);
        return instance;
    }

    public UpgradeManager(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Static accessor that the anonymous subscriber and listener inside checkUpdate use to reach
     * this manager's Context.
     */
    public static Context getContext(UpgradeManager manager) {
        return manager.context;
    }

    /**
     * Expects an absolute path to an APK under a root exposed by the app's FileProvider authority,
     * and opens the install screen with a content URI rather than a file path. Nothing happens
     * when context is null, and any failure, such as a path outside the provider's roots, is
     * printed and swallowed.
     */
    public void installApk(String paramString) {
        try {
            if (this.context != null) {
                Uri uri = FileProvider.getUriForFile(this.context, "com.valvodex.intelligent.fileprovider", new File(paramString));
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(268435456);
                intent.addFlags(1);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                this.context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要检测更新
     */
    public boolean shouldCheckUpdate() {
        boolean needUpdate = true;
        // A missing key reads as 0. The key is written only after a verified APK is found, so a
        // failed download, a hash mismatch or a channel mismatch keeps this returning true.
        long date = MMKVUtils.getLong("upgrade_last_check", 0);
        if (DateUtil.isWithinLastDay(date)) {
            needUpdate = false;
        }
        return needUpdate;
    }

    public void checkUpdate(final UpgradeServices upgradeServices, LifecycleTransformer<UpgradeBean> mObservable) {
        if (null != upgradeServices) {
            // The lifecycle transformer is applied before subscribing, so the request follows the
            // caller's lifecycle; a null upgradeServices skips the whole check.
            upgradeServices.getUpgradeInfo().compose(mObservable).subscribe(new RxSubscriber<UpgradeBean>() {
                @Override
                public void onSuccess(UpgradeBean bean) {
                    // Posted sticky before any filtering, so subscribers that register later still
                    // get the latest response even when no download follows.
                    EventBus.getDefault().postSticky(bean);
                    if (null != bean && !TextUtils.isEmpty(bean.getDownloadUrl())) {
                        String mChannel = NetWorkHeaderParamUtils.getChannel();
                        // Only a response aimed at this build's channel, as reported by the
                        // request-header utility, goes on to the file steps.
                        if (bean.getChannel().equals(mChannel)) {
                            String fileName = String.format("%s.apk", bean.getMd5());
                            // The name is built from the server's MD5 value; a value with a path
                            // separator, such as "ab/cd", gives "ab/cd.apk" whose getName is
                            // "cd.apk", so the names differ and the response is dropped before
                            // anything is written outside apkDir.
                            if (!new File(fileName).getName().equals(fileName)) {
                                Logger.logError("invalid apk file name: " + fileName);
                                return;
                            }
                            final File apkFile = new File(apkDir, fileName);
                            try {
                                // An earlier file with this name is reused only when its content
                                // hash matches. A mismatch falls through to a fresh download,
                                // while an exception during hashing logs and ends the check
                                // without downloading.
                                if (apkFile.exists() && (apkFile.isFile())) {
                                    String apkMD5 = MD5Util.computeMd5(apkFile);
                                    String md5 = bean.getMd5();
                                    if (md5.equalsIgnoreCase(apkMD5)) {
                                        StatSDKWrapper.init(getContext(UpgradeManager.this)).logEvent("upgrade_app_version", "apk_exist");
                                        postUpgradeEvent(bean, apkFile.getAbsolutePath());
                                        MMKVUtils.putLong("upgrade_last_check",
                                                Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logError(e.toString());
                                return;
                            }
                            // Only onFinished acts; pause, progress and cancel are ignored, so a
                            // cancelled download leaves no timestamp and the next check tries
                            // again.
                            DownloadService.getInstance(getContext(UpgradeManager.this)).download(bean, new DownloadListner() {
                                public void onPause() {
                                }

                                public void onProgress(float progress) {
                                }

                                public void onCancel() {
                                }

                                public void onFinished(String absolutePath) {
                                    File finishedApkFile = new File(absolutePath);
                                    String apkMD5 = MD5Util.computeMd5(finishedApkFile);
                                    String md5 = bean.getMd5();
                                    // A mismatched download posts nothing and leaves the
                                    // last-check time unchanged.
                                    if (apkMD5.equalsIgnoreCase(md5)) {
                                        StatSDKWrapper.init(getContext(UpgradeManager.this)).logEvent("upgrade_app_version", "download_succ");
                                        postUpgradeEvent(bean, absolutePath);
                                        MMKVUtils.putLong("upgrade_last_check",
                                                Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(ResponseThrowable e) {
                }

                // upgradeLog must be a JSON array of strings, and each element becomes one feature
                // line. upgradeType 1 sets focus true and any other value false. The version text
                // fills R.string.upgrade_detect with versionName, and the event is posted
                // non-sticky, so only subscribers registered at that moment receive it.
                public final void postUpgradeEvent(UpgradeBean bean, String absolutePath) {
                    ArrayList<String> log = GsonUtils.fromJsonArrayList(bean.getUpgradeLog(), String.class);
                    UpgradeFileBean upgradeFileBean = new UpgradeFileBean();
                    upgradeFileBean.setFilePath(absolutePath);
                    upgradeFileBean.setFeature(log.toArray(new String[0]));
                    upgradeFileBean.setFocus(bean.getUpgradeType() == 1);
                    upgradeFileBean.setNewVersion(getContext(UpgradeManager.this)
                            .getString(R.string.upgrade_detect, bean.getVersionName()));
                    EventBus.getDefault().post(upgradeFileBean);
                }
            });
        }
    }
}
