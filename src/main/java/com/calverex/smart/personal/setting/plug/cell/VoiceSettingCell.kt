/*
 * Row that opens a mini-app URL through UrlRouter, passing the current home id as a query
 * parameter. It is shown only when three conditions hold: the default locale's language is
 * Chinese, the account is not foreign, and the pack config enables "is_support_voice_setting",
 * which defaults to false.
 */
package com.calverex.smart.personal.setting.plug.cell

import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.personal.about.cell.base.ClickableTextCell
import com.calverex.smart.sdk.ThingBaseSdk
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder
import java.util.Locale

/**
 * 语音设置
 */
@ArcherCell(
    name = "personal_setting_voice_setting",
    type = CellType.DEFAULT
)
class VoiceSettingCell: ClickableTextCell() {

    override fun onBindViewHolder(viewHolder: ClickableTextViewHolder) {
        val context = viewHolder.itemView.context
        val bean = ClickableTextBean().apply {
            text = context.getString(R.string.light_voice_setting)
        }
        viewHolder.update(bean)
        viewHolder.itemView.setOnClickListener {
            // homeId is a getter, so the id is read when the row is tapped, not when it is bound.
            val url = "ThingSmart://miniApp?url=godzilla://tym87t0ufvgbgv4ojx?homeId=$homeId"
            UrlRouter.execute(
                context,
                url
            )
        }
    }

    private val homeId: Long
        get() {

            val familyBizService = serviceOf(AbsFamilyService::class)
            // Falls back to 0 when the family service is unavailable or returns no id, so the URL
            // then carries homeId=0.
            return familyBizService?.getCurrentHomeId() ?: 0L
        }

    private val isChinaAccount: Boolean
        get() {
            return !ThingBaseSdk.isForeignAccount()
        }

    override suspend fun show(): Boolean {
        // Only the language code is compared, ignoring case and country, so zh-CN and zh-TW both
        // pass.
        val checkLanguage = Locale.getDefault().language.equals(
            Locale.CHINESE.language,
            true
        )
        return checkLanguage  && isChinaAccount && PackConfig.getBoolean(
            "is_support_voice_setting",
            false
        )
    }
}
