package io.mimi.sdk.profile.usecase

/**
 * [FirstAvailableTestUseCase] is meant to determine the first available test type.
 */
internal interface FirstAvailableTestUseCase {

    // TODO: Initialize Logic on how first available test is determined
}
