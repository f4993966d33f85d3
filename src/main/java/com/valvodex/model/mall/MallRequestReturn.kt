/*
 * Serializable holder for a single mutable return-apply id, used for return requests.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallRequestReturn(var returnApplyId:Long):Serializable
