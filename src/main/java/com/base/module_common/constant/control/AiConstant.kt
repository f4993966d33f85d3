/*
 * Groups AI-related constants into nested namespace objects, which declare no members.
 */
package com.base.module_common.constant.control

object AiConstant {
    object AiFunctionType {
    }

    object AiResponseDataType {
    }

    object RtcRoomModel {
    }
}
