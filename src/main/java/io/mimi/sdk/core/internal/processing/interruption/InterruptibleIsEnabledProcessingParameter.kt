package io.mimi.sdk.core.internal.processing.interruption

import io.mimi.sdk.core.controller.processing.InterruptionRequestResult
import io.mimi.sdk.core.controller.processing.ProcessingParameterRefusedException
import io.mimi.sdk.core.controller.processing.ProcessingParameterResult
import io.mimi.sdk.core.controller.processing.ProcessingSessionInterruption
import io.mimi.sdk.core.internal.processing.BaseProcessingParameter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class InterruptibleIsEnabledProcessingParameter(
    defaultValue: Boolean,
    readFromParamStore: () -> Boolean?,
    setInParamStore: (Boolean?) -> Unit,
    tag: String,
) : BaseProcessingParameter<Boolean>(
    defaultValue = defaultValue,
    readFromParamStore = readFromParamStore,
    setInParamStore = setInParamStore,
    null,
    tag = tag
) {
    /**
     * Kotlin's Mutex is not reentrant, so code holding it must call super.apply and never this
     * apply.
     */
    private val mutex = Mutex()

    /**
     * Keyed by reasonId. A repeated interruption with the same id keeps the first recorded object.
     */
    private val interruptions = mutableMapOf<InterruptionReasonId, ProcessingSessionInterruption>()

    private fun containsOnly(
        map: Map<InterruptionReasonId, ProcessingSessionInterruption>,
        element: ProcessingSessionInterruption,
    ): Boolean = map.size == 1 && map.containsKey(element.reasonId)

    private fun containsInterruption(reason: ProcessingSessionInterruption): Boolean =
        interruptions.containsKey(reason.reasonId)

    private fun isSoleInterruption(reason: ProcessingSessionInterruption): Boolean = containsOnly(interruptions, reason)

    /**
     * If there are outstanding [interruptions], then the value of `isEnabled` should be `false`.
     */
    val isInterrupted: Boolean
        get() = interruptions.isNotEmpty()

    /**
     * The value to restore when the last interruption resolves, and null while not interrupted. It
     * is true only if the first interruption switched processing off.
     */
    private var enabledBeforeInterruption: Boolean? = null

    override suspend fun apply(value: Boolean): ProcessingParameterResult =
        updateState("apply") { changeState ->
            mutex.withLock {
                // Enabling is refused while interrupted, but disabling goes through so the user's
                // choice survives the interruption.
                if (isInterrupted && value == true) {
                    ProcessingParameterResult.Failure(ProcessingParameterRefusedException("Cannot enable Processing while it is interrupted"))
                } else {
                    val result = performApply(value, changeState)
                    // Processing was disabled while interrupted, so it must stay disabled once
                    // the interruptions are resolved.
                    if (isInterrupted && result == ProcessingParameterResult.Success) {
                        // Any successful apply here must have disabled processing, so the restore
                        // target becomes false.
                        enabledBeforeInterruption = false
                    }
                    result
                }
            }
        }

    /**
     * Attempts to interrupt the Processing Parameter with the supplied
     * interruption reason.
     * The [ProcessingSessionInterruption.reasonId] value is used to uniquely
     * identify the interruption, so multiple subsequent calls for the same
     * interruption are idempotent.
     * If Processing is enabled when the first interruption arrives, it is
     * disabled, and it is re-enabled once the last interruption is resolved.
     * While interrupted, Processing cannot be enabled through [apply].
     *
     * @param reason The [ProcessingSessionInterruption] value to attempt to
     *   interrupt Processing with.
     *
     * @return The [InterruptionRequestResult] of the attempt.
     */
    suspend fun interrupt(reason: ProcessingSessionInterruption): InterruptionRequestResult = mutex.withLock {
        // Already recorded, so this succeeds without changing state.
        if (containsInterruption(reason)) {
            InterruptionRequestResult.Success(wasEffective = true)
        } else if (isInterrupted) {
            interruptions[reason.reasonId] = reason
            InterruptionRequestResult.Success(wasEffective = true)
        } else if (value) {
            // This bypasses the refusal check and the mutex taken by the apply override.
            val result = super.apply(false)

            when (result) {
                is ProcessingParameterResult.Success -> {
                    enabledBeforeInterruption = true
                    interruptions[reason.reasonId] = reason
                    InterruptionRequestResult.Success(wasEffective = true)
                }

                is ProcessingParameterResult.Failure -> {
                    // Nothing is recorded on failure, so the interruption is not held and
                    // processing keeps its current value.
                    InterruptionRequestResult.Failure(
                        cause = result.cause,
                        isInterrupted = isInterrupted
                    )
                }
            }
        } else {
            // Processing was already off, so resolving the last interruption leaves it off.
            enabledBeforeInterruption = false
            interruptions[reason.reasonId] = reason
            InterruptionRequestResult.Success(wasEffective = isInterrupted)
        }
    }

    /**
     * Attempts to resolve the interruption caused by [reason].
     * When the Processing Parameter's last remaining interruption is resolved,
     * the value of `isEnabled` returns to the value it had immediately before
     * the Processing Parameter was first interrupted. An interruption where
     * Processing was already disabled will be successfully resolved, with no
     * change to Processing enablement.
     * The [ProcessingSessionInterruption.reasonId] value is used to uniquely
     * identify the interruption. The Processing Parameter only leaves the
     * interrupted state once ALL interruptions have been resolved.
     *
     * @param reason The [ProcessingSessionInterruption] value to attempt to
     *   resolve.
     *
     * @return The [InterruptionRequestResult] of the attempt.
     */
    suspend fun resolve(reason: ProcessingSessionInterruption): InterruptionRequestResult = mutex.withLock {
        if (!containsInterruption(reason)) {
            // Unknown reason: nothing changes, and wasEffective reports whether other
            // interruptions remain.
            InterruptionRequestResult.Success(wasEffective = isInterrupted)
        } else if (!isSoleInterruption(reason)) {
            // Other interruptions remain, so processing stays disabled.
            interruptions.remove(reason.reasonId)
            InterruptionRequestResult.Success(wasEffective = isInterrupted)
        } else {
            // Restore Processing to `isEnabled == enabledBeforeInterruption`
            val wasEnabledBeforeInterruption = checkNotNull(
                enabledBeforeInterruption
            ) { "Error: No value to restore for isEnabled" }
            // The reason is still in the map here, so the apply override would refuse re-enabling.
            // super.apply also avoids re-locking the mutex.
            val result = super.apply(wasEnabledBeforeInterruption)

            when (result) {
                is ProcessingParameterResult.Success -> {
                    // State is cleared only after the restore succeeds. On failure the
                    // interruption stays recorded and resolve can be retried.
                    enabledBeforeInterruption = null
                    interruptions.remove(reason.reasonId)
                    InterruptionRequestResult.Success(wasEffective = false)
                }
                is ProcessingParameterResult.Failure -> {
                    InterruptionRequestResult.Failure(
                        cause = result.cause,
                        isInterrupted = isInterrupted
                    )
                }
            }
        }
    }
}
