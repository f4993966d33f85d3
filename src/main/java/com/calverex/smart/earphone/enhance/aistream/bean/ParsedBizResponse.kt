package com.calverex.smart.earphone.enhance.aistream.bean

import com.alibaba.fastjson.JSONObject

/**
 * A text packet of the AI stream once its bizType is known: the common part and the data of that
 * type (ASR text, NLG text, skill), or the raw data when the type is unknown or has no text.
 */
sealed class ParsedBizResponse(val base: BaseBizResponse) {
    class Asr(base: BaseBizResponse, val asrData: AsrData) : ParsedBizResponse(base)

    class Nlg(base: BaseBizResponse, val nlgData: NlgData) : ParsedBizResponse(base)

    class Skill(base: BaseBizResponse, val skillData: SkillData) : ParsedBizResponse(base)

    class Unknown(base: BaseBizResponse, val rawData: JSONObject?) : ParsedBizResponse(base)
}
