package io.mimi.sdk.profile.usecase

/**
 * Has no members and only provides a concrete FirstAvailableTestUseCase type.
 */
internal class FirstAvailableTestUseCaseImpl : FirstAvailableTestUseCase {

    // TODO: Initialize implementation of first available test
}
