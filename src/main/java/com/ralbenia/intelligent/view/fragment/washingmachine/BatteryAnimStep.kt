/*
 * Advances a battery fill animation one step: it waits 30 ms, then turns the percentage into a
 * pixel width on the main thread.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun WashingMachineHomeFragment.batteryAnimStep(batteryProgress: Ref.IntRef, batteryWidth: Ref.IntRef) {
    // Kept within 10..100, so 5 becomes 10 and 100 stays 100.
    batteryProgress.element = (batteryProgress.element + 1).coerceAtMost(100).coerceAtLeast(10)
    delay(30) // 每 30ms 增加一次宽度
    withContext(Dispatchers.Main) {
        if (batteryWidth0 == 0f) {
            // The per-percent width is cached once it is nonzero; a 300 px bar gives 3.0, so 40%
            // becomes 120 px.
            batteryWidth0 = (ll_battery_on.width / 100f)
        }
        batteryWidth.element = (batteryWidth0 * batteryProgress.element).toInt()
    }
}
