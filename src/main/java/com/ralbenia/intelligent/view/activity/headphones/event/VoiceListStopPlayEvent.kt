package com.ralbenia.intelligent.view.activity.headphones.event

/**
 * Posted when the voice preview stops outside the list, so the list page of this title and voice
 * resets its play state.
 */
class VoiceListStopPlayEvent(val voiceTitleId: Int, val voiceId: Int)
