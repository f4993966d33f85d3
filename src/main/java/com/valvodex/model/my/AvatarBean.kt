package com.valvodex.model.my

/**
 * Answer of an avatar update: the new avatar's URL.
 */
data class AvatarBean(val avatar: String?)
