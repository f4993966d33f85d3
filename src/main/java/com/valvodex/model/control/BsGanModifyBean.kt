/*
 * Serializable change request carrying an item type, a code, a status and a value.
 */
package com.valvodex.model.control

import java.io.Serializable

class BsGanModifyBean(
    var mItemType: Int,
    code: String,
    var mStatue: Int,
    var mValue: Int
) :
    Serializable {
    /**
     * code is a plain parameter, so it is stored here as the mutable mCode.
     */
    var mCode: String = code

    /**
     * Prints all four fields, for example 【BsGanModifyBean：{mItemType:1, mCode = A mStatue:0,
     * mValue:5}】.
     */
    override fun toString(): String {
        return "【BsGanModifyBean：{" +
                "mItemType:" + mItemType +
                ", mCode = " + mCode +
                " mStatue:" + mStatue +
                ", mValue:" + mValue +
                "}】"
    }

}
