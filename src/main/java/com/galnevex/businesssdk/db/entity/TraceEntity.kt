package com.galnevex.businesssdk.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 埋点实体类
 * 
 * 用于Room数据库的埋点事件存储
 */
@Entity(tableName = "trace_events")
data class TraceEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    
    val eventJson: String,
    
    val eventType: String,
    
    val timestamp: Long,
    
    var retryCount: Int = 0
)
