package io.mimi.sdk.testflow.steps.usecase

/** Gives the count of volume steps of this phone's media stream. */
internal interface GetPhoneVolumeStepCount {
    operator fun invoke(): Int
}
