package com.ralbenia.intelligent.view.activity.headphones.event

/**
 * Posted when a voice is picked on one voice list page, so the pages of the other titles select
 * the same voice.
 */
class SelectVoiceDataRefreshEvent(val voiceTitleId: Int, val voiceId: Int)
