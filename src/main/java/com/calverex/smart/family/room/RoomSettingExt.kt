package com.calverex.smart.family.room

import com.calverex.smart.family.room.viewmodel.RoomSettingViewModel

/** Marks the room of the setting page as changed. */
fun setRoomUpdate(viewModel: RoomSettingViewModel, update: Boolean) {
    viewModel.isRoomUpdate = update
}
