/*
 * Abstract MicroService with an init that takes a byte array, and a process call that takes input
 * and output ShortArrays plus a byte array and returns an Int.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

abstract class AbsRDXAlgorithmService : MicroService() {

    abstract fun init(plaintext: ByteArray)

    abstract fun process(
        inData: ShortArray,
        outData: ShortArray,
        cipherText: ByteArray
    ): Int

}
