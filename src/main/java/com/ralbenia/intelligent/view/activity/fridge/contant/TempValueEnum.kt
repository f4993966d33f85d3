/*
 * Maps eight temperatures, -20 to 15 in steps of 5, to ordered tags 1–8.
 */
package com.ralbenia.intelligent.view.activity.fridge.contant

enum class TempValueEnum(val value: Float, val tag: Int) {
    FU_20(-20f, 1),
    FU_15(-15f, 2),
    FU_10(-10f, 3),
    FU_5(-5f, 4),
    PO_0(0f, 5),
    PO_5(5f, 6),
    PO_10(10f, 7),
    PO_15(15f, 8);
}
