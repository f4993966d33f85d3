/*
 * Single callback taking a hash string; implementers may throw IOException or
 * NoSuchAlgorithmException.
 */
package com.valvodex.carrecordsdk.callback

import java.io.IOException
import java.security.NoSuchAlgorithmException

interface IGetDecryptHashValue {
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getDecryptHashValue(hashValue: String)
}
