/*
 * Carries sn with mode, level and secondFirst integers, all required, as serializable data.
 */
package com.valvodex.model.control

import java.io.Serializable

data class NoiseReduceDto(
    var sn: String,
    var mode: Int, //1:锁噪，2透传
    var level: Int, //降噪等级
    var secondFirst: Int
) : Serializable
