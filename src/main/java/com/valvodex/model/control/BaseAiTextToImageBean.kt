/*
 * Contract for a text-to-image exchange's state. Unlike the other members, smallImageUrl is
 * read-only, while smallImagesUrl can be assigned.
 */
package com.valvodex.model.control

abstract class BaseAiTextToImageBean {
    abstract var answerStatus: Int?
    abstract var answerDes: String?
    abstract var indexId: Long?
    abstract var questDes: String?
    abstract var businessToken: String?
    abstract var responseUrl: String?
    abstract val smallImageUrl: String?
    abstract var smallImagesUrl: String?
    abstract var imageUrl: String?
}
