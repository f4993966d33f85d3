package com.valvodex.model.control

/**
 * Maps fields onto BaseAiLabelBean's getters: pic is the icon, title the name and description the
 * label description. Null values pass through unchanged.
 */
class AiLabelBean(
    var id: Int,
    var botId: String?,
    var appId: String?,
    var pic: String?,
    var title: String?,
    var description: String?
) : BaseAiLabelBean() {
    override fun getLabelAppId(): String? {
        return appId
    }

    override fun getLabelBotId(): String? {
        return botId
    }

    override fun getLabelDes(): String? {
        return description
    }

    override fun getLabelIcon(): String? {
        return pic
    }

    override fun getLabelId(): Int {
        return id
    }

    override fun getLabelName(): String? {
        return title
    }
}
