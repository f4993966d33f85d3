/*
 * Read-only label contract: a required integer id plus optional bot, app, name, description and
 * icon strings.
 */
package com.valvodex.model.control

abstract class BaseAiLabelBean {
    abstract val labelId: Int
    abstract val labelBotId: String?
    abstract val labelAppId: String?
    abstract val labelName: String?
    abstract val labelDes: String?
    abstract val labelIcon: String?
}
