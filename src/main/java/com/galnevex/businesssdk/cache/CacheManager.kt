/*
 * Keeps a most-recent-first list of played tracks as JSON in private SharedPreferences, with an
 * in-memory copy that repeated reads use before decoding again. A single instance is created
 * lazily from the application context. Building it checks a stored version number and wipes
 * everything when that number differs. addRecentTrack reads through getRecentTracks, edits the
 * list and writes both stores.
 */
package com.galnevex.businesssdk.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

class CacheManager private constructor(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("business_sdk_cache", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val memoryCache = ConcurrentHashMap<String, Any>()

    companion object {
        @Volatile
        private var instance: CacheManager? = null

        fun getInstance(context: Context): CacheManager {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            return instance ?: synchronized(this) {
                instance ?: CacheManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

        private const val KEY_RECENT_TRACKS = "recent_tracks"
        private const val KEY_FAVORITE_TRACKS = "favorite_tracks"
        private const val KEY_CACHE_VERSION = "cache_version"
        private const val CURRENT_CACHE_VERSION = 1
    }

    init {
        // Data stored under another cache version is dropped
        val currentVersion = preferences.getInt(KEY_CACHE_VERSION, 0)
        // A fresh install reads the default 0, which differs from 1, so it is cleared too; the
        // version is written after the clear so the clear does not remove it.
        if (currentVersion != CURRENT_CACHE_VERSION) {
            clearAllCache()
            preferences.edit().putInt(KEY_CACHE_VERSION, CURRENT_CACHE_VERSION).apply()
        }
    }

    fun addRecentTrack(track: Playable) {
        val recentTracks = getRecentTracks().toMutableList()
        // Removing any entry with the same id moves a replayed track to the front instead of
        // listing it twice.
        recentTracks.removeIf { it.getId() == track.getId() }
        recentTracks.add(0, track)
        
        // With 50 stored tracks and a new id added, the list reaches 51 and the oldest entry at
        // the end is dropped.
        while (recentTracks.size > 50) {
            recentTracks.removeAt(recentTracks.size - 1)
        }
        
        val json = gson.toJson(recentTracks)
        preferences.edit().putString(KEY_RECENT_TRACKS, json).apply()
        memoryCache[KEY_RECENT_TRACKS] = recentTracks
    }

    fun getRecentTracks(): List<Playable> {
        val memCache = memoryCache[KEY_RECENT_TRACKS]
        // An empty cached list falls through to reading preferences again.
        if (memCache != null && memCache is List<*> && memCache.isNotEmpty() && memCache[0] is Playable) {
            @Suppress("UNCHECKED_CAST")
            return memCache as List<Playable>
        }

        val json = preferences.getString(KEY_RECENT_TRACKS, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<Playable>>() {}.type
            val tracks = gson.fromJson<List<Playable>>(json, type)
            memoryCache[KEY_RECENT_TRACKS] = tracks
            tracks
        } catch (e: Exception) {
            Logger.e("CacheManager", "Error parsing recent tracks: ${e.message}")
            emptyList()
        }
    }

    /**
     * Only the track keys go, so the stored cache version stays, unlike clearAllCache.
     */
    fun clearAudioCache() {
        preferences.edit()
            .remove(KEY_RECENT_TRACKS)
            .remove(KEY_FAVORITE_TRACKS)
            .apply()
        memoryCache.remove(KEY_RECENT_TRACKS)
        memoryCache.remove(KEY_FAVORITE_TRACKS)
    }

    fun clearAllCache() {
        preferences.edit().clear().apply()
        memoryCache.clear()
    }
}
