/*
 * Keeps two nullable third-party ids (user id and ctei) and a separate uid/code auth pair in
 * process-wide memory. It mirrors them to a private SharedPreferences file named
 * third_party_params. Nothing is persisted until initialize(context, ...) stores a context; that
 * call then restores cached values and overwrites them with any non-null arguments. Each update
 * method changes memory first and then calls saveCachedParams, which rewrites all four keys from
 * the current in-memory state. The readers toUrlParams, getAllThirdPartyParams, getThirdAuthInfo
 * and hasValidParams read memory only.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import android.content.SharedPreferences
import com.galnevex.businesssdk.utils.Logger

/**
 * 三方参数管理器
 * 负责管理userId、ctei等三方参数，支持运行时动态更新和持久化
 */
object ThirdPartyParamsManager {

    // uid和code缓存字段
    private var thirdUid: String = ""
    /**
     * Empty string, not null, means unset here; loadCachedParams and saveCachedParams map these to
     * the third_uid and third_code keys, and clear resets them to empty.
     */
    private var thirdCode: String = ""

    // 持久化存储的Context
    private var appContext: Context? = null
    
    /**
     * 获取当前第三方用户ID
     */
    @JvmStatic
    var thirdPartyUserId: String? = null
        /**
         * Only this object can assign it; callers change it through initialize,
         * updateThirdPartyUserId or clear.
         */
        private set
    
    /**
     * 获取当前第三方连接标识
     */
    @JvmStatic
    var thirdPartyCtei: String? = null
        private set

    /**
     * 清除三方参数（内存及持久化存储）
     */
    @JvmStatic
    fun clear() {
        // Memory is reset first, so readers see empty values even if clearing storage fails or no
        // context has been stored yet.
        thirdPartyUserId = null
        thirdPartyCtei = null
        thirdUid = ""
        thirdCode = ""
        
        // 清除SharedPreferences中的持久化数据
        clearCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方参数已清除")
    }
    
    /**
     * 获取所有三方参数的Map
     */
    @JvmStatic
    fun getAllThirdPartyParams(): Map<String, String?> {
        // Values may be null, and blank strings are returned as they are, unlike toUrlParams,
        // which drops them.
        return mapOf(
            "userId" to thirdPartyUserId,
            "ctei" to thirdPartyCtei
        )
    }
    
    /**
     * 获取三方认证信息
     * @return Map containing third_uid and third_code
     */
    @JvmStatic
    fun getThirdAuthInfo(): Map<String, String> {
        return mapOf(
            "third_uid" to thirdUid,
            "third_code" to thirdCode
        )
    }

    /**
     * 检查是否有有效的三方参数
     */
    @JvmStatic
    fun hasValidParams(): Boolean {
        // True when at least one id is non-blank; the uid/code auth pair is not considered. For
        // example, userId "  " with ctei "c1" gives true.
        return !thirdPartyUserId.isNullOrBlank() || !thirdPartyCtei.isNullOrBlank()
    }

    
    /**
     * 初始化第三方参数
     * @param context 应用上下文，用于持久化存储
     * @param userId 第三方用户ID
     * @param ctei 第三方连接标识
     */
    @JvmStatic
    fun initialize(context: Context, userId: String?, ctei: String?) {
        // Keeping applicationContext means the singleton holds no reference to the component that
        // was passed in.
        this.appContext = context.applicationContext
        
        // 首先尝试从持久化存储加载缓存的参数
        loadCachedParams()
        
        // 如果新参数不为null，则覆盖缓存参数
        if (userId != null || ctei != null) {
            // Both fields are replaced together, so a null argument clears that field even if the
            // cache had a value. For example, cached (u1, c1) with arguments (u2, null) ends as
            // (u2, null). If both arguments are null, the restored cache is kept.
            thirdPartyUserId = userId
            thirdPartyCtei = ctei
            
            // 保存到持久化存储
            saveCachedParams()
        }
        
        // Only the last four characters of each id are logged.
        Logger.d("ThirdPartyParamsManager", "三方参数已初始化: userId=${thirdPartyUserId?.let { "***${it.takeLast(4)}" }}, ctei=${thirdPartyCtei?.let { "***${it.takeLast(4)}" }}")
    }
    
    /**
     * 初始化第三方参数（兼容性方法，内存模式）
     * @param userId 第三方用户ID，可以为null
     * @param ctei 第三方连接标识，可以为null
     */
    @JvmStatic
    fun initialize(userId: String?, ctei: String?) {
        // Unlike the context version, this loads nothing and sets both fields even when both
        // arguments are null. It persists only if an earlier initialize(context, ...) stored a
        // context.
        thirdPartyUserId = userId
        thirdPartyCtei = ctei
        
        // 如果Context可用，也保存到持久化存储
        if (appContext != null) {
            saveCachedParams()
        }
        
        Logger.d("ThirdPartyParamsManager", "三方参数已初始化（兼容模式）: userId=${userId?.let { "***${it.takeLast(4)}" }}, ctei=${ctei?.let { "***${it.takeLast(4)}" }}")
    }
    
    /**
     * 清除SharedPreferences中的缓存参数
     */
    private fun clearCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                // clear() drops every key in the file, including third_uid and third_code, and
                // apply() writes asynchronously.
                prefs.edit()
                    .clear()
                    .apply()
                    
