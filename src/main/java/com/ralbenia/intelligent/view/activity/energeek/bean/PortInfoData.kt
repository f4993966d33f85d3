/*
 * Holds one preset of values for five C ports and one A port, plus a fan mode, a running total, a
 * name and a selection flag, and derives display text, a command string and a comparison key from
 * them. checkSelectValue clamps a proposed port value using valueTotal. Because valueTotal is not
 * recomputed automatically, updateTotalValue must run after port values change. uniqueKey ignores
 * id, name, fanModel and isCheck.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import java.io.Serializable
import unnamed.toPaddedHex

data class PortInfoData(
    var id: Long,
    /**
     * 各口的总值
     */
    var valueTotal: Int,

    /**
     * 各口的值
     */
    var valueC1:Int,
    var valueC2:Int,
    var valueC3:Int,
    var valueC4:Int,
    var valueC5:Int,
    var valueA1:Int,

    /**
     * 风扇模式
     */
    var fanModel:Int,

    var name: String,
    var isCheck: Boolean = false
) : Serializable {

    /**
     * 限制用电量
     * @return Pair<Boolean, Int>
     * Boolean: true newValue 超过限制电量, false 未超过
     * Int: 修正后的value值
     */
    fun checkSelectValue(limitNum: Int, oldValue: Int, newValue: Int): Pair<Boolean, Int> {
        // 限制电量 - 未变更值(除去oldValue的剩余值)
        val remaining = (limitNum - (valueTotal - oldValue)).coerceAtLeast(0)
        // Example: with limitNum 100, valueTotal 80 and oldValue 20, remaining is 40; newValue 50
        // gives (true, 40) and newValue 30 gives (false, 30). The floor at 0 makes a total already
        // above the limit cap at 0 rather than at a negative number.
        val needToastLimit = newValue > remaining
        return Pair(needToastLimit, newValue.coerceAtMost(remaining))
    }

    fun getShowAValue(): String {
        // Only the 0x17 value maps to the fixed text "22.5"; every other value prints as its
        // integer.
        return if (valueA1 == 0x17) {
            "22.5"
        } else {
            valueA1.toString()
        }
    }

    fun getShowTotalValue(): String {
        // Matches getShowAValue for the same 0x17 case: a total of 41 shows as "40.5".
        return if (valueA1 == 0x17) {
            (valueTotal - 0.5f).toString()
        } else {
            valueTotal.toString()
        }
    }


    /**
     * @return String
     * 05 + C1(1Bytes) + C2(1Bytes) + C3(1Bytes) + C4(1Bytes) + C5(1Bytes) + '01'  + A(1Bytes) + 风扇模式(1Bytes)
     */

    fun getValueCmd():String{

        // Field order is fixed, with the two literal codes at the front and before the A value,
        // and fanModel last.
        val valueStr = "05" + valueC1.toPaddedHex(2) + valueC2.toPaddedHex(2)+
                valueC3.toPaddedHex(2)+valueC4.toPaddedHex(2)+valueC5.toPaddedHex(2)+"01"+
                valueA1.toPaddedHex(2)+fanModel.toPaddedHex(2)
        return valueStr
    }

    
    /**
     * 各口值都相同的看作同一个唯一键
     */
    fun uniqueKey():PortInfoKey{
        return PortInfoKey(valueC1,valueC2,valueC3,valueC4,valueC5,valueA1)
    }


    fun updateTotalValue(){
        // The A port counts toward the total, but fanModel does not.
        this.valueTotal = valueC1 + valueC2 + valueC3 + valueC4 + valueC5 + valueA1
    }

    override fun toString(): String {
        return "PortInfoData(id=$id, valueTotal=$valueTotal, valueC1=$valueC1, valueC2=$valueC2, " +
                "valueC3=$valueC3, valueC4=$valueC4, valueC5=$valueC5, valueA1=$valueA1, " +
                "fanModel=$fanModel, name='$name', isCheck=$isCheck)"
    }
}
