/*
 * Holds a value of type T, persisted through optional store callbacks and pushed out to registered
 * applicators. The value and its update state live in a `MimiObservable` whose change callback
 * writes each new value back to the store. `setValue`, `validate` and `refresh` all run through
 * `observable.updateState`, which hands them a locked updater for changing state. Each of them
 * ends in `performApply`, which calls only the applicators that are out of date and records
 * `Applying`, then `Applied` or `Failed`; `refresh` first fetches a value from the data source.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.common.MimiObservable
import io.mimi.sdk.core.common.MimiObserver
import io.mimi.sdk.core.controller.processing.MimiApplicatorResult
import io.mimi.sdk.core.controller.processing.MimiParameterApplicator
import io.mimi.sdk.core.controller.processing.MimiProcessingParameter
import io.mimi.sdk.core.controller.processing.MimiProcessingParameterDataSource
import io.mimi.sdk.core.controller.processing.ProcessingParameterApplicatorFailedException
import io.mimi.sdk.core.controller.processing.ProcessingParameterDataSourceException
import io.mimi.sdk.core.controller.processing.ProcessingParameterDataSourceUndefinedException
import io.mimi.sdk.core.controller.processing.ProcessingParameterResult
import io.mimi.sdk.core.controller.processing.ProcessingParameterResult.Failure
import io.mimi.sdk.core.controller.processing.ProcessingParameterResult.Success
import io.mimi.sdk.core.internal.processing.ProcessingParameterUpdateState.Applied
import io.mimi.sdk.core.internal.processing.ProcessingParameterUpdateState.Applying
import io.mimi.sdk.core.internal.processing.ProcessingParameterUpdateState.Failed
import io.mimi.sdk.core.internal.processing.ProcessingParameterUpdateState.Loading
import io.mimi.sdk.core.util.Log

internal open class BaseProcessingParameter<T> internal constructor(
    private val defaultValue: T,
    private val readFromParamStore: (() -> T?)? = null,
    private val setInParamStore: ((T) -> Unit)? = null,
    private val dataSource: MimiProcessingParameterDataSource<T>? = null,
    private val applicatorFactory: ProcessingParameterApplicatorFactory<T> = ProcessingParameterApplicatorFactory(),
    private val tag: String? = null
): MimiProcessingParameter<T> {
    private val log by Log
    /**
     * The initial value is read from the store, falling back to `defaultValue` when there is no
     * reader or it returns null. `observable` reads `state` in its initializer, so this lazy block
     * runs during construction.
     */
    private val _state = lazy {
        ProcessingParameterState(
            value = readFromParamStore?.invoke() ?: defaultValue,
            updateState = Applied
        )
    }
    private val state get() = _state.value
    private val observable = MimiObservable(
        state, tag
    ).setOnChange {
        // Runs on each state change, so the store receives the value as it was committed,
        // including the one from `performApply`.
        setInParamStore?.invoke(it.value)
    }

    /**
     * This is the last committed value, not necessarily what every applicator currently holds.
     */
    override val value: T get() = observable.value.value

    //region applicators

    private val applicators = mutableListOf<ProcessingParameterApplicator<T>>()

    private fun removeApplicator(applicator: ProcessingParameterApplicator<T>) {
        applicators.remove(applicator)
    }

    /**
     * The factory gets a removal callback, so an applicator can later detach itself from
     * `applicators`. The new applicator is then registered through `addApplicator`.
     */
    private fun createApplicator(
        initialValue: ApplicatorValue<T>,
        applyTimeout: Long,
        function: suspend (T) -> MimiApplicatorResult
    ): MimiParameterApplicator<T> = applicatorFactory
        .create(
            initialValue,
            applyValueBlock = function,
            applyTimeout
        ) { removeApplicator(it) }
        .let(::addApplicator)

    /**
     * The unchecked cast lets an applicator for a subtype N sit in the list of T applicators. This
     * relies on the object really being a `ProcessingParameterApplicator`.
     */
    fun <N: T> addApplicator(applicator: MimiParameterApplicator<N>): MimiParameterApplicator<N> =
        @Suppress("UNCHECKED_CAST")
        (applicator as ProcessingParameterApplicator<T>)
            .let { applicators.add(it); it }
            .also { logEvent("APPLICATOR-ADDED", "Total: ${applicators.size}") }

    //endregion

    //region logging

    private val describeTag get() = (tag ?: hashCode()).toString()

    private fun logPrefix(eventName: String): String {
        return "ProcessingParameter(tag=$describeTag) $eventName -"
    }

    private fun logEvent(eventName: String, message: String) {
        log.debug("${logPrefix(eventName)} $message")
    }

    //endregion

    //region public API

    protected suspend fun updateState(
        updateTag: String?,
        update: suspend (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit) -> ProcessingParameterResult
    ) = observable.updateState(updateTag, update)

    /**
     * The applicator starts as `Undefined` and is not called here. The next `validate`, `setValue`
     * or `refresh` will apply the value to it, because `needsApply` is true for `Undefined`.
     */
    override fun applyWithTimeout(
        applyTimeout: Long,
        apply: suspend (T) -> MimiApplicatorResult
    ): MimiParameterApplicator<T> = createApplicator(
        ApplicatorValue.Undefined,
        applyTimeout,
        apply,
    )

    /**
     * Reapplies the current value. Only applicators that are `Undefined` or hold a different value
     * are called.
     */
    override suspend fun validate(): ProcessingParameterResult =
        updateState("synchronizeApplicators", ::reapplyFrom)

    override suspend fun setValue(value: T): ProcessingParameterResult =
        updateState("apply", update = { applyValue(value, it) })

    override suspend fun observe(
        tag: String?,
        observer: (ProcessingParameterState<T>) -> Unit
    ) {
        // The wrapper's `toString` reports the caller's tag, or the default string when the tag is
        // null.
        observable.observe(object : MimiObserver<ProcessingParameterState<T>> {
            override fun toString(): String = tag ?: super.toString()
            override suspend fun emit(value: ProcessingParameterState<T>) {
                observer(value)
            }
        })
    }

    override suspend fun refresh(): ProcessingParameterResult =
        updateState("load", update = { loadAndApply(it) })

    //endregion

    //region applying

    private suspend fun reapplyFrom(
        lockedUpdate: ((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit
    ): ProcessingParameterResult = performApply(value, lockedUpdate)

    private suspend fun applyValue(
        newValue: T,
        lockedUpdater: ((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit
    ): ProcessingParameterResult = performApply(newValue, lockedUpdater)

    /**
     * An applicator needs a call when it has never applied a value, or when its last value
     * differs. For example, with a last applied value of 3, an intended 3 is skipped and an
     * intended 5 triggers a call.
     */
    private fun needsApply(
        applicator: ProcessingParameterApplicator<T>,
        intendedValue: T
    ): Boolean = when (val targets = applicator.latestValue) {
        ApplicatorValue.Undefined -> true
        is ApplicatorValue.Applied -> targets.value != intendedValue
    }

    private suspend fun loadAndApply(
        lockedUpdater: ((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit
    ): ProcessingParameterResult {
        val dataSource = dataSource
        // Without a data source, the state becomes `Failed` with no value and no fetch is
        // attempted.
        if (dataSource == null) {
            val error = ProcessingParameterDataSourceUndefinedException(
                "ProcessingParameter: ($describeTag) is not configured with a data source"
            )
            lockedUpdater { it.copy(updateState = Failed(null, error)) }
            return Failure(error)
        }

        return try {
            // The fetch receives the current committed value.
            lockedUpdater { it.copy(updateState = Loading) }
            val nextValue = dataSource.fetchNext(value)
            performApply(nextValue, lockedUpdater)
        } catch (exp: Exception) {
            val error = ProcessingParameterDataSourceException(exp)
            lockedUpdater { it.copy(updateState = Failed(null, error)) }
            Failure(error)
        }
    }

    protected suspend fun performApply(
        intendedValue: T,
        lockedUpdater: ((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit
    ): ProcessingParameterResult {
        // `filter` builds a new list, so the applicator removal callback changing `applicators`
        // does not disturb the loop below.
        val applicatorsToApply = applicators.filter { needsApply(it, intendedValue) }
        // `Applying` is recorded even when no applicator needs the value.
        lockedUpdater { it.copy(updateState = Applying(intendedValue))}
        // Applicators are called one at a time. The first failure stops the loop and marks the
        // state `Failed` with the intended value. Applicators that already succeeded keep the new
        // value, while `value` stays unchanged.
        applicatorsToApply.forEach { applicator ->
            when (val result = applicator.applyValue(intendedValue)) {
                is MimiApplicatorResult.Failure -> {
                    val error = ProcessingParameterApplicatorFailedException(reason = result.reason)
                    lockedUpdater { it.copy(updateState = Failed(intendedValue, error)) }
                    return Failure(error)
                }
                is MimiApplicatorResult.Success -> { }
            }
        }

        // The value is committed only after every needed applicator succeeds, and the change
        // callback then persists it.
        lockedUpdater { it.copy(
            value = intendedValue,
            updateState = Applied
        ) }
        return Success
    }
    //endregion
}
