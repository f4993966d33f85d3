package com.calverex.smart.earphone.enhance.bean

/**
 * A byte array lent out by a pool: buffer holds the data (a holder may put a transformed array in
 * its place), and release hands the object back to its pool through onRelease.
 */
class PooledByteArray(
    var buffer: ByteArray,
    private val onRelease: (PooledByteArray) -> Unit = {}
) {
    /** Whether the array is lent out, from setUsing until release. */
    @Volatile
    var isUsing = false
        private set

    /** The array itself, for filling it in place. */
    val data: ByteArray
        get() = buffer

    fun setUsing() {
        isUsing = true
    }

    fun release() {
        isUsing = false
        onRelease(this)
    }
}
