/*
 * Implements UserController by handing each call to one use case, so the controller holds only
 * wiring and no logic of its own. The secondary constructor builds the default use cases from
 * three API clients and a single UserRepository. Every repository-using use case receives that
 * same repository instance. The current-user value is taken once, at construction, and observable
 * then returns that stored value on every read.
 */
package io.mimi.sdk.core.internal.user

import android.net.Uri
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.config.RemoteConfigApiClient
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.internal.usecase.ApproveDeviceUseCase
import io.mimi.sdk.core.internal.usecase.ApproveDeviceUseCaseImpl
import io.mimi.sdk.core.internal.usecase.AuthenticationLogoutUseCase
import io.mimi.sdk.core.internal.usecase.AuthenticationLogoutUseCaseImpl
import io.mimi.sdk.core.internal.usecase.AuthenticationUseCase
import io.mimi.sdk.core.internal.usecase.AuthenticationUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetCurrentUserUseCase
import io.mimi.sdk.core.internal.usecase.GetCurrentUserUseCaseImpl
import io.mimi.sdk.core.internal.usecase.LoadLatestTestResultsUseCase
import io.mimi.sdk.core.internal.usecase.RefreshUserUseCase
import io.mimi.sdk.core.internal.usecase.RefreshUserUseCaseImpl
import io.mimi.sdk.core.internal.usecase.RequestDeviceAuthorizationUseCase
import io.mimi.sdk.core.internal.usecase.RequestDeviceAuthorizationUseCaseImpl
import io.mimi.sdk.core.internal.usecase.ResetPasswordUseCase
import io.mimi.sdk.core.internal.usecase.ResetPasswordUseCaseImpl
import io.mimi.sdk.core.internal.usecase.RevokeHearingAssessmentConsentUseCase
import io.mimi.sdk.core.internal.usecase.RevokeHearingAssessmentConsentUseCaseImpl
import io.mimi.sdk.core.internal.usecase.SubmitNicknameUseCase
import io.mimi.sdk.core.internal.usecase.SubmitNicknameUseCaseImpl
import io.mimi.sdk.core.internal.usecase.SubmitYearOfBirthUseCase
import io.mimi.sdk.core.internal.usecase.SubmitYearOfBirthUseCaseImpl
import io.mimi.sdk.core.internal.user.usecase.LoadUserAccountPortalAndroidUriUseCase
import io.mimi.sdk.core.internal.user.usecase.LoadUserAccountPortalAndroidUriUseCaseImpl
import io.mimi.sdk.core.internal.user.usecase.LoadUserAccountPortalUrlUseCaseImpl
import io.mimi.sdk.core.model.MimiAuthRoute

/**
 * The primary constructor takes ready-made use cases, so callers can pass their own
 * implementations. getCurrentUserUseCase is not kept as a property; it is only invoked once,
 * during initialisation of currentUser.
 */
internal class UserControllerImpl(
    getCurrentUserUseCase: GetCurrentUserUseCase,
    private val submitNicknameUseCase: SubmitNicknameUseCase,
    private val submitYearOfBirthUseCase: SubmitYearOfBirthUseCase,
    private val refreshUserUseCase: RefreshUserUseCase,
    private val loadUserAccountPortalAndroidUriUseCase: LoadUserAccountPortalAndroidUriUseCase,
    private val requestDeviceAuthorizationUseCase: RequestDeviceAuthorizationUseCase,
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val authenticationUseCase: AuthenticationUseCase,
    private val approveDeviceUseCase: ApproveDeviceUseCase,
    private val authenticationLogoutUseCase: AuthenticationLogoutUseCase,
    private val revokeHearingAssessmentConsentUseCase: RevokeHearingAssessmentConsentUseCase
) : UserController {

    /**
     * Builds the default implementations. The portal Uri use case wraps the portal URL use case
     * built from the remote config client. The consent-revoking use case gets
     * loadLatestTestResultsUseCase from the caller rather than building it here.
     */
    constructor(
        usersApiClient: UsersApiClient,
        authApiClient: AuthApiClient,
        remoteConfigApiClient: RemoteConfigApiClient,
        userRepository: UserRepository, loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase
    ) : this(
        GetCurrentUserUseCaseImpl(userRepository),
        SubmitNicknameUseCaseImpl(usersApiClient, userRepository),
        SubmitYearOfBirthUseCaseImpl(usersApiClient, userRepository),
        RefreshUserUseCaseImpl(usersApiClient, userRepository),
        LoadUserAccountPortalAndroidUriUseCaseImpl(
            LoadUserAccountPortalUrlUseCaseImpl(remoteConfigApiClient),
            userRepository
        ),
        RequestDeviceAuthorizationUseCaseImpl(authApiClient),
        ResetPasswordUseCaseImpl(authApiClient),
        AuthenticationUseCaseImpl(usersApiClient, authApiClient, userRepository),
        ApproveDeviceUseCaseImpl(authApiClient, userRepository),
        AuthenticationLogoutUseCaseImpl(userRepository),
        RevokeHearingAssessmentConsentUseCaseImpl(usersApiClient, loadLatestTestResultsUseCase)
    )

    /**
     * The use case is invoked through its invoke operator exactly once per controller, so later
     * reads never call it again.
     */
    private val currentUser = getCurrentUserUseCase()

    /**
     * A getter that returns the stored currentUser, so every caller gets the same object rather
     * than a fresh result.
     */
    override val observable get() = currentUser

    /**
     * The result of authenticate is returned unchanged, and the route is passed through as the
     * named authRoute argument.
     */
    override suspend fun authenticate(route: MimiAuthRoute) =
        authenticationUseCase.authenticate(authRoute = route)

    override suspend fun setBirthYear(year: Int) {
        // The year is forwarded as given; this method does no range check of its own.
        submitYearOfBirthUseCase.submitYearOfBirth(year)
    }

    @Throws(MimiCoreException.Generic::class)
    override suspend fun getCurrentUser(): Uri {
        return loadUserAccountPortalAndroidUriUseCase.getAccountPortalAndroidUri()
    }

    /**
     * The user code is forwarded unchanged to the device approval use case, with no checks made
     * here.
     */
    @Throws(MimiCoreException.Generic::class)
    override suspend fun confirmUserCode(userCode: String) {
        approveDeviceUseCase.approveDevice(userCode)
    }

    /**
     * Delegates the reload of the user to the refresh use case, which by default uses the shared
     * API client and repository.
     */
    override suspend fun refreshUser() {
        refreshUserUseCase.refreshUser()
    }

    /**
     * The default logout use case is built only from the shared repository, so it makes no API
     * call of its own.
     */
    override suspend fun logout() {
        authenticationLogoutUseCase.logout()

    }

    /**
     * The email is passed to the reset password use case unchanged and is not validated here.
     */
    override suspend fun requestLoginCode(email: String) {
        resetPasswordUseCase.resetPassword(email = email)
    }

}
