/*
 * Pairs a nullable Bluetooth LE scan result with a count (default zero) and a start time.
 */
package com.valvodex.model.control

import android.bluetooth.le.ScanResult

data class ConnectRecordBean(var scanResult: ScanResult?,
                             var count: Int =0,
                             var startTime: Long)
