/*
 * Builds a launch URL from a cached ticket, an album id and optional third-party parameters, and
 * opens another app with it. The ticket is kept in memory and mirrored to a private
 * SharedPreferences file once initialize has given the object an application context.
 * jumpToExternalApp tries three routes in order: an implicit VIEW intent on the built URL, an
 * explicit start of a hard-coded player activity, and then a market page. Every step catches its
 * own failures and reports them by return value or log, never by throwing.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri

import com.galnevex.businesssdk.utils.Logger

/**
 * 外部应用跳转管理器
 * 提供scheme参数缓存和外部应用跳转功能
 */
object ExternalSchemeManager {
    
    /**
     * Only the ticket lives in this file, and clearCachedParams wipes the whole file rather than
     * this one key.
     */
    private const val PREFS_NAME = "external_scheme_params"
    private const val KEY_CACHED_TICKET = "cached_ticket"
    
    /**
     * Stays null until initialize runs, so getSharedPreferences returns null and every persistence
     * helper only logs a warning until then.
     */
    private var appContext: Context? = null
    
    /**
     * The JvmStatic annotation gives Java callers a static getter. Only saveThirdPartyTicket,
     * clearCachedTicket and loadCachedParams write it, and callers treat a blank value the same as
     * a missing one.
     */
    @JvmStatic
    var cachedTicket: String? = null
        private set
    
    /**
     * 初始化管理器，需要在使用前调用
     * @param context 应用上下文
     */
    @JvmStatic
    fun initialize(context: Context) {
        // The application context is kept so the process-wide object never holds an Activity. It
        // must be set before loadCachedParams reads through getSharedPreferences. That load
        // replaces any ticket already in memory with the stored value, even when the stored value
        // is null.
        appContext = context.applicationContext
        // 从SharedPreferences加载缓存的参数
        loadCachedParams()
        Logger.d("ExternalSchemeManager", "ExternalSchemeManager已初始化")
    }
    
    /**
     * 缓存第三方ticket并保存到SharedPreferences
     * 此方法会将ticket参数保存，后续可以直接构建跳转URL
     * @param ticket 第三方ticket
     */
    @JvmStatic
    fun saveThirdPartyTicket(ticket: String?) {
        // Memory is updated first and then persisted. A null ticket removes the stored key. Before
        // initialize, the ticket exists only in memory.
        cachedTicket = ticket
        saveCachedParams()
        
        // Logs only the last four characters: "abcdef12" is shown as "***ef12". A ticket of four
        // characters or fewer appears in full after the stars.
        Logger.d("ExternalSchemeManager", "已保存第三方ticket: ${ticket?.let { "***${it.takeLast(4)}" }}")
    }
    
    /**
     * 构建外部应用跳转URL
     * @param albumId 专辑ID
     * @param customScheme 自定义scheme前缀，默认为 "tingcar://open"
     * @return 构建完成的URL，如果参数不足返回null
     */
    @JvmStatic
    @JvmOverloads
    fun buildExternalSchemeUrl(albumId: String?, customScheme: String? = null): String? {
        // The album id is checked before the ticket, so a blank id returns null even when no
        // ticket is cached.
        if (albumId.isNullOrBlank()) {
            Logger.e("ExternalSchemeManager", "albumId不能为空")
            return null
        }
        
        // 检查必要参数
        if (cachedTicket.isNullOrBlank()) {
            // No URL is built without a ticket, because the ticket fills the first query
            // parameter.
            Logger.e("ExternalSchemeManager", "未找到缓存的ticket参数，请先调用loginWithThirdPartyTicket")
            return null
        }
        
        // 获取第三方参数（如果存在）
        val thirdPartyParams = ThirdPartyParamsManager.toUrlParams()
        // Missing third-party parameters only log a warning. The string is appended verbatim right
        // after the encoded ticket, with no separator added here.
        if (thirdPartyParams.isBlank()) {
            Logger.w("ExternalSchemeManager", "未找到第三方参数，将构建不包含user_id和ctei的URL")
        }
        
        // 构建URL
        val scheme = customScheme ?: "tingcar://open"
        // Ticket and albumId are URL-encoded before being appended.
        val urlBuilder = StringBuilder(scheme)
            .append("?mobile=").append(Uri.encode(cachedTicket))
        
        // 只有在第三方参数存在时才添加
        if (!thirdPartyParams.isBlank()) {
            urlBuilder.append(thirdPartyParams)
        }
        
        // Example with no third-party parameters, ticket "a b" and album id "123": the result is
        // the scheme followed by "?mobile=a%20b&album_id=123&timestamp=" and the current epoch
        // milliseconds. The timestamp makes each call return a different string.
        urlBuilder.append("&album_id=").append(Uri.encode(albumId))
            .append("&timestamp=").append(System.currentTimeMillis())
        
        val url = urlBuilder.toString()
        // The ticket is masked in the log, but the returned URL holds it unmasked.
        Logger.d("ExternalSchemeManager", "构建的外部跳转URL: ${maskTicketInUrl(url)}")
        return url
    }
    
