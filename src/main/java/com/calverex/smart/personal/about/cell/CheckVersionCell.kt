/*
 * Shows a clickable version-check row that carries a new-version badge and opens an app store when
 * tapped. On each resume it asks the server for version configs and compares them with the
 * installed version code. It stores the result in hasNewVersion and calls
 * containerControl.updateCell, so onBindViewHolder rebinds with the new badge state. The store
 * target comes from a per-region URL map in pack config, and show() hides the row when the current
 * region has no URL.
 */
package com.calverex.smart.personal.about.cell

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.base.R
import com.calverex.smart.personal.about.business.AppVersionBusiness
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.personal.about.model.ApkUpdateModel
import com.calverex.smart.personal.about.model.VersionConfig
import com.calverex.smart.push.api.CheckPackageExistUtils
import com.calverex.smart.push.api.HonorPushService
import com.calverex.smart.push.api.OSPlatform
import com.calverex.smart.push.api.OppoService
import com.calverex.smart.push.api.VivoService
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder
import com.calverex.utilscore.config.ThingAppConfig
import com.calverex.utilscore.config.ThingRegionEnum

/**
 *
 * App version updates
 */
@ArcherCell(name = "personal_about_check_version", type = CellType.DEFAULT)
class CheckVersionCell : ClickableTextCell() {

    /**
     * Set in onBindViewHolder and read by the store-opening methods, so a click can only be
     * handled after a bind has assigned it.
     */
    private lateinit var context: Context

    private var mDialog: Dialog? = null

    private var mApkUpdateModel: ApkUpdateModel? = null

    /**
     * Drives the badge. Only the version callbacks write it, and they trigger a rebind whenever it
     * flips.
     */
    private var hasNewVersion = false

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        this.context = context

        // Region key for the URL map: "CN" for the China region, "INT" for every other region,
        // including unknown ones.
        val region = if (ThingRegionEnum.CHINA == ThingAppConfig.getRegionType()) "CN" else "INT"
        val regionUrls = getAppMarketUrlFromNG(region)

        L.d(TAG, "regionUrls: $regionUrls")
        
        val string = this.context.getString(R.string.version_check)
        val clickableTextBean = ClickableTextBean()
        clickableTextBean.text = string
        clickableTextBean.hasNew = hasNewVersion
        viewHolder.update(clickableTextBean)

