package com.galnevex.businesssdk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galnevex.businesssdk.db.entity.TraceEntity

/**
 * 埋点数据访问对象
 * 
 * 负责埋点事件的增删改查操作
 */
@Dao
interface TraceDao {
    
    /**
     * 插入埋点事件
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: TraceEntity): Long
    
    /**
     * 获取指定数量的待处理事件
     */
    @Query("SELECT * FROM trace_events ORDER BY timestamp ASC LIMIT :limit")
    fun getPendingEvents(limit: Int): List<TraceEntity>
    
    /**
     * 获取总事件数量
     */
    @Query("SELECT COUNT(*) FROM trace_events")
    fun getCount(): Int
    
    /**
     * 删除指定事件
     */
    @Query("DELETE FROM trace_events WHERE id IN (:ids)")
    fun deleteEvents(ids: List<Long>)
    
    /**
     * 增加重试计数
     */
    @Query("UPDATE trace_events SET retryCount = retryCount + 1 WHERE id IN (:ids)")
    fun incrementRetryCount(ids: List<Long>)
    
    /**
     * 删除重试次数超限的事件
     */
    @Query("DELETE FROM trace_events WHERE retryCount >= :maxRetries")
    fun deleteFailedEvents(maxRetries: Int)
}
