/*
 * Row that opens a mini-app URL through UrlRouter, carrying a room id and sceneType=7. It is shown
 * only when the pack-config flag "is_support_distributed_scene_zigbee" is true, which defaults to
 * false.
 */
package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder

/**
 * Zigbee 在端进入分布式场景
 */
@ArcherCell(
    name = "personal_setting_distributed_scene_zigbee",
    type = CellType.DEFAULT
)
class ZigbeeDistributedSceneCell: ClickableTextCell() {

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = ClickableTextBean().apply {
            text = context.getString(R.string.light_scene_type_distributed_zigbee_my)
        }
        viewHolder.update(bean)

        viewHolder.itemView.setOnClickListener {
            // The room id is read from the "light_scene_switch_roomId" preference at tap time, so
            // a value saved after binding is still picked up. Whatever getInt returns is inserted
            // into roomId unchanged.
            val sid = ThingSecurityPreferenceGlobalUtil.getInt("light_scene_switch_roomId")
            val url = "ThingSmart://miniApp?url=godzilla://ty7gqqbwrp7dhzjht2?roomId=$sid&sceneType=7"

            UrlRouter.execute(
                context,
                url
            )
        }
    }

    override suspend fun show(): Boolean {
        return PackConfig.getBoolean("is_support_distributed_scene_zigbee", false)
    }
}