    /**
     * 跳转到外部应用
     * @param context 上下文
     * @param albumId 专辑ID
     * @param customScheme 自定义scheme前缀，默认为 "tingcar://open"
     * @return 是否成功发起跳转
     */
    @JvmStatic
    @JvmOverloads
    fun jumpToExternalApp(context: Context?, albumId: String?, customScheme: String? = null): Boolean {
        // A null context or a blank album id fails before any route is tried, and neither case
        // opens the store.
        if (context == null) {
            Logger.e("ExternalSchemeManager", "Context不能为null")
            return false
        }
        
        if (albumId.isNullOrBlank()) {
            Logger.e("ExternalSchemeManager", "albumId不能为空")
            return false
        }
        
        // Returns true only when the scheme route or the direct route starts an activity. Reaching
        // the market fallback returns false, even if the store page opens.
        return try {
            Logger.d("ExternalSchemeManager", "开始跳转到外部应用，专辑ID: $albumId")
            
            // 首先尝试scheme跳转
            if (trySchemeJump(context, albumId, customScheme)) {
                Logger.d("ExternalSchemeManager", "scheme跳转成功")
                return true
            }
            
            // 如果scheme不可用，直接启动喜马拉雅App
            if (tryDirectJump(context, albumId)) {
                Logger.d("ExternalSchemeManager", "直接启动喜马拉雅App成功")
                return true
            }
            
            // 最后兜底：打开应用商店
            openAppStore(context, "com.ximalaya.ting.android")
            Logger.d("ExternalSchemeManager", "已引导用户到应用商店安装喜马拉雅App")
            false
            
        } catch (e: Exception) {
            // Reached only if something escapes the helpers' own catches. The store is still tried
            // as a fallback.
            Logger.e("ExternalSchemeManager", "跳转外部应用失败: ${e.message}", e)
            
            // 即使出现异常，也尝试打开应用商店
            try {
                // openAppStore already catches its own exceptions, so this inner catch only guards
                // against failures outside that method.
                openAppStore(context, "com.ximalaya.ting.android")
            } catch (storeException: Exception) {
                Logger.e("ExternalSchemeManager", "打开应用商店也失败", storeException)
            }
            
            false
        }
    }
    
    /**
     * 清除缓存的ticket参数
     */
    @JvmStatic
    fun clearCachedTicket() {
        // Clears memory first. Then the whole preferences file is emptied, so canJumpToExternal
        // turns false at once.
        cachedTicket = null
        clearCachedParams()
        Logger.d("ExternalSchemeManager", "已清除缓存的ticket")
    }
    
