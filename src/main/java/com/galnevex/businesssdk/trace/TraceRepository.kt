/*
 * Persists TraceEvents as JSON rows through TraceDao and reads them back for upload. saveEvent
 * serializes an event, hashes its eventId plus JSON, and skips it if the same hash was stored less
 * than 1.5 seconds earlier. Otherwise it inserts a row and records the hash time in a
 * ConcurrentHashMap that is pruned periodically. Upload code reads pending rows with
 * getPendingEvents, which maps each stored eventType back to its TraceEvent subclass, then either
 * deletes those ids or raises their retry count, after which failed rows are purged.
 */
package com.galnevex.businesssdk.trace

import com.google.gson.Gson
import com.galnevex.businesssdk.db.SDKDatabase
import com.galnevex.businesssdk.db.dao.TraceDao
import com.galnevex.businesssdk.db.entity.TraceEntity
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.utils.Logger

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 负责将 [TraceEvent] 持久化到本地数据库。
 *
 * 特性：
 * - 基于事件hash在短时间窗口内去重
 * - 定期清理过期的去重缓存
 */
class TraceRepository {

    /**
     * The DAO is fetched when the repository is constructed, so SDKDatabase.getInstance must
     * already work at that point.
     */
    private val traceDao: TraceDao = SDKDatabase.getInstance().traceDao()
    private val gson = Gson()

    // 去重缓存：hash -> 最后保存时间
    private val eventDeduplicationCache = ConcurrentHashMap<String, Long>()
    /**
     * Counts saves on the main path only; every CLEANUP_INTERVAL-th save triggers a size check on
     * the dedup cache.
     */
    private val cleanupCounter = AtomicInteger(0)
    
    companion object {
        private const val DEDUPLICATION_WINDOW_MS = 1_500L // 1.5秒去重窗口
        private const val CACHE_SIZE_LIMIT = 500 // 缓存大小限制
        private const val CLEANUP_INTERVAL = 100 // 清理间隔（事件数量）
    }

    /**
     * 直接保存事件数据的辅助方法
     */
    private fun saveEventDirectly(event: TraceEvent, eventJson: String, timestamp: Long) {
        // eventType stores event.eventId, which parseEvent later uses to choose the class to
        // deserialize into.
        val entity = TraceEntity(
            eventJson = eventJson,
            eventType = event.eventId,
            timestamp = timestamp
        )
        traceDao.insert(entity)
    }

    /**
     * 简化的事件保存方法（用于序列化失败的情况）
     */
    private fun saveEventDirectly(event: TraceEvent, currentTime: Long) {
        try {
            // Hand-built JSON holding only eventId, metaId and the save time, used when Gson
            // cannot serialize the event; parseEvent later reads it into the subclass with every
            // other field absent from the JSON.
            val simplifiedJson = """{"eventId":"${event.eventId}","metaId":${event.metaId},"timestamp":$currentTime}"""
            val entity = TraceEntity(
                eventJson = simplifiedJson,
                eventType = event.eventId,
                timestamp = currentTime
            )
            traceDao.insert(entity)
        } catch (e: Exception) {
            Logger.e("TraceRepository", "保存简化事件失败", e)
        }
    }

