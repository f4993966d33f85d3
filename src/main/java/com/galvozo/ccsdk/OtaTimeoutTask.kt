package com.galvozo.ccsdk

import kotlinx.coroutines.delay

class OtaTimeoutTask(private val scanner: BleScanner) {

    // Stops the scan once the scanner's timeout has elapsed.
    suspend fun run() {
        // A null scanTimeout falls back to 30000 ms.
        delay(scanner.scanTimeout ?: 30000L)
        // Passing true tells the listener the scan ended by timeout.
        scanner.stopScan(true)
        scanner.scanJob = null
    }
}
