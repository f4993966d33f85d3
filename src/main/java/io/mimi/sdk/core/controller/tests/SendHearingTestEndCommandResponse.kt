/*
 * Holds the headphone volume returned by the hearing test end command.
 */
package io.mimi.sdk.core.controller.tests

data class SendHearingTestEndCommandResponse(
    /**
     * Headphone volume set.
     *
     * */
    var headphoneVolume: Int
)
