/*
 * Logs the Mimi SDK in as an anonymous user and reports the outcome as a MimiAnonLoginResult
 * instead of throwing. loginAnonymousUser first requires the SDK configuration to allow anonymous
 * users only, then checks the id format, then hands off to authenticateValidAnonymousUserId. That
 * method compares the id with the user the SDK's user controller currently holds. A matching id
 * succeeds at once, a different well-formed current id is logged out first, and errors thrown by
 * authenticate become Failure.
 */
package com.valvodex.mimi.manager

import com.orhanobut.logger.Logger
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.MimiAuthRoute

class MimiAuthManager {
        /**
         * Only the length is checked, so any 36-character string passes. A null id gives
         * null?.length, which is null and never equals 36.
         */
        val anonymousIdLength: Int = 36

        fun isValidAnonymousIdFormat(anonymousId: String?):
                Boolean {
            return anonymousId?.length == anonymousIdLength
        }

        //登录 Anonymous User
        suspend fun loginAnonymousUser(anonymousIdToLogin: String?): MimiAnonLoginResult {
            // only allowed when the SDK is configured for anonymous users only
            if (!MimiCore.instance.getConfiguration().allowAnonymousUserOnly) {
                Logger.d("mimi Logging in an anonymous user is not supported unless MimiConfiguration allowAnonymousUserOnly=true")
                return MimiAnonLoginResult.Failure(
                    IllegalArgumentException("Logging in an anonymous user is not supported unless MimiConfiguration allowAnonymousUserOnly=true")
                )
            }
            if (!isValidAnonymousIdFormat(anonymousIdToLogin)) {
                Logger.d("mimi AnonymousIdValidFormat false")
                // A null or wrongly sized id ends as Skipped, not Failure, so callers can tell bad
                // input apart from a failed login.
                return MimiAnonLoginResult.Skipped
            }
            // The earlier format check already rejects null, so requireNotNull passes here, and
            // its lambda only logs.
            return authenticateValidAnonymousUserId(
                requireNotNull(anonymousIdToLogin) {
                    Logger.d("mimi anonymousIdToLogin shouldn't be null here")
                }
            )
        }

        suspend fun authenticateValidAnonymousUserId(validAnonymousIdToLogin: String):
                MimiAnonLoginResult {
            if (isAlreadyLoggedIn(validAnonymousIdToLogin)) {
                Logger.d("mimi isAlreadyLoggedIn")
                return MimiAnonLoginResult.Success(validAnonymousIdToLogin)
            }
            // Logout happens only when the current id is itself 36 characters long. A signed-out
            // state or a malformed current id goes straight to authenticate.
            if (isDifferentUserLoggedIn(validAnonymousIdToLogin)) {
                Logger.d("mimi isDifferentUserLoggedIn")
                // log out the current user first
                MimiCore.instance.getUserController().logout()
            }

            // Only authenticate is inside the try, so an exception from the logout above
            // propagates to the caller.
            return try {
                val loggedUser = MimiCore.instance.getUserController().authenticate(
                    MimiAuthRoute.LoginAnonymously(validAnonymousIdToLogin)
                )
                // Returns the id the SDK reports back, which is nullable, rather than the id that
                // was requested.
                MimiAnonLoginResult.Success(loggedUser.anonymousId)
            } catch (exception: Exception) {
                MimiAnonLoginResult.Failure(exception)
            }
        }

        fun isAlreadyLoggedIn(validAnonymousIdToLogin: String?): Boolean {
            // With no user in the state the left side is null, so a validated non-null id never
            // counts as already logged in.
            return MimiCore.instance.getUserController().observable.stateValue
                .value?.anonymousId == validAnonymousIdToLogin
        }

        fun isDifferentUserLoggedIn(validAnonymousIdToLogin: String?):
                Boolean {
            val currentAnonymousId = MimiCore.instance.getUserController().observable.stateValue
                .value?.anonymousId
            return isValidAnonymousIdFormat(currentAnonymousId) && currentAnonymousId != validAnonymousIdToLogin
        }

        sealed class MimiAnonLoginResult {
            data class Success(val anonymousId: String?) : MimiAnonLoginResult()

            object Skipped : MimiAnonLoginResult()
            data class Failure(val exception: Exception) : MimiAnonLoginResult()
        }
}
