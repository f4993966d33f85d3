/*
 * Holds IDE launch info; ideVersion 2 marks a remotely opened IDE session.
 */
package com.zenlanex.smart.gzlminiapp.core.bean

data class MiniAppIDEInfoBean(
        /**
         * 2 ide远程打开
         */
        var ideVersion: Int = 1,
        var langKey: String? = null) {
    fun isIDERemote(): Boolean = 2 == this.ideVersion

}
