/*
 * Describes one AI agent label: id, bot id, app id, pic, title and description map onto
 * BaseAiLabelBean's labelId, labelBotId, labelAppId, labelIcon, labelName and labelDes.
 */
package com.valvodex.model.control

class AiLabelBean(
    var id: Int,
    var botId: String?,
    var appId: String?,
    var pic: String?,
    var title: String?,
    var description: String?
) : BaseAiLabelBean() {
    override val labelAppId: String? get() {
        return appId
    }

    override val labelBotId: String? get() {
        return botId
    }

    override val labelDes: String? get() {
        return description
    }

    override val labelIcon: String? get() {
        return pic
    }

    override val labelId: Int get() {
        return id
    }

    override val labelName: String? get() {
        return title
    }
}
