package com.calverex.smart.family.room.adpter

/** A scene row's add or remove button was tapped; the position is the adapter position. */
interface OnSceneAddRemoveListener {
    fun onAdd(position: Int)

    fun onRemove(position: Int)
}
