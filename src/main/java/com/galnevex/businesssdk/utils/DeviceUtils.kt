/*
 * Collects device, screen and channel details into one map for reporting. getDeviceInfo gets the
 * SDK context and measures the screen in pixels and the system bars in dp. It then combines these
 * with Build fields, the default locale, the DeviceIdManager id and the ChannelUtil values. Each
 * probe catches its own exceptions and substitutes a fixed default, so a failed measurement still
 * produces a complete map. Bar heights are read from system dimension resources, checked against a
 * dp range and replaced by defaults when outside it; the navigation bar is reported as 0 when none
 * is detected.
 */
package com.galnevex.businesssdk.utils

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.galnevex.businesssdk.BusinessSDK

/**
 * 设备信息工具类
 * 
 * 用于获取设备相关信息
 */
object DeviceUtils {
    
    
    /**
     * 获取设备信息Map
     * @return Map<String, Any> 设备信息
     */
    fun getDeviceInfo(): Map<String, Any> {
        // Exceptions thrown by BusinessSDK.getContext are not caught here, unlike those in the
        // helpers below.
        val context = BusinessSDK.getContext()
        val screenSize = getScreenSize(context)
        val statusBarHeight = getStatusBarHeight(context)
        val navigationBarHeight = getNavigationBarHeight(context)
        // Units are mixed: screenWidth and screenHeight are pixels, while the two bar heights are
        // dp.
        return mapOf(
            "deviceId" to getDeviceId(),
            "platform" to getPlatformName(),
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "brand" to Build.BRAND,
            "osVersion" to Build.VERSION.RELEASE,
            "sdkVersion" to "1.1.14", // SDK版本
            "screenWidth" to screenSize.first, // 屏幕宽度
            "screenHeight" to screenSize.second, // 屏幕高度
            "statusBarHeight" to statusBarHeight, // 状态栏高度
            "navigationBarHeight" to navigationBarHeight, // 导航栏高度
            "language" to getDeviceLanguage(),
            "country" to getDeviceCountry(),
            "appKey" to ChannelUtil.getAppKey(),
            "sn" to ChannelUtil.getSN(),
            "appSecret" to ChannelUtil.getSecret(),
            "channel" to ChannelUtil.getChannelName()
        )
    }
    
    /**
     * 获取设备ID
     */
    fun getDeviceId(): String {
        return DeviceIdManager.getDeviceId()
    }
    
    /**
     * 获取平台名称
     * 支持 android、android_emulator
     */
    private fun getPlatformName(): String {
        return try {
            if (isEmulator()) {
                "android_emulator"
            } else {
                "android"
            }
        } catch (e: Exception) {
            "android"
        }
    }
    
    /**
     * 检测设备是否为模拟器
     */
    private fun isEmulator(): Boolean {
        // Returns true as soon as any one marker matches. For example, hardware containing
        // "ranchu" is enough on its own, and so is any product name containing "sdk".
        return try {
            val brand = Build.BRAND
            val device = Build.DEVICE
            val fingerprint = Build.FINGERPRINT
            val hardware = Build.HARDWARE
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val product = Build.PRODUCT
            
            // 模拟器特征检测
            (brand.startsWith("generic") && device.startsWith("generic")) ||
            fingerprint.startsWith("generic") ||
            fingerprint.startsWith("unknown") ||
            hardware.contains("goldfish") ||
            hardware.contains("ranchu") ||
            model.contains("google_sdk") ||
            model.contains("Emulator") ||
            model.contains("Android SDK built for x86") ||
            manufacturer.contains("Genymotion") ||
            product.contains("sdk_google") ||
            product.contains("google_sdk") ||
            product.contains("sdk") ||
            product.contains("sdk_x86") ||
            product.contains("vbox86p") ||
            product.contains("emulator") ||
            product.contains("simulator")
        } catch (e: Exception) {
            // If reading the Build fields throws, the device is treated as real hardware.
            false
        }
    }
    
    /**
     * 获取设备语言
     */
    fun getDeviceLanguage(): String {
        return try {
            // This is the language code of the JVM default locale, such as "zh", and it can be
            // empty. "en" is used only when an exception is thrown.
            java.util.Locale.getDefault().language
        } catch (e: Exception) {
            "en"
        }
    }
    
    /**
     * 获取设备国家
     */
    fun getDeviceCountry(): String {
        return try {
            // The country code can be an empty string when the default locale has no region. "US"
            // is used only on an exception.
            java.util.Locale.getDefault().country
        } catch (e: Exception) {
            "US"
        }
    }
    
