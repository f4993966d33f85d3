/*
 * Holds one remote configuration snapshot and gives it value semantics: equality, hash and text
 * form all cover the same five fields.
 */
package com.galnevex.businesssdk.network

/**
 * 远程配置实体类
 */
class RemoteConfig {
    
    /**
     * The map and string fields are lateinit, so equals, hashCode and toString throw
     * UninitializedPropertyAccessException until all four are assigned.
     */
    private lateinit var appKey: String
    
    private lateinit var version: String
    
    private lateinit var features: Map<String, Boolean>
    
    private lateinit var settings: Map<String, Any>
    
    private var updateTime: Long = 0L
    
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteConfig) return false
        
        if (appKey != other.appKey) return false
        if (version != other.version) return false
        if (features != other.features) return false
        if (settings != other.settings) return false
        if (updateTime != other.updateTime) return false
        
        return true
    }
    
    /**
     * Folds the fields in order with multiplier 31, keeping equal configs at equal hashes as
     * equals requires.
     */
    override fun hashCode(): Int {
        var result = appKey.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + features.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }
    
    override fun toString(): String {
        return "RemoteConfig(appKey=$appKey, version=$version, features=$features, settings=$settings, updateTime=$updateTime)"
    }
}
