/*
 * Wraps a list of conversation messages with a hasData flag.
 */
package com.valvodex.model.control

import java.io.Serializable

class AiConversationResultBean : Serializable {
    var hasData: Int = 0
    var contentDtoList: MutableList<AiConversationBean>? = null
}
