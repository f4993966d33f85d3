package com.zenlanex.smart.gzlminiapp.ide.constants

/**
 * Constants of the IDE debugging link.
 */
object IDEConstants {
    /** Log tag of the IDE debugging lines. */
    val TAG_IDE: String = "GZLIDE"
}
