/*
 * Maps stored integer codes to sleep-timer styles and sorts each style into a time-based or an
 * episode-based kind. Callers decode a code with fromValue, check which kind applies with
 * isTimeStyle or isEpisodeStyle, then read the count with getMinutes or getEpisodes.
 */
package com.galnevex.businesssdk.player.entity

enum class PlayerSleepStyle(val value:Int) {
    FIFTEEN_MINS(0),
    THIRTY_MINS(1),
    SIXTY_MINS(2),
    NINETY_MINS(3),
    CUSTOM_MINS(4),
    ONE_EPISODE(5),
    TWO_EPISODE(6),
    THREE_EPISODE(7),
    FIVE_EPISODE(8),
    NONE(9);


    companion object{

        /**
         * Any unknown code falls back to NONE, e.g. fromValue(42) returns NONE.
         */
        fun fromValue(value: Int):PlayerSleepStyle{
            return values().find {
                it.value == value
            } ?: NONE
        }

        /**
         * CUSTOM_MINS passes isTimeStyle but still yields 0 here, as do the episode styles and
         * NONE.
         */
        fun getMinutes(style:PlayerSleepStyle):Int{
            return when(style){
                FIFTEEN_MINS -> 15
                THIRTY_MINS -> 30
                SIXTY_MINS -> 60
                NINETY_MINS -> 90
                else -> 0
            }
        }

        /**
         * Time styles, CUSTOM_MINS and NONE all yield 0.
         */
        fun getEpisodes(style: PlayerSleepStyle):Int{
            return when(style){
                ONE_EPISODE -> 1
                TWO_EPISODE -> 2
                THREE_EPISODE -> 3
                FIVE_EPISODE -> 5
                else -> 0
            }
        }

        fun isTimeStyle(style:PlayerSleepStyle):Boolean{
            return listOf(FIFTEEN_MINS,THIRTY_MINS,SIXTY_MINS,NINETY_MINS,CUSTOM_MINS).contains(style)
        }

        fun isEpisodeStyle(style: PlayerSleepStyle):Boolean{
            return listOf(ONE_EPISODE, TWO_EPISODE, THREE_EPISODE, FIVE_EPISODE).contains(style)
        }
    }
}
