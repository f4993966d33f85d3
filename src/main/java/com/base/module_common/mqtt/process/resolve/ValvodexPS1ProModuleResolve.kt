/*
 * Turns one hex-encoded function module from an MQTT payload into a FuncModuleDto.
 * resolveFuncModule reads the first two characters as the function type, drops them, and passes
 * the rest to one resolver per type. Each resolver reads a vendor id from the next two characters.
 * It then picks a layout by firstTag ("AA55" or "BB55"), by that vendor id, or by moduleByteLen,
 * and returns null for combinations it does not handle. The class has no fields, so calls share no
 * state and need no order; offsets count characters, two per byte, as the 6-byte/12-character task
 * layout shows.
 */
package com.base.module_common.mqtt.process.resolve

import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.mqtt.process.BaseModuleResolve
import java.util.Calendar
import unnamed.hexToUtf8
import unnamed.parseHexInt
import unnamed.toPaddedDecimal

/**
 * Stateless BaseModuleResolve; since it holds no fields, one instance can parse any number of
 * payloads, one after another.
 */
class ValvodexPS1ProModuleResolve : BaseModuleResolve {
    /**
     * Each resolver returns FuncModuleDto<*>, so the cast to FuncModuleDto<T> is unchecked under
     * type erasure. The caller must request the T that matches the function type, or a
     * ClassCastException surfaces only later, where the value is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> resolveFuncModule(firstTag: String, payloadDto: MqttPayloadDto<*>, moduleByteLen: Int, moduleData: String): FuncModuleDto<T>? {
        // Input shorter than two characters makes substring throw StringIndexOutOfBoundsException
        // before any dispatch happens.
        val funcType = moduleData.substring(0, 2).parseHexInt()
        // Shadowing moduleData strips the function-type byte, so every resolver finds the vendor
        // id at offset 0. For example, "0201..." yields funcType 0x02, and resolveWeekMaskModule
        // receives "01...".
        val moduleData = moduleData.substring(2)
        // Unknown function types fall to else and give null, as do the nulls returned by the
        // resolvers themselves.
        return when (funcType) {
            0x01 -> resolveVersionModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x02 -> resolveWeekMaskModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x03 -> resolveRatioModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x04 -> resolveWideRatioModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x05 -> resolveTwoByteModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x06 -> resolveTimingTaskModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x07 -> resolveCountDownModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x08 -> resolveWordValueModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x09 -> resolveShortValueModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0A -> resolveLevelValueModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0B -> resolveLightNotDisturbModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0C -> resolveModeValueModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0D -> resolveEnergySavingModeModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0E -> resolveTextPayloadModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x0F -> resolveStatusFlagModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0x10 -> resolveTimingTaskWithTimeModule(firstTag, moduleByteLen, funcType, moduleData) as FuncModuleDto<T>?
            0xFF -> resolveCommonModule(firstTag, funcType, moduleData) as FuncModuleDto<T>?
            else -> null
        }
    }

    /**
     * 星期模块(0x02)
     */
    fun resolveWeekMaskModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        // The vendor id is always the first byte after the function type; every resolver reads it
        // before deciding anything.
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // This module picks its layout by moduleByteLen rather than firstTag. Length 2 carries
        // only the vendor id. Length 5 adds firstHour at 2..4 and a two-byte mask at 4..8. Any
        // other length yields null.
        return when (moduleByteLen) {
            2 -> FuncModuleDto(funcType, vendorId, null, null)
            5 -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val weekMaskValue = moduleData.substring(4, 8).parseHexInt()

                // A HashSet keeps each day index once and gives no iteration order to the
                // consumer.
                val weekMask = hashSetOf<Int>()

                // The loop runs i = 2..6 and tests bit (i - 1), so only mask bits 1 through 5 are
                // read, and each set bit n adds n. For example, 0x0006 sets bits 1 and 2, giving
                // {1, 2}; bit 0 and bits 6 and up never reach the set.
                for (i in 2 until 7) {
                    val isCheck = if (i > 0) (weekMaskValue and (1 shl (i - 1))) > 0 else (weekMaskValue and 0x1) > 0
                    if (isCheck) weekMask.add(i - 1)
                }
                FuncModuleDto(funcType, vendorId, firstHour, weekMask)
            }

