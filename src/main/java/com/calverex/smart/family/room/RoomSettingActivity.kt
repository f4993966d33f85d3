/*
 * Hosts the room settings screens in a navigation graph and passes the launch intent's extras on
 * to the start fragment. When a child page returns RESULT_ROOM_SETTING_INFO_CHANGE, it reloads the
 * room config through the shared RoomSettingViewModel and marks the room as updated.
 */
package com.calverex.smart.family.room

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.room.viewmodel.RoomSettingViewModel
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.smart.theme.R as ThemeR

class RoomSettingActivity : BaseActivity() {

    companion object {
        /**
         * Child pages such as RoomSceneManagentActivity return this code after any change to the
         * room's scenes.
         */
        const val RESULT_ROOM_SETTING_INFO_CHANGE=0x11
    }
    private val roomSettingViewModel: RoomSettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_room_setting)
        initNavigation()
    }

    override fun getPageName(): String = "RoomSettingActivity"

    private fun initNavigation() {
        val host =
            findNavController(R.id.nav_host_room_setting_fragment)
        val graph =
            host.navInflater.inflate(R.navigation.family_room_setting_navigation).apply {
                setStartDestination(R.id.fragment_room_setting)
            }

        // The intent extras become the arguments of fragment_room_setting.
        host.setGraph(graph, intent.extras)
        setResult(5)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_ROOM_SETTING_INFO_CHANGE){
            // The ids come from the view model, so they must already be set before a child page
            // returns.
            roomSettingViewModel.getRoomConfig(roomSettingViewModel.homeId,roomSettingViewModel.roomId)
            setRoomUpdate(roomSettingViewModel,true)
            L.d("RoomSettingActivity","onActivityResult:homeId:${roomSettingViewModel.homeId},roomId:${roomSettingViewModel.roomId}")
        }
        // The super call comes after the reload, so fragments still receive the result as well.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initSystemBarColor() {
        val systemBarBgColor = ContextCompat.getColor(
            this, ThemeR.color.thing_theme_color_b1
        )
        CommonUtil.initSystemBarColor(
            this,
            systemBarBgColor,
            true,
            !ThingTheme.isDarkColor(systemBarBgColor)
        )
    }
}
