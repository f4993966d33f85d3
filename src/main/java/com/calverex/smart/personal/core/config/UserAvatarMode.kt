package com.calverex.smart.personal.core.config

/** How the account's avatar may be changed: with a picture of the user's own, from the default avatars, or not. */
enum class UserAvatarMode {
    TAKE_PHOTO,
    DEFAULT_ICON,
    DISABLE
}