            else -> null
        }
    }

    /**
     * 比例模块(0x03)
     */
    fun resolveRatioModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // In this resolver and the next, AA55 with vendor 0x01 yields a 0.0 placeholder value with
        // no hour, and BB55 with vendor 0x01 reads the full ratio.
        return when (firstTag) {
            "AA55" -> {
                // The bare return leaves resolveRatioModule itself, not just the when branch, so
                // any vendor other than 0x01 gives null.
                if (vendorId != 0x01) return null

                FuncModuleDto(funcType, vendorId, null, 0.0)
            }

            "BB55" -> {
                if (vendorId != 0x01) return null

                val firstHour = moduleData.substring(2, 4).parseHexInt()

                //比例有效值范围
                val ratioScale = moduleData.substring(4, 6).parseHexInt()

                //比例数值
                val ratioValue = moduleData.substring(6, 12).parseHexInt().toDouble() / ratioScale
                FuncModuleDto(funcType, vendorId, firstHour, ratioValue)
            }

            else -> null
        }
    }

    /**
     * 宽比例模块(0x04)
     */
    fun resolveWideRatioModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        return when (firstTag) {
            "AA55" -> {
                if (vendorId != 0x01) return null

                FuncModuleDto(funcType, vendorId, null, 0.0)
            }

            "BB55" -> {
                if (vendorId != 0x01) return null

                val firstHour = moduleData.substring(2, 4).parseHexInt()

                //比例有效值范围
                val ratioScale = moduleData.substring(4, 6).parseHexInt()

                //比例数值
                val ratioValue = moduleData.substring(6, 10).parseHexInt().toDouble() / ratioScale
                FuncModuleDto(funcType, vendorId, firstHour, ratioValue)
            }

            else -> null
        }
    }

    /**
     * 双字节模块(0x05)
     */
    fun resolveTwoByteModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // Chosen by moduleByteLen, as in the week module. Length 4 reads firstHour and a single
        // value byte at 4..6, so "two byte" here does not mean a two-byte value field.
        return when (moduleByteLen) {
            2 -> FuncModuleDto(funcType, vendorId, null, null)
            4 -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val twoByteValue = moduleData.substring(4, 6).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, twoByteValue)
            }

            else -> null
        }
    }

    /**
     * 定时任务模块(0x06)
     */
    fun resolveTimingTaskModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        // The timing module branches on firstTag, then on vendor id, and for some vendors on the
        // string length. Every branch wraps its tasks in an ArrayList of TimingTaskDto, even when
        // there is only one.
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    // Vendor 0x01 under AA55 carries nothing but the vendor id, so it returns a
                    // module with null hour and value.
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        // Exactly 8 characters means the short form: hour, type and one time byte,
                        // which goes into the last TimingTaskDto slot. Any other length is read as
                        // the long form and must hold at least 14 characters, or substring throws.
                        if (moduleData.length == 8) {
                            val firstHour = moduleData.substring(2, 4).parseHexInt()
                            val onTimingType = moduleData.substring(4, 6).parseHexInt()
                            val onTimingTime = moduleData.substring(6, 8).parseHexInt()

                            val timingValue = TimingTaskDto(firstHour, onTimingType, null, null, onTimingTime)
                            FuncModuleDto(funcType, vendorId, null, arrayListOf(timingValue))
                        } else {
                            val firstHour = moduleData.substring(2, 4).parseHexInt()
                            val onTimingType = moduleData.substring(4, 6).parseHexInt()

                            //任务执行时间
                            val hh = moduleData.substring(6, 8).parseHexInt().toPaddedDecimal(2)
                            val mm = moduleData.substring(8, 10).parseHexInt().toPaddedDecimal(2)
                            val tEnableTime = "$hh:$mm"

                            //任务星期重复
                            val tEnableWeekMask = moduleData.substring(10, 12).parseHexInt()

                            //任务开关状态
                            val tOn = moduleData.substring(12, 14).parseHexInt()

                            val weekMask = arrayListOf<Int>()
                            // Calendar.SUNDAY is 1 and SATURDAY is 7, so bits 0..6 are tested and
                            // bit n adds n. For example, mask 0x41 has bits 0 and 6 set, giving
                            // [0, 6] in ascending order; bit 7 is never read.
                            for (i in Calendar.SUNDAY until Calendar.SATURDAY + 1) {
                                if ((tEnableWeekMask and (1 shl (i - 1))) > 0) weekMask.add(i - 1)
                            }

                            val timingValue = TimingTaskDto(firstHour, onTimingType, tEnableTime, weekMask, tOn)
                            FuncModuleDto(funcType, vendorId, null, arrayListOf(timingValue))
                        }
                    }

                    // Vendor 0x03 gives a count byte and then that many 4-character pairs of hour
                    // and type, starting at index 4 of the stripped data. For example, count 2
                    // with "01020301" gives (1, 2) and (3, 1); a count larger than the data makes
                    // subSequence throw.
                    0x03 -> {
                        val taskCout = moduleData.substring(2, 4).parseHexInt()
                        val tasks = moduleData.substring(4)

                        val timingValues = arrayListOf<TimingTaskDto>()
                        for (taskIndex in 0 until taskCout) {
                            val offset = taskIndex * 4

                            // subSequence returns a CharSequence, so each piece is converted with
                            // toString before parseHexInt is applied.
                            val task = tasks.subSequence(offset, offset + 4)

                            val firstHour = task.subSequence(0, 2).toString().parseHexInt()
                            val onTimingType = task.subSequence(2, 4).toString().parseHexInt()

                            val timingValue = TimingTaskDto(firstHour, onTimingType, null, null, null)
                            timingValues.add(timingValue)
                        }
                        FuncModuleDto(funcType, vendorId, null, timingValues)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                when (vendorId) {
                    // BB55 vendor 0x01 is a list: version at 2..4, count at 4..6, then
                    // 12-character tasks from index 6. Task k spans (k-1)*12+6 until k*12+6; for
                    // example, task 2 is 18..30. A count of 0 makes 1..0 an empty range and
                    // returns an empty list.
                    0x01 -> {
                        //版本号
                        val moduleVersion = moduleData.substring(2, 4).parseHexInt()

                        //任务数量
                        val taskCount = moduleData.substring(4, 6).parseHexInt()

                        val resultList = arrayListOf<TimingTaskDto>()
                        for (taskIndex in 1..taskCount) {
                            // 每组任务占 6 字节
                            val task = moduleData.substring((taskIndex - 1) * 12 + 6, taskIndex * 12 + 6)

                            //第几组任务
                            val tIndex = task.substring(0, 2).parseHexInt()

                            //任务启用状态
                            val tEnable = task.substring(2, 4).parseHexInt()

                            //任务执行时间
                            val hh = task.substring(4, 6).parseHexInt().toPaddedDecimal(2)
                            val mm = task.substring(6, 8).parseHexInt().toPaddedDecimal(2)
                            val tEnableTime = "$hh:$mm"

                            //任务星期重复
                            val tEnableWeekMask = task.substring(8, 10).parseHexInt()

                            //任务开关状态
                            val tOn = task.substring(10, 12).parseHexInt()

                            val weekMask = arrayListOf<Int>()
                            for (i in Calendar.SUNDAY until Calendar.SATURDAY + 1) {
                                if ((tEnableWeekMask and (1 shl (i - 1))) > 0) weekMask.add(i - 1)
                            }

                            val value = TimingTaskDto(tIndex, tEnable, tEnableTime, weekMask, tOn)
                            resultList.add(value)
                        }
                        // The version number fills the third FuncModuleDto slot, which other
                        // branches use for firstHour or taskIndex.
                        FuncModuleDto(funcType, vendorId, moduleVersion, resultList)
                    }

                    // BB55 vendor 0x02 is a single task prefixed by taskIndex. Exactly 10
                    // characters is the short form with index, enable and on-state only; any other
                    // length is read as the full 16-character form with time and week mask.
                    0x02 -> {
                        //任务索引号
                        val taskIndex = moduleData.substring(2, 4).parseHexInt()

                        if (moduleData.length == 10) {
                            val tIndex = moduleData.substring(4, 6).parseHexInt()
                            val tEnable = moduleData.substring(6, 8).parseHexInt()
                            val tOn = moduleData.substring(8, 10).parseHexInt()

                            // In the short form, time and week list stay null, so consumers must
                            // handle a TimingTaskDto without a schedule.
                            val timingTask = TimingTaskDto(tIndex, tEnable, null, null, tOn)
                            FuncModuleDto(funcType, vendorId, taskIndex, arrayListOf(timingTask))
                        } else {
                            val tIndex = moduleData.substring(4, 6).parseHexInt()
                            val tEnable = moduleData.substring(6, 8).parseHexInt()

                            //任务执行时间
                            val hh = moduleData.substring(8, 10).parseHexInt().toPaddedDecimal(2)
                            val mm = moduleData.substring(10, 12).parseHexInt().toPaddedDecimal(2)
                            val tEnableTime = "$hh:$mm"

                            //任务星期重复
                            val tEnableWeekMask = moduleData.substring(12, 14).parseHexInt()

                            //任务开关状态
                            val tOn = moduleData.substring(14, 16).parseHexInt()

                            val weekMask = arrayListOf<Int>()
                            for (i in Calendar.SUNDAY until Calendar.SATURDAY + 1) {
                                if ((tEnableWeekMask and (1 shl (i - 1))) > 0) weekMask.add(i - 1)
                            }

                            val timingTask = TimingTaskDto(tIndex, tEnable, tEnableTime, weekMask, tOn)
                            FuncModuleDto(funcType, vendorId, taskIndex, arrayListOf(timingTask))
                        }
                    }

                    // Like AA55 vendor 0x03, but with a taskIndex byte before the count, so the
                    // 4-character pairs start at index 6 rather than 4.
                    0x03 -> {
                        //任务索引号
                        val taskIndex = moduleData.substring(2, 4).parseHexInt()

                        //任务数量
                        val taskCount = moduleData.substring(4, 6).parseHexInt()
                        val tasks = moduleData.substring(6)

                        val resultList = arrayListOf<TimingTaskDto>()
                        for (it in 0 until taskCount) {
                            val offset = it * 4

                            val task = tasks.subSequence(offset, offset + 4)

                            val firstHour = task.subSequence(0, 2).toString().parseHexInt()
                            val onTimingType = task.subSequence(2, 4).toString().parseHexInt()

                            val timingTask = TimingTaskDto(firstHour, onTimingType, null, null, null)
                            resultList.add(timingTask)
                        }
                        FuncModuleDto(funcType, vendorId, taskIndex, resultList)
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * 倒计时模块(0x07)
     */
    fun resolveCountDownModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        // Countdown layouts differ by tag. AA55 vendor 0x02 has an enable flag and a two-byte
        // time. BB55 adds a group byte in front, and for vendor 0x01 it also carries start and
        // close times.
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        //任务状态
                        val countDownEnable = moduleData.substring(2, 4).parseHexInt() == 1

                        //倒计时关闭时间
                        val countDownTime = moduleData.substring(4, 8).parseHexInt()

                        val countDownTitle = CountDownDto(countDownEnable, countDownTime)

                        FuncModuleDto(funcType, vendorId, null, countDownTitle)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                when (vendorId) {
                    0x01 -> {
                        //第几组
                        val firstHour = moduleData.substring(2, 4).parseHexInt()

                        // Same rule as the enable flags: only 1 gives true. Start and close below
                        // are raw two-byte numbers with no unit conversion.
                        val isPlay = moduleData.substring(4, 6).parseHexInt() == 1

                        //开始时间
                        val startTime = moduleData.substring(6, 10).parseHexInt()

                        //关闭时间
                        val closeTime = moduleData.substring(10, 14).parseHexInt()

                        // This three-argument CountDownDto holds a start and a close time, while
                        // the two-argument form used elsewhere holds a single countdown time.
                        val countDownTitle = CountDownDto(isPlay, startTime, closeTime)
                        FuncModuleDto(funcType, vendorId, firstHour, countDownTitle)
                    }

                    0x02 -> {
                        //第几组
                        val firstHour = moduleData.substring(2, 4).parseHexInt()

                        //任务状态
                        val countDownEnable = moduleData.substring(4, 6).parseHexInt() == 1

                        //倒计时关闭时间
                        val countDownTime = moduleData.substring(6, 10).parseHexInt()
                        val countDownTitle = CountDownDto(countDownEnable, countDownTime)
                        FuncModuleDto(funcType, vendorId, firstHour, countDownTitle)
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * 2字节数值模块(0x08)
     */
    fun resolveWordValueModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // AA55 accepts vendor 0x01 (no value) and 0x02 (two-byte value). BB55 does not check the
        // vendor id at all, so any vendor reads a group byte and a value.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        val value = moduleData.substring(2, 6).parseHexInt()
                        FuncModuleDto(funcType, vendorId, null, value)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                // The two-byte value spans four characters; for example, "01F4" gives 500.
                val wordValue = moduleData.substring(4, 8).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, wordValue)
            }

            else -> null
        }
    }

    /**
     * 1字节数值模块(0x09)
     */
    fun resolveShortValueModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // Same shape as the word module, except the value is one byte at 2..4 under AA55 and at
        // 4..6 under BB55, so it ranges 0..255.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        val value = moduleData.substring(2, 4).parseHexInt()
                        FuncModuleDto(funcType, vendorId, null, value)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val wordValue = moduleData.substring(4, 6).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, wordValue)
            }

            else -> null
        }
    }

    /**
     *档位模块(0x0A)
     */
    fun resolveLevelValueModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // Identical layout to the one-byte value module: AA55 vendor 0x02 reads one byte at 2..4,
        // and BB55 reads group and value for any vendor id.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        val value = moduleData.substring(2, 4).parseHexInt()
                        FuncModuleDto(funcType, vendorId, null, value)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val wordValue = moduleData.substring(4, 6).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, wordValue)
            }

            else -> null
        }
    }

    /**
     * 灯光勿扰模块(0x0B)
     */
    fun resolveLightNotDisturbModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // AA55 vendor 0x02 reads enable, start hh:mm and end hh:mm. BB55 prepends a group byte and
        // shifts every field by two characters, for any vendor id.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        //任务状态(0未启用 1启用)
                        val isEnable = moduleData.substring(2, 4).parseHexInt() == 1

                        //任务开始时分
                        val lHour = moduleData.substring(4, 6).parseHexInt().toPaddedDecimal(2)
                        val lMinute = moduleData.substring(6, 8).parseHexInt().toPaddedDecimal(2)
                        // The start and end strings are built the same way as the timing task
                        // times, from two formatted bytes joined by a colon. Nothing checks that
                        // the end time comes after the start.
                        val startTime = "$lHour:$lMinute"

                        //任务结束时分
                        val endHour = moduleData.substring(8, 10).parseHexInt().toPaddedDecimal(2)
                        val endMinute = moduleData.substring(10, 12).parseHexInt().toPaddedDecimal(2)
                        val endTime = "$endHour:$endMinute"

                        val lightNotDisturbTitle = LightNotDisturbDto(isEnable, startTime, endTime)
                        FuncModuleDto(funcType, vendorId, null, lightNotDisturbTitle)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                //第几组任务
                val firstHour = moduleData.substring(2, 4).parseHexInt()

                //任务状态(0未启用 1启用)
                val isEnable = moduleData.substring(4, 6).parseHexInt() == 1

                //任务开始时分
                val lHour = moduleData.substring(6, 8).parseHexInt().toPaddedDecimal(2)
                val lMinute = moduleData.substring(8, 10).parseHexInt().toPaddedDecimal(2)
                val startTime = "$lHour:$lMinute"

                //任务结束时分
                val endHour = moduleData.substring(10, 12).parseHexInt().toPaddedDecimal(2)
                val endMinute = moduleData.substring(12, 14).parseHexInt().toPaddedDecimal(2)
                val endTime = "$endHour:$endMinute"

                val lightNotDisturbTitle = LightNotDisturbDto(isEnable, startTime, endTime)
                FuncModuleDto(funcType, vendorId, firstHour, lightNotDisturbTitle)
            }

            else -> null
        }
    }

    /**
     *模式模块(0x0C)
     */
    fun resolveModeValueModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // Same layout again as the one-byte value module: vendor 0x01 has no value, vendor 0x02
        // has one byte under AA55, and BB55 reads group and value for any vendor.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        val value = moduleData.substring(2, 4).parseHexInt()
                        FuncModuleDto(funcType, vendorId, null, value)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val wordValue = moduleData.substring(4, 6).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, wordValue)
            }

            else -> null
        }
    }

    /**
     * 节能模式模块(0x0D)
     */
    fun resolveEnergySavingModeModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // The enable flag is followed by two two-byte numbers handed to EnergySavingModeDto
        // unchanged. Unlike the ratio modules, ratioScale is not used as a divisor here.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    0x02 -> {
                        val isEnable = moduleData.substring(2, 4).parseHexInt() == 1
                        val ratioScale = moduleData.substring(4, 8).parseHexInt()
                        val startTime = moduleData.substring(8, 12).parseHexInt()
                        val energySavingModeTitle = EnergySavingModeDto(isEnable, ratioScale, startTime)
                        FuncModuleDto(funcType, vendorId, null, energySavingModeTitle)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                // The BB55 layout is the AA55 vendor 0x02 layout shifted by a leading group byte,
                // and it is read for any vendor id.
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                val isEnable = moduleData.substring(4, 6).parseHexInt() == 1
                val ratioScale = moduleData.substring(6, 10).parseHexInt()
                val startTime = moduleData.substring(10, 14).parseHexInt()
                val energySavingModeTitle = EnergySavingModeDto(isEnable, ratioScale, startTime)
                FuncModuleDto(funcType, vendorId, firstHour, energySavingModeTitle)
            }

            else -> null
        }
    }

    /**
     *文本消息流模块(0x0E)
     */
    fun resolveTextPayloadModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // AA55 vendor 0x01 decodes everything after the vendor id as text. BB55 reads only a group
        // byte and carries no value.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        // The text runs to the end of the string rather than to a length taken
                        // from moduleByteLen, so any trailing characters become part of the
                        // message.
                        val messageId = moduleData.substring(2).hexToUtf8()

                        FuncModuleDto(funcType, vendorId, null, messageId)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                val firstHour = moduleData.substring(2, 4).parseHexInt()
                FuncModuleDto(funcType, vendorId, firstHour, null)
            }

            else -> null
        }
    }

    /**
     *状态flag模块(0x0F)
     */
    fun resolveStatusFlagModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // Under both tags only vendor 0x01 is accepted. AA55 gives an empty module, and BB55 gives
        // just the group byte; no flag bits are parsed into the value.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                when (vendorId) {
                    0x01 -> {
                        val firstHour = moduleData.substring(2, 4).parseHexInt()
                        FuncModuleDto(funcType, vendorId, firstHour, null)
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * 定时任务模块(0x10)
     */
    fun resolveTimingTaskWithTimeModule(firstTag: String, moduleByteLen: Int, funcType: Int, moduleData: String): FuncModuleDto<*>? {
        val vendorId = moduleData.substring(0, 2).parseHexInt()

        // AA55 accepts only vendor 0x01, with no data. BB55 vendor 0x01 reads a single full task.
        return when (firstTag) {
            "AA55" -> {
                when (vendorId) {
                    0x01 -> {
                        FuncModuleDto(funcType, vendorId, null, null)
                    }

                    else -> null
                }
            }

            "BB55" -> {
                when (vendorId) {
                    0x01 -> {
                        //任务索引号
                        val taskIndex = moduleData.substring(2, 4).parseHexInt()

                        val tIndex = moduleData.substring(4, 6).parseHexInt()

                        //任务启用状态
                        val taskEnable = moduleData.substring(6, 8).parseHexInt()

                        //任务执行时间
                        val hh = moduleData.substring(8, 10).parseHexInt().toPaddedDecimal(2)
                        val mm = moduleData.substring(10, 12).parseHexInt().toPaddedDecimal(2)
                        val tEnableTime = "$hh:$mm"

                        //任务星期重复
                        val tEnableWeekMask = moduleData.substring(12, 14).parseHexInt()

                        //任务状态
                        val tOn = moduleData.substring(14, 16).parseHexInt()

                        val weekMask = arrayListOf<Int>()

                        // Same Calendar-based week decoding as the 0x06 module: bits 0..6 map to
                        // indexes 0..6, so mask 0x03 gives [0, 1].
                        for (i in Calendar.SUNDAY until Calendar.SATURDAY + 1) {
                            if ((tEnableWeekMask and (1 shl (i - 1))) > 0) weekMask.add(i - 1)
                        }

                        val timingTask = TimingTaskDto(tIndex, taskEnable, tEnableTime, weekMask, tOn)

                        // taskIndex goes into the third FuncModuleDto slot, and the single decoded
                        // task is wrapped in a one-element list.
                        FuncModuleDto(funcType, vendorId, taskIndex, arrayListOf(timingTask))
                    }

                    else -> null
                }
            }

            else -> null
        }
    }
}
