/*
 * Serializable snapshot of one ad task: its coin reward, daily cap, completed and remaining
 * counts, and a canDo flag, all with defaults.
 */
package com.calverex.smart.advertisement.admob.api.bean

data class AdTaskStatusResult(val taskType: String = "",
                              val taskCoin: Int = 0,
                              val dailyMax: Int = 0,
                              val completedCount: Int = 0,
                              val remainingCount: Int = 0,
                              val canDo: Boolean = false): java.io.Serializable
