package com.zenlanex.smart.gzlminiapp.core.api.experience.event

import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.api.experience.bean.GZLExperienceEventDataBean

/** Bus channel of the experience collection: what a run collected, ready for upload. */
interface EventDefineOfGZLExperienceEvent {
    fun experienceUpload(): ThingLiveBus.Channel<GZLExperienceEventDataBean>
}
