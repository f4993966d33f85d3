/*
 * Serializable data class wrapping a single immutable boolean result.
 */
package com.valvodex.carrecordsdk.bean.event

import java.io.Serializable

data class UnBindResult(val unBindResult: Boolean): Serializable
