package com.zenlanex.smart.gzlminiapp.core.check

/** Told which entrance check runs now (its name), for the loading page. */
interface IStepInfo {
    fun onStepChanged(info: String?)
}

/**
 * The entrance check that opening a mini app runs (the default one, or the IDE's while debugging),
 * and the listener of its steps.
 */
object GZLEntranceCheckInstant {
    @get:JvmName("entranceCheck")
    @set:JvmName("entranceCheck")
    @Volatile
    var entranceCheckInstant: BaseEntranceCheck? = null

    @Volatile
    private var stepInfo: IStepInfo? = null

    fun getEntranceCheckInstant(): BaseEntranceCheck? = entranceCheckInstant

    fun setEntranceCheckInstant(check: BaseEntranceCheck?) {
        entranceCheckInstant = check
    }

    /** Sets the one step listener (null removes it). */
    fun addOnStepListener(listener: IStepInfo?) {
        stepInfo = listener
    }

    fun getIStepInfoList(): IStepInfo? = stepInfo
}
