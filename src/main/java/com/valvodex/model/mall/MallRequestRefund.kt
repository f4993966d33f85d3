/*
 * Serializable holder for a single mutable return-apply id, used for refund requests.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallRequestRefund(var returnApplyId:Long):Serializable
