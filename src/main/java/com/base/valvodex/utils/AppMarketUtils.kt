/*
 * Opens this app's details page in an app store picked from the device brand. openAppMarket
 * upper-cases Build.BRAND and picks a brand-specific list of store packages. It tests them in
 * order with isAppInstalled and calls the first matching open method. The lists end with Tencent's
 * store and then Google Play, and if none is installed it only logs. Each open method builds an
 * Intent fixed to one store package and starts it from BaseApplication.appContext, so every call
 * needs that context to be set.
 */
package com.base.valvodex.utils

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.base.baseus.base.application.BaseApplication
import java.util.Locale

class AppMarketUtils {
    companion object{
        /**
         * Log tag returned by getTag and used for every log line in this class.
         */
        const val TAG = "AppMarketUtils"

        //小米
        const val XIAOMI_PACKAGE = "com.xiaomi.market"

        //OPPO
        const val OPPO_PACKAGE = "com.oppo.market"

        //OPPO (Heytap)
        const val HEYTAP_PACKAGE = "com.heytap.market"

        // bbk应用商店
        const val BBK_PACKAGE = "com.bbk.appstore"

        //华为
        const val HUAWEI_PACKAGE = "com.huawei.appmarket"

        //腾讯应用宝
        const val TENCENT_PACKAGE = "com.tencent.android.qqdownloader"

        //Google Play
        const val GOOGLE_PLAY_PACKAGE = "com.android.vending"


        /**
         * These getters return the constants unchanged; the checks and open methods read package
         * names through them.
         */
        fun getGooglePlayPackage(): String {
            return GOOGLE_PLAY_PACKAGE
        }

        fun getHuaweiPackage(): String {
            return HUAWEI_PACKAGE
        }

        fun getHeytapPackage(): String {
            return HEYTAP_PACKAGE
        }

        fun getOppoPackage(): String {
            return OPPO_PACKAGE
        }

        fun getTag(): String {
            return TAG
        }

        fun getTencentPackage(): String {
            return TENCENT_PACKAGE
        }

        fun getBbkPackage(): String {
            return BBK_PACKAGE
        }

        fun getXiaomiPackage(): String {
            return XIAOMI_PACKAGE
        }

        //手机品牌
        val brand: String?
            get() = Build.BRAND

        /**
         * No value comes back to the caller: the result is either a started store activity or only
         * log output.
         */
        fun openAppMarket() {
            try {
                // A null brand prints as null here and matches no branch below, so it takes the
                // else branch.
                Log.d(getTag(), "toAppMarket Brand:${brand?.uppercase(Locale.getDefault())} ,${BaseApplication.appContext?.packageName}")
                when {
                    // Brands are compared after upper-casing, so a reported brand of Redmi becomes
                    // REDMI and takes the Xiaomi branch.
                    brand?.uppercase(Locale.getDefault()) == "XIAOMI" ||  brand?.uppercase(Locale.getDefault()) == "REDMI" -> {//小米
                        Log.d(getTag(), "toAppMarket PHONE_XIAOMI checkAppInstalled :${isAppInstalled(getXiaomiPackage())}")
                        // Each branch returns at the first installed store, so with both the
                        // Xiaomi store and Google Play present, only the Xiaomi store opens.
                        if(isAppInstalled(getXiaomiPackage())){
                            openXiaomiMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getTencentPackage())){
                            openTencentMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getGooglePlayPackage())){
                            openGooglePlayMarket(BaseApplication.appContext?.packageName)
                        }else{
                            Log.d(getTag(), "XIAOMI 没有合适的应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                        }
                    }
                    // For VIVO the first store tried is the BBK package, opened by openVivoMarket.
                    brand?.uppercase(Locale.getDefault()) == "VIVO" -> {//VIVO
                        if(isAppInstalled(getBbkPackage())){
                            openVivoMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getTencentPackage())){
                            openTencentMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getGooglePlayPackage())){
                            openGooglePlayMarket(BaseApplication.appContext?.packageName)
                        }else{
                            Log.d(getTag(), "VIVO 没有合适的应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                        }

                    }
                    brand?.uppercase(Locale.getDefault()) == "OPPO" -> {//OPPO
                        // OPPO devices try com.oppo.market before com.heytap.market, then the
                        // shared Tencent and Google Play fallbacks.
                        if(isAppInstalled(getOppoPackage())){
                            openOppoMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getHeytapPackage())){
                            openHeytapMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getTencentPackage())){
                            openTencentMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getGooglePlayPackage())){
                            openGooglePlayMarket(BaseApplication.appContext?.packageName)
                        }else{
                            Log.d(getTag(), "OPPO 没有合适的应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                        }
                    }
                    // HUAWEI and HONOR share one list, and the Honor store package is written
                    // inline here and again in openHonorMarket.
                    brand?.uppercase(Locale.getDefault()) == "HUAWEI" || brand?.uppercase(Locale.getDefault()) == "HONOR" -> {//HUAWEI
                        if(isAppInstalled(getHuaweiPackage())){
                            openHuaweiMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled("com.hihonor.appmarket")){
                            openHonorMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getTencentPackage())){
                            openTencentMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getGooglePlayPackage())){
                            openGooglePlayMarket(BaseApplication.appContext?.packageName)
                        }else{
                            Log.d(getTag(), "HUAWEI 没有合适的应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                        }
                    }
                    else -> {
                        // Brands not listed above skip vendor stores and try only Tencent's store
                        // and then Google Play.
                        if(isAppInstalled(getTencentPackage())){
                            openTencentMarket(BaseApplication.appContext?.packageName)
                        }else if(isAppInstalled(getGooglePlayPackage())){
                            Log.d(getTag(), "Google应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                            openGooglePlayMarket(BaseApplication.appContext?.packageName)
                        }else{
                            Log.d(getTag(), "没有合适的应用市场 name:${BaseApplication.appContext?.packageName} ,Brand:$brand")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the checks or launches is printed and swallowed, so the
                // caller gets no signal that no store opened.
                e.printStackTrace()
            }
        }

        /**
         * Returns true only when PackageManager finds the package and reports the same name back;
         * an empty name returns false without any lookup.
         */
        fun isAppInstalled(packageName: String): Boolean {
            if(!TextUtils.isEmpty(packageName)){
                // The !! sits outside the try block, so a null appContext throws to the caller
                // instead of returning false.
                val context = BaseApplication.appContext!!
                val packageManager = context.packageManager
                try {
                    // For a package that is not installed, getPackageInfo throws
                    // NameNotFoundException, which the catch turns into a false result.
                    var installedPackages: PackageInfo? = packageManager.getPackageInfo(packageName, 0)
                    Log.d(getTag(), "checkAppInstalled packageName:${packageName} ,installedPackages.packageName:${installedPackages?.packageName}")
                    if(installedPackages != null && installedPackages!!.packageName == packageName){
                        return true
                    }else{
                        return false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return false
        }


        /**
         * Google Play
         */
        fun openGooglePlayMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                // setPackage limits the Intent to the Play Store app, so no chooser appears; if
                // that app cannot handle it, startActivity throws and the catch swallows it.
                intent.setPackage( getGooglePlayPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到荣耀应用商店
         */
        fun openHonorMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                // Same market URI as the other stores, but resolved only by the Honor store
                // package.
                intent.setPackage( "com.hihonor.appmarket");
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到华为应用商店
         * @param packageName
         */
        fun openHuaweiMarket(packageName: String?) {
            try {
                var intent: Intent? = null
                // Huawei's store is reached through its own action, with the app's package passed
                // in the APP_PACKAGENAME extra instead of a market URI.
                intent = Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage( getHuaweiPackage());
                intent.putExtra("APP_PACKAGENAME", packageName);
                // addFlags keeps any existing flags, unlike the plain flags assignment in the
                // other open methods.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到OPPO应用商店
         * @param packageName
         */
        fun openHeytapMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                // Uses the same market URI as openOppoMarket, but resolves it through the Heytap
                // package.
                intent.setPackage( getHeytapPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到OPPO应用商店
         * @param packageName
         */
        fun openOppoMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                intent.setPackage( getOppoPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到应用宝
         * @param packageName
         */
        fun openTencentMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                // This is the first fallback in every branch of openAppMarket, reached when the
                // vendor stores are missing.
                intent.setPackage( getTencentPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * 跳转vivo应用商店
         * @param packageName
         */
        fun openVivoMarket(packageName: String?) {
            try {
                // Logs the requested package before launching, which is useful since failures are
                // only printed.
                Log.d(getTag(), "toViVoMarket packageName=$packageName")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                intent.setPackage( getBbkPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转到小米应用商店
         * @param packageName
         */
        fun openXiaomiMarket(packageName: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("market://details?id=" + packageName)
                // Reached only from the Xiaomi/Redmi branch once isAppInstalled confirms the
                // Xiaomi store package.
                intent.setPackage( getXiaomiPackage());
                BaseApplication.appContext?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
