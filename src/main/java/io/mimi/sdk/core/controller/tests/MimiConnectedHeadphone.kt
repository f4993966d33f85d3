package io.mimi.sdk.core.controller.tests

import io.mimi.sdk.core.model.headphones.MimiHeadphoneIdentifier

/**
 * Represents an instance of a Mimi Headphone that is connected to the current device. This object provides control and interrogation over
 * device-specific features.
 *
 */
class MimiConnectedHeadphone {
    /**
     *
     * @see MimiHeadphoneIdentifier
     */
    var headphoneIdentifier: MimiHeadphoneIdentifier? = null

    /**
     *
     * @see HeadphoneNotificationReceiver
     */
    lateinit var notificationReceiver: HeadphoneNotificationReceiver

    /**
     *
     * See [HeadphoneApplicator]
     */
    lateinit var applicator: HeadphoneApplicator
}
