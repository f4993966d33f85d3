package com.calverex.android.universal.apimanager.intercept

interface Payload<T> {
    fun get(key: String): Any?

    fun set(key: String, value: Any?)

    fun remove(key: String)

    /**
     * Get the content of type [T], throwing if there is none.
     */
    fun getContentOrThrow(): T

    /**
     * Get the content of type [T], or null if there is none.
     */
    fun getContentOrNull(): T?

    /**
     * Visits the values of this payload.
     * @param recursive whether nested values are visited too.
     * @param visitor called with each key and value.
     */
    fun visitValues(recursive: Boolean, visitor: (key: String, value: Any?) -> Any?)

    fun isValid(): Boolean

    companion object {
        /**
         * A payload without content that ignores all changes.
         */
        @JvmStatic
        val INVALID_PAYLOAD = object : Payload<Any> {
            override fun get(key: String): Any? {
                return null
            }

            override fun set(key: String, value: Any?) {
            }

            override fun remove(key: String) {
            }

            override fun getContentOrThrow(): Any {
                // There is never content here; use getContentOrNull to get null instead of an
                // exception.
                throw IllegalStateException("Invalid payload has no content")
            }

            override fun getContentOrNull(): Any? {
                return null
            }

            // The visitor is never called because there are no values.
            override fun visitValues(recursive: Boolean, visitor: (String, Any?) -> Any?) {
            }

            override fun isValid(): Boolean {
                return false
            }
        }
    }
}
