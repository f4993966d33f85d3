/*
 * Defines the SDK's closed set of errors. ServerResponse keeps an HTTP error's status, a lazily
 * derived category, and its error body as the message. Its two subclasses lazily parse that body
 * as JSON into OAuth2 or server error details. ForciblyLoggedOut records whether the session was
 * anonymous.
 */
package io.mimi.sdk.core

import retrofit2.Response

sealed class MimiCoreException(
    message: String? = null,
    cause: Throwable? = null,
) : java.lang.Exception(message, cause) {
    class Generic constructor(message: String? = null, cause: Throwable? = null) : MimiCoreException(
        message,
        cause
    )

    class MimiSDKExpiredException constructor(message: String? = null, cause: Throwable? = null) : MimiCoreException(
        message,
        cause
    )

    class Timeout constructor(message: String? = null, cause: Throwable? = null) : MimiCoreException(
        message,
        cause
    )

    open class ServerResponse(response: Response<*>) :
        MimiCoreException(message = response.errorBody()?.string(), cause = null) {
        val status = response.code()
        val type: Type?
            by lazy {
                // 410 is matched before the 4xx range, so it maps to EXPIRED_SDK; 404 gives
                // CLIENT, 503 SERVER, 302 null.
                when (status) {
                    410 -> Type.EXPIRED_SDK
                    in 400..499 -> Type.CLIENT
                    in 500..599 -> Type.SERVER
                    else -> null
                }
            }

        enum class Type {
            SERVER,
            CLIENT,
            EXPIRED_SDK,
        }
    }

    class OAuth2Response(response: Response<*>) : ServerResponse(response) {
        val errorDetails: OAuth2Error?
            by lazy {
                message?.let(oAuth2ErrorDetailsAdapter::fromJson)
            }
    }

    class MimiErrorResponse(response: Response<*>) : ServerResponse(response) {
        val errorDetails: ServerError?
            by lazy {
                message?.let(errorDetailsAdapter::fromJson)
            }
    }

    class ForciblyLoggedOut constructor(
        val anonymous: Boolean,
        message: String? = null,
        cause: Throwable? = null,
    ) : MimiCoreException(message, cause)
}
