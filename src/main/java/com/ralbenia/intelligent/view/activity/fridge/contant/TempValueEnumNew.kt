/*
 * Keeps TempValueEnum's names and tags 1–8, but values run -20, -14, -8, -2, 4, 10, 16, 20.
 */
package com.ralbenia.intelligent.view.activity.fridge.contant

enum class TempValueEnumNew(val value: Float, val tag: Int) {
    FU_20(-20f, 1),
    FU_15(-14f, 2),
    FU_10(-8f, 3),
    FU_5(-2f, 4),
    PO_0(4f, 5),
    PO_5(10f, 6),
    PO_10(16f, 7),
    PO_15(20f, 8);

}