    /**
     * 获取屏幕尺寸（像素）
     * @param context Context
     * @return Pair<Int, Int> (宽度, 高度)
     */
    fun getScreenSize(context: Context): Pair<Int, Int> {
        return try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            // API 30 and above read the bounds of the current window; older versions fill the
            // DisplayMetrics from the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.getCurrentWindowMetrics()
                val bounds = windowMetrics.getBounds()
                Pair(bounds.width(), bounds.height())
            } else {
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
        } catch (e: Exception) {
            // Any failure, including a context that does not return a WindowManager, reports 1080
            // by 1920.
            Pair(1080, 1920) // 默认值
        }
    }

    /**
     * 获取状态栏高度（dp）
     * @param context Context
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        return try {
            val resources = context.resources
            val displayMetrics = resources.displayMetrics
            val density = displayMetrics.density
            
            // 方法1：尝试通过资源ID获取
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val heightPx = resources.getDimensionPixelSize(resourceId)
                // Pixels are divided by density and truncated. For example, 63 px at density 2.625
                // gives 24 dp. Results outside 20..48 dp fall through to the next method.
                val heightDp = (heightPx / density).toInt()
                if (heightDp in 20..48) {
                    return heightDp
                }
            }
            
            // 方法2：备用方法 - 通过反射获取
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val field = clazz.getField("status_bar_height")
            val reflectedResourceId = field.getInt(null)
            val heightPx = resources.getDimensionPixelSize(reflectedResourceId)
            val heightDp = (heightPx / density).toInt()
            if (heightDp in 20..48) {
                return heightDp
            }
            
            // 使用默认值
            getDefaultStatusBarHeightDp()
        } catch (e: Exception) {
            // 异常时使用默认值
            getDefaultStatusBarHeightDp()
        }
    }
    
    /**
     * 获取导航栏高度（dp）
     * @param context Context
     * @return 导航栏高度
     */
    fun getNavigationBarHeight(context: Context): Int {
        // 检测是否存在导航栏
        if (!hasNavigationBar(context)) {
            // With no navigation bar the height is 0 rather than the default.
            return 0
        }
        
        return try {
            val resources = context.resources
            val displayMetrics = resources.displayMetrics
            val density = displayMetrics.density
            
            // 方法1：尝试通过资源ID获取
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val heightPx = resources.getDimensionPixelSize(resourceId)
                // Example: 126 px at density 3.0 is 42 dp, which is inside 12..60 and is returned.
                val heightDp = (heightPx / density).toInt()
                // 验证合理性
                if (heightDp in 12..60) {
                    return heightDp
                }
            }
            
            // 使用默认值
            getDefaultNavigationBarHeightDp()
        } catch (e: Exception) {
            // 异常时使用默认值
            getDefaultNavigationBarHeightDp()
        }
    }
    
    /**
     * 获取默认状态栏高度（dp）
     * @return 默认状态栏高度
     */
    private fun getDefaultStatusBarHeightDp(): Int {
        // 所有版本都返回 24 dp
        return 24
    }
    
    /**
     * 获取默认导航栏高度（dp）
     * @return 默认导航栏高度
     */
    private fun getDefaultNavigationBarHeightDp(): Int {
        // The R and Q branches both give 36 dp, so every API level from Q upward returns 36 and
        // anything older returns 48.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> 36  // Android 11+
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> 36  // Android 10
            else -> 48  // Android 9及以下
        }
    }
    
    /**
     * 检测设备是否存在導航欄
     * @param context Context
     * @return true表示存在導航欄，false表示不存在
     */
    private fun hasNavigationBar(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ 使用 WindowInsets 检测
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val windowMetrics = windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                )
                // A bar counts as present if it has a bottom inset either when visibility is
                // ignored or while it is currently shown, so a hidden bar still counts. A bar with
                // only left or right insets is not counted.
                insets.bottom > 0 || windowMetrics.windowInsets.getInsets(
                    WindowInsets.Type.navigationBars()
                ).bottom > 0
            } else {
                // Android 10 及以下使用传统方法检测
                // 检查是否有实体菜单键和返回键
                val hasMenuKey = android.view.ViewConfiguration.get(context).hasPermanentMenuKey()
                val hasBackKey = android.view.KeyCharacterMap.deviceHasKey(android.view.KeyEvent.KEYCODE_BACK)
                // An on-screen bar is assumed only when the device has neither a permanent menu
                // key nor a back key.
                !hasMenuKey && !hasBackKey
            }
        } catch (e: Exception) {
            // 异常时默认认为存在导航栏
            true
        }
    }
}
