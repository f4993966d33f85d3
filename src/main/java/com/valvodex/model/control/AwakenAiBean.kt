/*
 * Holds a data string together with a device's model and serial number.
 */
package com.valvodex.model.control

class AwakenAiBean(
    var data: String,
    // device model
    var model: String,
    // device sn
    var sn: String
) {

    /**
     * Leaves data out of the printed form.
     */
    override fun toString(): String {
        return "AwakenAiBean(model='$model', sn='$sn')"
    }
}
