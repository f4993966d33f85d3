/*
 * Immutable value holding a space's name, id and order, each of which may be null.
 */
package com.calverex.smart.space.container.uimodel

data class Space(
    val spaceName: String?,
    val spaceId: String?,
    val order: Int?
)
