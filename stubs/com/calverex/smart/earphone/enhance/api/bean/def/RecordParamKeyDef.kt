// Stand-in for the earphone SDK's keys of a recording's extra parameters (the map handed to an audio
// input); the key names are those the inputs also read directly ("needTts").
package com.calverex.smart.earphone.enhance.api.bean.def

object RecordParamKeyDef {
    const val NEED_TTS = "needTts"
}
