/*
 * Maps record business kinds to a unique code string, an integer type and a description, with a
 * lenient lookup by integer type.
 */
package com.calverex.smart.earphone.enhance.api.enums

enum class RecordBusinessType(val uniqueCode: String, val type: Int, val description: String) {
    NOTE("entryvcwhwqrmqa1wn", 0, "note"),
    TRANSLATE("entrypc2owrbdozkad", 1, "translate");

    companion object {
        /**
         * Only type 1 yields TRANSLATE; null, 0 or any other value, such as 7, falls back to NOTE.
         */
        fun fromBusinessType(businessType: Int?): RecordBusinessType {
            return when (businessType) {
                TRANSLATE.type -> TRANSLATE
                else -> NOTE
            }
        }
    }
}
