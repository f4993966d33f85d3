package com.calverex.smart.personal.core.bean

/**
 * The cloud's list of the avatars a user may choose; each one's uri ends in its file name.
 */
class AvaterBeanResult {
    var avatars: List<AvatarBean>? = null

    class AvatarBean {
        var uri: String? = null
    }
}
