/*
 * Turns numeric codes into display text. Protocol and type indexes are looked up in fixed name
 * lists, and an index outside a list gives an empty string instead of an exception. A bit mask is
 * turned into an underscore-joined list of the set bit positions.
 */
package com.ralbenia.intelligent.view.activity.bsgan.utils

object BsGan240Util {

    private val protocolNames = arrayListOf(
            "", "PD3.1", "PD3.0", "SCP", "AFC", "FCP", "QC2.0", "QC3.0", "PPS"
    )

    private val typeNames = arrayListOf(
            "", "SCP", "AFC", "FCP", "QC2.0", "QC3.0", "Apple2.4A"
    )

    fun getName(type: Int, index: Int): String {
        // Type 3 reads the second list and every other type reads the first. For example,
        // getName(3, 1) gives "SCP" and getName(0, 1) gives "PD3.1".
        return if(type == 3) getTypeName(index) else getProtocolName(index)
    }

    fun getProtocolName(index: Int): String {
        return if(index < 0 || index >= protocolNames.size) "" else protocolNames[index]
    }

    fun getTypeName(index: Int): String {
        return if(index < 0 || index >= typeNames.size) "" else typeNames[index]
    }

    /**
     * Bits 0 to 5 each add their position as a digit, in ascending order, with "_" between digits.
     * Higher bits are ignored. For example, 0x0B has bits 0, 1 and 3 set and gives "0_1_3", while
     * 0 gives an empty string.
     */
    fun flagsToString(code: Int): String {
        val sb = StringBuilder()
        if((code and 1) > 0) {
            sb.append("0")
        }

        if((code and 2) > 0) {
            if(sb.isNotEmpty()) {
                sb.append("_")
            }
            sb.append("1")
        }
        if((code and 4) > 0) {
            if(sb.isNotEmpty()) {
                sb.append("_")
            }
            sb.append("2")
        }
        if((code and 8) > 0) {
            if(sb.isNotEmpty()) {
                sb.append("_")
            }
            sb.append("3")
        }
        if((code and 0x10) > 0) {
            if(sb.isNotEmpty()) {
                sb.append("_")
            }
            sb.append("4")
        }
        if((code and 0x20 ) > 0) {
            if(sb.isNotEmpty()) {
                sb.append("_")
            }
            sb.append("5")
        }
        return sb.toString()
    }
}
