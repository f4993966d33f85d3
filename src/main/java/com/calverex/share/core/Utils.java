/*
 * Static checks used by the share helpers: whether the network is connected, whether a package is
 * installed (with fixed names for QQ and WX), whether a local file exists, and whether a string
 * starts like a remote URL. It also switches off StrictMode's file Uri check through reflection.
 */
package com.calverex.share.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

final class Utils {

  private static final String PACKAGE_NAME_WX = "com.tencent.mm";
  private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

  public Utils() {}

  /**
   * Returns false when the service or the active network is missing. It returns true while the
   * network is still connecting, not only once it is connected.
   */
  public static boolean isNetworkConnected(@NonNull Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm == null) return false;

    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    if (networkInfo == null) return false;

    return networkInfo.isConnectedOrConnecting();
  }

  /** 通过反射关闭 StrictMode 对 file:// Uri 暴露的检查 */
  public static void disableStrictMode() {
    // Any failure, including the method not being found, is swallowed silently.
    try {
      Method throwableMethod =
          StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
      throwableMethod.invoke(null);
    } catch (Exception e) {
    }
  }

  /** 本机是否安装了指定包名的应用 */
  @SuppressLint("WrongConstant")
  public static boolean isApkInstalled(@NonNull Context context, @NonNull String packageName) {
    // Scans every installed package linearly with flags 0 and compares package names exactly.
    List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
    if (pInfo != null) {
      for (PackageInfo info : pInfo) {
        if (packageName.equals(info.packageName)) return true;
      }
    }
    return false;
  }

  /** 本地文件是否存在 */
  public static boolean isFileExist(@Nullable String filePath) {
    // A null or empty path returns false without touching the file system.
    if (!TextUtils.isEmpty(filePath)) {
      return new File(filePath).exists();
    }
    return false;
  }

  /** QQ是否安装 */
  public static boolean isQQInstalled(@NonNull Context context) {
    return isApkInstalled(context, PACKAGE_NAME_QQ);
  }

  /** 传入的字符串是否是远程URL路径 */
  public static boolean isRemoteUrl(String url) {
    return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
  }

  /** 微信是否安装 */
  public static boolean isWXInstalled(@NonNull Context context) {
    return isApkInstalled(context, PACKAGE_NAME_WX);
  }
}
