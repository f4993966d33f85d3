/*
 * Defines a closed set of audio events, each carrying an integer kind plus one value: start,
 * provide or data arguments, a result code, a dialog id for a dialog or its stop, or a transparent
 * response. Because the class is sealed, a when over it can be exhaustive.
 */
package com.calverex.sdk.ble.core.spp

import com.calverex.sdk.ble.core.packet.bean.AudioTransparentResp
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs

/**
 * Every subclass passes kind unchanged to this base property, so the subclass and the kind are
 * independent values.
 */
sealed class AudioEvent(val kind: Int) {
    class StartEvent(kind: Int, val args: ThingLEAudioStartArgs) : AudioEvent(kind)
    class ProvideEvent(kind: Int, val args: ThingLEAudioProvideArgs) : AudioEvent(kind)
    class DataEvent2(kind: Int, val dataArgs: ThingLEAudioDataArgs) : AudioEvent(kind)
    class CodeEvent(kind: Int, val code: Int) : AudioEvent(kind)
    class DialogEvent(kind: Int, val dialogId: String) : AudioEvent(kind)
    class DialogStopEvent(kind: Int, val dialogId: String) : AudioEvent(kind)
    class TransparentEvent(kind: Int, val resp: AudioTransparentResp) : AudioEvent(kind)
}