    /**
     * 清理过期的去重缓存
     */
    private fun cleanupExpiredCache(currentTime: Long) {
        try {
            val iterator = eventDeduplicationCache.iterator()
            var removedCount = 0
            
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Removes entries older than 1500 ms, which can no longer cause a skip in
                // saveEvent.
                if (currentTime - entry.value > DEDUPLICATION_WINDOW_MS) { // 清理超出去重窗口的记录
                    iterator.remove()
                    removedCount++
                }
            }
            
            if (removedCount > 0) {
                Logger.d("TraceRepository", "清理过期去重缓存: ${removedCount}条，剩余: ${eventDeduplicationCache.size}条")
            }
        } catch (e: Exception) {
            Logger.e("TraceRepository", "清理过期缓存失败", e)
        }
    }

    /**
     * 生成事件的MD5 hash，用于去重
     */
    private fun generateEventHash(eventId: String, eventJson: String): String {
        val content = "${eventId}_${eventJson}"
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(content.toByteArray())
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
            // key; the hashCode fallback yields a decimal string instead.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // MD5失败时使用简单hash
            content.hashCode().toString()
        }
    }

    /**
     * 生成简化的事件hash（用于序列化失败的情况）
     */
    private fun generateSimpleHash(eventId: String, timestamp: Long): String {
        // Built from eventId and timestamp only, so on the serialization-failure path two events
        // with the same id and timestamp count as duplicates.
        val content = "${eventId}_$timestamp"
        return content.hashCode().toString()
    }

    /**
     * 保存单条事件到本地数据库。
     * - 去重窗口内的重复事件会被跳过
     * - 定期清理过期的去重缓存
     * - 使用MD5 hash作为去重键
     */
    fun saveEvent(event: TraceEvent) {
        try {
            val currentTime = System.currentTimeMillis()
            
            // 使用MD5 hash进行去重检查
            val eventJson = try {
                gson.toJson(event)
            } catch (e: Exception) {
                Logger.e("TraceRepository", "序列化事件失败，使用简化hash: ${event.eventId}", e)
                // 如果序列化失败，使用简化hash继续处理
                val simpleHash = generateSimpleHash(event.eventId, event.timestamp)
                val lastTime = eventDeduplicationCache[simpleHash]
                if (lastTime == null || currentTime - lastTime >= DEDUPLICATION_WINDOW_MS) {
                    saveEventDirectly(event, currentTime)
                    eventDeduplicationCache[simpleHash] = currentTime
                    return
                }
                Logger.d("TraceRepository", "事件去重：跳过重复事件（序列化失败） ${event.eventId}")
                return
            }
            
            // The hash covers the whole JSON, so events differing in any serialized field get
            // different keys and are both saved.
            val eventHash = generateEventHash(event.eventId, eventJson)
            
            // 使用ConcurrentHashMap进行无锁去重检查
            val lastTime = eventDeduplicationCache[eventHash]
            
            // Example: a hash stored at t=0 makes an identical event at t=1200 a skip. One at
            // t=1500 is saved and moves the stored time to 1500.
            if (lastTime != null && currentTime - lastTime < DEDUPLICATION_WINDOW_MS) {
                Logger.d("TraceRepository", "事件去重：跳过重复事件 ${event.eventId}, hash=${eventHash.take(8)}...")
                return
            }
            
            // 保存事件（复用已序列化的JSON）
            saveEventDirectly(event, eventJson, event.timestamp)
            
            // 更新去重缓存
            eventDeduplicationCache[eventHash] = currentTime
            
            // 定期清理过期缓存
            if (cleanupCounter.incrementAndGet() >= CLEANUP_INTERVAL) {
                // Example: the 100th save resets the counter to 0, and cleanup then runs only if
                // the cache holds more than 500 hashes; otherwise the cache keeps growing until a
                // later 100th save finds it over the limit.
                cleanupCounter.set(0)
                if (eventDeduplicationCache.size > CACHE_SIZE_LIMIT) {
                    cleanupExpiredCache(currentTime)
                }
            }
            
        } catch (e: Exception) {
            Logger.e("TraceRepository", "保存埋点失败", e)
            // 最终fallback：直接保存，不进行去重
            try {
                // Reached when hashing, inserting or cache upkeep throws; the event is serialized
                // again and inserted with no duplicate check.
                val fallbackJson = gson.toJson(event)
                saveEventDirectly(event, fallbackJson, event.timestamp)
            } catch (ex: Exception) {
                Logger.e("TraceRepository", "保存埋点失败（去重和直接保存都失败）", ex)
            }
        }
    }

    /**
     * 获取待上传的埋点事件
     */
    fun getPendingEvents(limit: Int): List<Pair<Long, TraceEvent?>> {
        return try {
            // A row whose JSON cannot be parsed still yields its id paired with null, so callers
            // can delete or retry it by id.
            traceDao.getPendingEvents(limit).map { entity ->
                val event = parseEvent(entity.eventJson, entity.eventType)
                entity.id to event
            }
        } catch (e: Exception) {
            Logger.e("TraceRepository", "获取待上传埋点失败", e)
            emptyList()
        }
    }

    /**
     * 删除指定的埋点事件
     */
    fun deleteEvents(ids: List<Long>) {
        try {
            if (ids.isNotEmpty()) {
                traceDao.deleteEvents(ids)
            }
        } catch (e: Exception) {
            Logger.e("TraceRepository", "删除埋点失败", e)
        }
    }

    /**
     * 增加重试次数
     */
    fun incrementRetryCount(ids: List<Long>) {
        try {
            if (ids.isNotEmpty()) {
                // deleteFailedEvents is then called with a fixed 5, independent of any value later
                // passed to cleanupFailedEvents.
                traceDao.incrementRetryCount(ids)
                // 自动删除重试次数过多的事件
                traceDao.deleteFailedEvents(5)
            }
        } catch (e: Exception) {
            Logger.e("TraceRepository", "更新重试次数失败", e)
        }
    }

    /**
     * 清理失败的埋点事件
     */
    fun cleanupFailedEvents(maxRetries: Int = 5) {
        try {
            traceDao.deleteFailedEvents(maxRetries)
        } catch (e: Exception) {
            Logger.e("TraceRepository", "清理失败埋点失败", e)
        }
    }

    /**
     * 解析事件对象
     */
    private fun parseEvent(json: String, type: String): TraceEvent? {
        return try {
            // Type strings must match the eventId values written on save; any unrecognized type is
            // read as TraceEvent.Custom.
            when (type) {
                "click" -> gson.fromJson(json, TraceEvent.Click::class.java)
                "exposure" -> gson.fromJson(json, TraceEvent.Exposure::class.java)
                "pageview" -> gson.fromJson(json, TraceEvent.PageView::class.java)
                "pageExit" -> gson.fromJson(json, TraceEvent.PageExit::class.java)
                "play" -> gson.fromJson(json, TraceEvent.Play::class.java)
                "background" -> gson.fromJson(json, TraceEvent.Background::class.java)
                "startUp" -> gson.fromJson(json, TraceEvent.AppStart::class.java)
                else -> gson.fromJson(json, TraceEvent.Custom::class.java)
            }
        } catch (e: Exception) {
            Logger.e("TraceRepository", "解析埋点数据失败: type=$type, json=$json", e)
            null
        }
    }
}
