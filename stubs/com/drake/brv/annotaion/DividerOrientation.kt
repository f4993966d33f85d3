// Stand-in for the BRV library's divider orientation: HORIZONTAL draws lines between rows, VERTICAL between columns, GRID spaces cells both ways.
package com.drake.brv.annotaion

enum class DividerOrientation {
    VERTICAL, HORIZONTAL, GRID
}
