/*
 * Stateless singleton result with no data, typed as RequestResult<Any?>.
 */
package com.galvozo.cccomm.result

object TimeoutResult : RequestResult<Any?>
