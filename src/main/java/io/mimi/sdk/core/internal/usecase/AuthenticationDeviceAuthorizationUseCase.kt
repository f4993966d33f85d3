package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser

/**
 * Completes a device authorization route. The result is never null, and failures are reported only
 * by throwing.
 */
interface AuthenticationDeviceAuthorizationUseCase {

    /**
     * Authorize device with the device authorization request of the given route.
     * Once authorized and Mimi's token set fetched, the user's profile is downloaded.
     * The repository holds device token set and user's profile.
     *
     * @param route Received authentication route
     * @return [MimiUser] if authorization succeeded
     * @throws Exception otherwise
     */
    suspend fun authorizeDevice(route: MimiAuthRoute.DeviceAuthorization): MimiUser
}