                Logger.d("ThirdPartyParamsManager", "已清除SharedPreferences中的三方参数")
            }
        } catch (e: Exception) {
            Logger.e("ThirdPartyParamsManager", "清除SharedPreferences三方参数失败", e)
        }
    }
    
    /**
     * 获取SharedPreferences实例
     */
    private fun getSharedPreferences(): SharedPreferences? {
        // Returns null until initialize(context, ...) has run, and each storage helper skips its
        // work in that case.
        return appContext?.getSharedPreferences("third_party_params", Context.MODE_PRIVATE)
    }
    
    /**
     * 加载缓存的参数
     */
    private fun loadCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                val cachedUserId = prefs.getString("user_id", null)
                val cachedCtei = prefs.getString("ctei", null)
                
                // 加载缓存的uid和code
                val cachedThirdUid = prefs.getString("third_uid", "") ?: ""
                val cachedThirdCode = prefs.getString("third_code", "") ?: ""
                
                // 只有当前参数均为null时才使用缓存参数
                if (thirdPartyUserId == null && thirdPartyCtei == null) {
                    thirdPartyUserId = cachedUserId
                    thirdPartyCtei = cachedCtei
                    
                    if (cachedUserId != null || cachedCtei != null) {
                        Logger.d("ThirdPartyParamsManager", "从SharedPreferences恢复三方参数: userId=${cachedUserId?.let { "***${it.takeLast(4)}" }}, ctei=${cachedCtei?.let { "***${it.takeLast(4)}" }}")
                    }
                }
                
                // 恢复uid和code
                thirdUid = cachedThirdUid
                // Unlike the ids, the auth pair is always overwritten from storage. An
                // updateThirdAuthInfo call made before initialize(context, ...) is therefore
                // replaced by the stored or empty values.
                thirdCode = cachedThirdCode
                
                if (cachedThirdUid.isNotEmpty() || cachedThirdCode.isNotEmpty()) {
                    Logger.d("ThirdPartyParamsManager", "从SharedPreferences恢复三方认证信息")
                }
                
            } else {
                Logger.w("ThirdPartyParamsManager", "Context未初始化，无法从SharedPreferences加载参数")
            }
        } catch (e: Exception) {
            Logger.e("ThirdPartyParamsManager", "从SharedPreferences加载三方参数失败", e)
        }
    }
    
    /**
     * 保存参数到持久化存储
     */
    private fun saveCachedParams() {
        try {
            val prefs = getSharedPreferences()
            if (prefs != null) {
                prefs.edit().apply {
                    // A null id is removed rather than stored, so getString(key, null) later reads
                    // it back as null; the auth pair is written even when empty.
                    if (thirdPartyUserId != null) {
                        putString("user_id", thirdPartyUserId)
                    } else {
                        remove("user_id")
                    }
                    
                    if (thirdPartyCtei != null) {
                        putString("ctei", thirdPartyCtei)
                    } else {
                        remove("ctei")
                    }
                    
                    // 保存uid和code
                    putString("third_uid", thirdUid)
                    putString("third_code", thirdCode)
                    
                    // Inside the apply scope block this resolves to the editor's apply(), which
                    // commits the edits asynchronously.
                    apply()
                }
                Logger.d("ThirdPartyParamsManager", "三方参数已保存到SharedPreferences")
            } else {
                Logger.w("ThirdPartyParamsManager", "Context未初始化，无法保存到SharedPreferences")
            }
        } catch (e: Exception) {
            Logger.e("ThirdPartyParamsManager", "保存三方参数到SharedPreferences失败", e)
        }
    }
    
    /**
     * 生成URL参数字符串，用于URL构建
     * @return URL参数字符串，如 "&user_id=xxx&ctei=yyy"，无参数时为空字符串
     */
    @JvmStatic
    fun toUrlParams(): String {
        val params = mutableListOf<String>()
        
        // Null or blank values are skipped. For example, userId "u1" with ctei null gives
        // "&user_id=u1", and two blank values give "".
        if (!thirdPartyUserId.isNullOrBlank()) {
            params.add("user_id=${thirdPartyUserId}")
        }
        if (!thirdPartyCtei.isNullOrBlank()) {
            params.add("ctei=${thirdPartyCtei}")
        }
        
        // The result starts with '&' so that it can follow query parameters already in a URL.
        return if (params.isNotEmpty()) {
            "&${params.joinToString("&")}"
        } else {
            ""
        }
    }
    
    /**
     * 更新第三方uid和code
     */
    @JvmStatic
    fun updateThirdAuthInfo(thirdUid: String, thirdCode: String) {
        // The pair is saved together with the current ids; without a stored context it stays in
        // memory only.
        this.thirdUid = thirdUid
        this.thirdCode = thirdCode
        
        // 保存到持久化存储
        saveCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方认证信息已更新: thirdUid=$thirdUid, thirdCode=***${thirdCode.takeLast(4)}")
    }
    
    /**
     * 动态更新第三方连接标识
     * @param ctei 新的第三方连接标识
     */
    @JvmStatic
    fun updateThirdPartyCtei(ctei: String?) {
        // The old value is kept only for the log line.
        val oldCtei = thirdPartyCtei
        thirdPartyCtei = ctei
        
        // 保存到持久化存储
        saveCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方ctei参数已更新: ${oldCtei?.let { "***${it.takeLast(4)}" }} → ${ctei?.let { "***${it.takeLast(4)}" }}")
    }
    
    /**
     * 动态更新第三方用户ID
     * @param userId 新的第三方用户ID
     */
    @JvmStatic
    fun updateThirdPartyUserId(userId: String?) {
        val oldUserId = thirdPartyUserId
        // Changing one id leaves the other untouched, but saveCachedParams still rewrites both
        // stored ids and the auth pair.
        thirdPartyUserId = userId
        
        // 保存到持久化存储
        saveCachedParams()
        
        Logger.d("ThirdPartyParamsManager", "三方用户ID已更新: ${oldUserId?.let { "***${it.takeLast(4)}" }} → ${userId?.let { "***${it.takeLast(4)}" }}")
    }
}
