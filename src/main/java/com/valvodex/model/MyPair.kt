/*
 * A mutable generic pair that serializes only when both values are serializable.
 */
package com.valvodex.model

import java.io.Serializable

data class MyPair<T1,T2>(var first: T1,var second: T2):Serializable
