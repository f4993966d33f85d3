package com.zenlanex.smart.gzlminiapp.core.api.experience.bean

/** What an experience run of a mini app collected, for upload. */
class GZLExperienceEventDataBean {
    var miniAppId: String? = null
    var miniAppVersion: String? = null
    var channelId: String? = null
    var data: List<Any>? = null
}
