package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiAuthRoute

/**
 * UseCase that handles the authentication of a user
 *
 * @property authenticationAnonymousUseCase             The UseCase used to authenticate anonymously
 * @property authenticationLoginAnonymouslyUseCase      The UseCase used to authenticate via anonymously login
 * @property authenticationLoginUseCase                 The UseCase used to authenticate via login
 * @property authenticationSignUpUseCase                The UseCase used to authenticate via signUp
 * @property authenticationDeviceAuthorizationUseCase   The UseCase used to authenticate via deviceAuthorization
 */
internal class AuthenticationUseCaseImpl(
    private val authenticationAnonymousUseCase: AuthenticationAnonymousUseCase,
    private val authenticationLoginAnonymouslyUseCase: AuthenticationLoginAnonymouslyUseCase,
    private val authenticationLoginUseCase: AuthenticationLoginUseCase,
    private val authenticationSignUpUseCase: AuthenticationSignUpUseCase,
    private val authenticationDeviceAuthorizationUseCase: AuthenticationDeviceAuthorizationUseCase
) : AuthenticationUseCase {

    /**
     * Wires every route use case to the same three clients and repository, so all routes share one
     * user store.
     */
    constructor(
        usersApiClient: UsersApiClient,
        authApiClient: AuthApiClient,
        userRepository: UserRepository
    ) : this(
        AuthenticationAnonymousUseCaseImpl(authApiClient, usersApiClient, userRepository),
        AuthenticationLoginAnonymouslyUseCaseImpl(authApiClient, usersApiClient, userRepository),
        AuthenticationLoginUseCaseImpl(authApiClient, usersApiClient, userRepository),
        AuthenticationSignUpUseCaseImpl(authApiClient, usersApiClient, userRepository),
        AuthenticationDeviceAuthorizationUseCaseImpl(authApiClient, usersApiClient, userRepository)
    )

    /**
     * The when is used as a value with no else branch, so adding a MimiAuthRoute subtype fails to
     * compile until it gets a branch here. LoginAnonymously passes only its anonymousId; Login,
     * SignUp and DeviceAuthorization pass the whole route.
     */
    override suspend fun authenticate(authRoute: MimiAuthRoute) =
        when (authRoute) {
            is MimiAuthRoute.Anonymously -> authenticationAnonymousUseCase.authenticateAnonymously()
            is MimiAuthRoute.LoginAnonymously -> authenticationLoginAnonymouslyUseCase.loginAnonymously(
                authRoute.anonymousId
            )
            is MimiAuthRoute.Login -> authenticationLoginUseCase.login(authRoute)
            is MimiAuthRoute.SignUp -> authenticationSignUpUseCase.signUp(authRoute)
            is MimiAuthRoute.DeviceAuthorization -> authenticationDeviceAuthorizationUseCase.authorizeDevice(
                authRoute
            )
        }
}
