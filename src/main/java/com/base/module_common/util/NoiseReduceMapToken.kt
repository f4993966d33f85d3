package com.base.module_common.util

import com.valvodex.model.control.NoiseReduceDto
import com.google.gson.reflect.TypeToken

/**
 * 降噪分组
 */
class NoiseReduceMapToken :
    TypeToken<Map<String, NoiseReduceDto>>() {
}