        // The URL and region are captured at bind time, so a config change reaches the click only
        // after the next rebind.
        viewHolder.itemView.setOnClickListener {
            val packageNameString = this.context.packageName
            openAppMarket(regionUrls, packageNameString, region)
        }
    }

    private fun checkNewVersion() {

        // Results arrive asynchronously. Both callbacks ask the container to rebind only when
        // hasNewVersion actually changes.
        AppVersionBusiness().getAppNewVersion(object : Business.ResultListener<VersionConfig> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: VersionConfig?,
                apiName: String?
            ) {
                L.d(TAG, "onFailure: $bizResponse")
                // A failed request clears a badge shown earlier.
                if (hasNewVersion) {
                    hasNewVersion = false
                    containerControl.updateCell(this@CheckVersionCell)
                }
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: VersionConfig?,
                apiName: String?
            ) {
                L.d(TAG, "onSuccess: $bizResult")
                // Stays 0 if the package info cannot be read, and then any entry with a positive
                // version code counts as newer.
                var appVersionCode = 0L

                try {
                    val microApp = MicroContext.getApplication()
                    val packageInfo = microApp.packageManager.getPackageInfo(microApp.packageName, 0)
                    // longVersionCode exists only from API 28, so older devices use the int
                    // versionCode.
                    appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode
                    } else {
                        packageInfo.versionCode.toLong()
                    }
                } catch (e: Exception) {
                    //ignore
                }

                L.d(TAG, "appVersionCode: $appVersionCode")

                val appRegion = getAppRegion()
                // True when any entry has this app's region code and a numeric versionCode above
                // the installed one. Example: installed 120, app region 1, entries [{region 1,
                // "125"}, {region 2, "130"}] gives true from the first entry. A non-numeric
                // versionCode parses to 0 and never wins, and a null result gives false.
                val newVersion = bizResult?.versionConfig.orEmpty().any {
                    it.region == appRegion && (it.versionCode?.toLongOrNull() ?: 0L) > appVersionCode
                }

                if (hasNewVersion != newVersion) {
                    hasNewVersion = newVersion
                    containerControl.updateCell(this@CheckVersionCell)
                }
            }
        })
    }

    /**
     * Parses a JSON object keyed by region and returns the value for the given key as a string. A
     * missing config, a missing key or unparsable JSON all yield "", which show() treats as a
     * reason to hide the row.
     */
    private fun getAppMarketUrlFromNG(region: String): String {
        val jsonData = PackConfig.getString("app_market_urls", "")
        L.d(TAG, "jsonData: $jsonData")

        if (jsonData.isNullOrEmpty()) return ""

        return try {
            val appMarketUrls = JSON.parseObject(jsonData, MutableMap::class.java)
            L.d(TAG, "appMarketUrls: $appMarketUrls")
            val url = appMarketUrls[region]
            url?.toString() ?: ""
        } catch (e: Exception) {
            L.e(TAG, "JSON parse error: $e")
            ""
        }
    }

    /**
     * Gives the code compared with each server entry's region. The pack flag below takes
     * precedence and returns 4; otherwise China gives 1, international gives 2 and any other
     * region 0.
     */
    private fun getAppRegion(): Int {
        val pkgConfig = PackConfig.staticValueBoolean(
            "is_huawei_pkg",
            false
        )
        if (pkgConfig) {
            return 4
        }

        val appRegion = ThingAppConfig.getRegionType()
        return when (appRegion) {
            ThingRegionEnum.CHINA -> 1
            ThingRegionEnum.INTERNATION -> 2
            else -> 0
        }
    }

    /**
     * Branches are tried in order and the first match returns true. Each branch needs that
     * vendor's key or id to be configured, plus a device check: either an installed package whose
     * push service reports support, or a matching OS platform string. A service lookup that fails
     * yields null, which the safe calls treat as no support.
     */
    private fun isFourMajorManufacturersDevice(): Boolean {
        val vivoService =
            MicroContext.getServiceManager().findServiceByInterface<MicroService>(VivoService::class.java.name) as? VivoService
        val oppoService =
            MicroContext.getServiceManager().findServiceByInterface<MicroService>(OppoService::class.java.name) as? OppoService
        val honorPushService =
            MicroContext.getServiceManager().findServiceByInterface<MicroService>(HonorPushService::class.java.name) as? HonorPushService
        val supportHonorService: Boolean =
            honorPushService?.isSupportHonorService(MicroContext.getApplication()) ?: false
        return if (!CheckPackageExistUtils.vivoKeyEmpty() && CheckPackageExistUtils.vivoPackageExist() && vivoService?.isSupportVivoPush == true) {
            // vivo四大厂商
            true
        } else if (!CheckPackageExistUtils.oppoKeyEmpty() && CheckPackageExistUtils.oppoPackageExist() && oppoService?.isSupportOppoPush == true) {
            // oppo四大厂商
            true
        } else if (!CheckPackageExistUtils.miAppIdEmpty() && "xiaomi" == OSPlatform.getPlatform()) {
            //小米四大厂商
            true
        } else if (!CheckPackageExistUtils.hwAppIdEmpty() && "huawei" == OSPlatform.getPlatform()) {
            // 华为四大厂商
            true
        } else if (CheckPackageExistUtils.isHonorDevice()) {
            // Older devices match only when hwAppIdEmpty() is true. Newer devices need a
            // configured id, the new-device check and reported service support.
            if (CheckPackageExistUtils.isHonorOldDevice() && CheckPackageExistUtils.hwAppIdEmpty()) {
                //老荣耀手机
                true
            } else if (!CheckPackageExistUtils.honorAppIdEmpty() && CheckPackageExistUtils.isHonorNewDevice() && supportHonorService) {
                //新荣耀手机
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * The store app is tried only in the CN region on a matching device; all other cases go
     * straight to the web link.
     */
    private fun openAppMarket(marketUrl: String, packageName: String, region: String) {
        if (isFourMajorManufacturersDevice() && region == "CN") {
            openMarket(packageName, marketUrl)
        } else {
            openH5Link(packageName, marketUrl)
        }
    }

    /**
     * A %s placeholder is replaced by the package name. For example, a template ending in "?id=%s"
     * with package "a.b" becomes "...?id=a.b". Otherwise the URL opens unchanged.
     */
    private fun openH5Link(packageNameString: String, marketUrl: String) {
        // This check sits outside the try block, so its exception goes to the caller rather than
        // to the log handler below.
        if (marketUrl.isBlank()) {
            throw IllegalArgumentException("Market URL is empty")
        }

        try {
            val urlToOpen = if (marketUrl.contains("%s")) {
                String.format(marketUrl, packageNameString)
            } else {
                marketUrl
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            L.e(TAG, "No available application to open the link. " + anfe.message)
        } catch (iae: IllegalArgumentException) {
            L.e(TAG, "Invalid URL or package name: " + iae.message)
        }
    }

    /**
     * Opens the package's store page through a market URI and uses the web link when no installed
     * app handles it.
     */
    private fun openMarket(appPackageName: String, marketUrl: String) {
        val marketIntentUrl = "market://details?id=$appPackageName"
        val packageNameUri = Intent(Intent.ACTION_VIEW, Uri.parse(marketIntentUrl))
        packageNameUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            context.startActivity(packageNameUri)
        } catch (anfe: ActivityNotFoundException) {
            openH5Link(appPackageName, marketUrl)
        }
    }

    /**
     * Releases the dialog and the update model only when they have been assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDialog?.dismiss()
        mApkUpdateModel?.onDestroy()
    }

    /**
     * Each resume re-runs the server check, so returning to the screen refreshes the badge.
     */
    override fun onResume() {
        super.onResume()
        checkNewVersion()
    }

    /**
     * Uses the same region key as the bind, so the row is visible exactly when a URL is configured
     * for that region.
     */
    override suspend fun show(): Boolean {
        val region = if (ThingRegionEnum.CHINA == ThingAppConfig.getRegionType()) "CN" else "INT"
        val regionUrls = getAppMarketUrlFromNG(region)

        return regionUrls.isNotEmpty()
    }
}
