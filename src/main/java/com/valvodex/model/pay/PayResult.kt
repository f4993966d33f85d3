package com.valvodex.model.pay

import java.io.Serializable

/**
 * The outcome of a payment, read from the map the pay task returns: resultStatus "9000" is paid,
 * "6001" is cancelled by the user.
 */
class PayResult(rawResult: Map<String, String>?) : Serializable {
    var resultStatus: String? = rawResult?.get("resultStatus")
}
