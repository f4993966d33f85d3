package com.calverex.smart.family.room.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.room.viewmodel.RoomSettingViewModel

/**
 * The start page of the room setting graph: the room's name and its scenes, which open the
 * room's scene management page. Its arguments are the room setting page's extras.
 */
class RoomSettingFragment : Fragment(R.layout.family_fragment_room_setting) {
    private val roomSettingViewModel: RoomSettingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        roomSettingViewModel.homeId = args.getLong("homeId", -1)
        roomSettingViewModel.roomId = args.getLong("roomId", -1)
        val roomName = args.getString("roomName") ?: ""
        view.findViewById<TextView>(R.id.tv_room_name).text = roomName
        val sceneCount = view.findViewById<TextView>(R.id.tv_room_scene_count)
        view.findViewById<View>(R.id.rl_room_scene).setOnClickListener {
            val params = Bundle().apply {
                putLong("homeId", roomSettingViewModel.homeId)
                putLong("roomId", roomSettingViewModel.roomId)
                putString("roomName", roomName)
            }
            // Opened for a result by the activity, whose onActivityResult reloads the room.
            UrlRouter.execute(UrlRouter.makeBuilder(requireActivity(), "room_setting_scene", params, REQUEST_ROOM_SCENE))
        }
        roomSettingViewModel.roomInfo.observe(viewLifecycleOwner) {
            sceneCount.text = (it?.sceneInRoom?.size ?: 0).toString()
        }
        roomSettingViewModel.getRoomConfig(roomSettingViewModel.homeId, roomSettingViewModel.roomId)
    }

    companion object {
        private const val REQUEST_ROOM_SCENE = 1
    }
}
