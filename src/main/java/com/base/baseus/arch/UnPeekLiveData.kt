package com.base.baseus.arch

/**
 * The settable form of [ProtectedUnPeekLiveData]. Built through [Builder].
 */
open class UnPeekLiveData<T> : ProtectedUnPeekLiveData<T>() {

    public override fun setValue(value: T?) {
        super.setValue(value)
    }

    public override fun postValue(value: T?) {
        super.postValue(value)
    }

    class Builder<T> {
        private var isAllowNullValue = false

        /** Whether null values reach the observers. */
        fun setAllowNullValue(allowNullValue: Boolean): Builder<T> {
            isAllowNullValue = allowNullValue
            return this
        }

        fun b(allowNullValue: Boolean): Builder<T> = setAllowNullValue(allowNullValue)

        /** Creates the live data. */
        fun create(): UnPeekLiveData<T> {
            val liveData = UnPeekLiveData<T>()
            liveData.isAllowNullValue = isAllowNullValue
            return liveData
        }

        fun a(): UnPeekLiveData<T> = create()
    }
}