    /**
     * 检查是否可以进行外部应用跳转
     * @return 是否满足跳转条件
     */
    @JvmStatic
    fun canJumpToExternal(): Boolean {
        // Only the ticket is checked. A context, an album id, third-party parameters and installed
        // handlers are not required here.
        return !cachedTicket.isNullOrBlank()
    }
    
    /**
     * 从SharedPreferences加载缓存的参数
     */
    private fun loadCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // Null when the key is absent, which leaves the in-memory ticket null after
                // initialize.
                cachedTicket = prefs.getString(KEY_CACHED_TICKET, null)
                if (cachedTicket != null) {
                    Logger.d("ExternalSchemeManager", "从SharedPreferences恢复ticket: ${cachedTicket?.let { "***${it.takeLast(4)}" }}")
                } else {
                    Logger.d("ExternalSchemeManager", "SharedPreferences中没有缓存的ticket")
                }
            } else {
                Logger.w("ExternalSchemeManager", "Context未初始化，无法从SharedPreferences加载参数")
            }
        } catch (e: Exception) {
            Logger.e("ExternalSchemeManager", "从SharedPreferences加载参数失败", e)
        }
    }
    
    /**
     * 保存参数到SharedPreferences
     */
    private fun saveCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // apply writes asynchronously, so a failure to reach disk is not reported to this
                // catch.
                prefs.edit().apply {
                    if (cachedTicket != null) {
                        putString(KEY_CACHED_TICKET, cachedTicket)
                    } else {
                        remove(KEY_CACHED_TICKET)
                    }
                    apply()
                }
                Logger.d("ExternalSchemeManager", "参数已保存到SharedPreferences")
            } else {
                Logger.w("ExternalSchemeManager", "Context未初始化，无法保存到SharedPreferences")
            }
        } catch (e: Exception) {
            Logger.e("ExternalSchemeManager", "保存参数到SharedPreferences失败", e)
        }
    }
    
    /**
     * 清除SharedPreferences中的缓存参数
     */
    private fun clearCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // Removes every key in this file, not just the ticket.
                prefs.edit().clear().apply()
                Logger.d("ExternalSchemeManager", "已清除SharedPreferences中的参数")
            }
        } catch (e: Exception) {
            Logger.e("ExternalSchemeManager", "清除SharedPreferences参数失败", e)
        }
    }
    
    /**
     * 获取SharedPreferences实例
     */
    private fun getSharedPreferences(): SharedPreferences? {
        // MODE_PRIVATE keeps the file readable only by this app. The result is null before
        // initialize.
        return appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 日志输出时隐藏URL中的ticket，只保留末四位
     */
    private fun maskTicketInUrl(url: String): String {
        val ticket = cachedTicket
        if (ticket.isNullOrEmpty()) return url
        // The URL holds the encoded ticket, so the encoded form is searched. For ticket "ab
        // cd1234", "ab%20cd1234" becomes "***1234".
        return url.replace(Uri.encode(ticket), "***${ticket.takeLast(4)}")
    }
    
    /**
     * 尝试通过 scheme 跳转
     * @param context 上下文
     * @param albumId 专辑ID
     * @param customScheme 自定义scheme前缀
     * @return 是否成功跳转
     */
    private fun trySchemeJump(context: Context, albumId: String?, customScheme: String?): Boolean {
        // Reuses the public builder, so a missing ticket or a blank album id makes this route
        // return false without starting anything.
        val url = buildExternalSchemeUrl(albumId, customScheme)
        
        if (url.isNullOrBlank()) {
            Logger.w("ExternalSchemeManager", "构建scheme URL失败，跳过scheme跳转")
            return false
        }
        
        return try {
            // 验证URL格式
            if (!url.contains("://")) {
                Logger.w("ExternalSchemeManager", "无效的scheme URL格式: ${maskTicketInUrl(url)}")
                return false
            }
            
            val uri = try {
                Uri.parse(url)
            } catch (e: Exception) {
                Logger.w("ExternalSchemeManager", "URI解析失败: ${maskTicketInUrl(url)}", e)
                return false
            }
            
            // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity,
            // and starting an activity from a non-Activity context requires it.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // 检查是否有应用可以处理这个scheme
            val packageManager = context.packageManager
            val resolveInfo = try {
                // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which an
                // implicit startActivity needs. A null result means no handler was found.
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            } catch (e: SecurityException) {
                Logger.w("ExternalSchemeManager", "无权限查询应用信息", e)
                // 无权限查询时直接尝试启动
                try {
                    // Without permission to query, the launch is attempted anyway. An exception
                    // from startActivity means no handler or a refusal, and returns false.
                    context.startActivity(intent)
                    Logger.d("ExternalSchemeManager", "直接启动scheme成功（无权限验证）: ${maskTicketInUrl(url)}")
                    return true
                } catch (startException: Exception) {
                    Logger.w("ExternalSchemeManager", "直接启动scheme失败: ${startException.message}")
                    return false
                }
            } catch (e: Exception) {
                Logger.w("ExternalSchemeManager", "查询可处理应用失败", e)
                return false
            }
            
            if (resolveInfo != null) {
                context.startActivity(intent)
                Logger.d("ExternalSchemeManager", "scheme跳转成功: ${maskTicketInUrl(url)}")
                true
            } else {
                Logger.w("ExternalSchemeManager", "没有应用可以处理此scheme: ${maskTicketInUrl(url)}")
                false
            }
            
        } catch (e: Exception) {
            Logger.w("ExternalSchemeManager", "scheme跳转失败: ${e.message}")
            false
        }
    }
    
    /**
     * 尝试直接启动喜马拉雅App
     * @param context 上下文
     * @param albumId 专辑ID
     * @return 是否成功启动
     */
    private fun tryDirectJump(context: Context, albumId: String?): Boolean {
        return try {
            // 首先检查应用是否已安装
            if (!isAppInstalled(context, "com.ximalaya.ting.android")) {
                Logger.w("ExternalSchemeManager", "喜马拉雅App未安装")
                return false
            }
            
            // 安全地转换albumId，提供默认值
            val albumIdLong = try {
                // Any id that does not parse becomes 0: "42" gives 42L, "abc" gives 0L. The id is
                // sent as a Long extra.
                albumId?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                Logger.w("ExternalSchemeManager", "albumId转换失败，使用默认值0: $albumId")
                0L
            }
            
            val intent = Intent().apply {
                // 喜马拉雅播放器Activity的包名和类名
                setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.player.PlayerActivity")
                putExtra("album_id", albumIdLong)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            context.startActivity(intent)
            Logger.d("ExternalSchemeManager", "直接启动喜马拉雅App成功")
            true
            
        } catch (e: Exception) {
            Logger.w("ExternalSchemeManager", "直接启动喜马拉雅App失败: ${e.message}")
            false
        }
    }
    
    /**
     * 检查应用是否已安装
     * @param context 上下文
     * @param packageName 应用包名
     * @return 是否已安装
     */
    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Any exception, including a package that is not installed, is treated as not
            // installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            Logger.d("ExternalSchemeManager", "应用未安装或无权限查询: $packageName")
            false
        }
    }
    
    /**
     * 打开应用商店
     * @param context 上下文
     * @param packageName 应用包名
     */
    private fun openAppStore(context: Context, packageName: String) {
        try {
            Logger.d("ExternalSchemeManager", "打开应用商店，包名: $packageName")
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // A market URI opens whichever store handles it. A failure is only logged, so
                // callers cannot tell whether a store opened.
                data = Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            Logger.d("ExternalSchemeManager", "成功打开应用商店")
        } catch (e: Exception) {
            Logger.e("ExternalSchemeManager", "打开应用商店失败: ${e.message}", e)
            // 如果应用商店也无法打开，记录错误日志
            Logger.w("ExternalSchemeManager", "建议用户手动在应用商店搜索并安装喜马拉雅App")
        }
    }
}
