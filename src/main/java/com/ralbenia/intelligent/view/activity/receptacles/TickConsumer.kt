/*
 * Timer callback that asks for full device status on each tick, but only while the view model
 * reports MQTT online.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import io.reactivex.rxjava3.functions.Consumer

internal class TickConsumer(activity: ReceptaclesMainActivity) : Consumer<Long> {
    var activity: ReceptaclesMainActivity = activity

    override fun accept(it: Long) {
        if (activity.getViewModelOf().mqttOnlineStatus.value!!) {
            activity.getViewModelOf()
                .requestAllStatus()
        }
    }
}
