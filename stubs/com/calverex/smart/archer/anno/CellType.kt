// Stand-in for the archer cell framework's cell kinds: a group's header or one of its rows.
package com.calverex.smart.archer.anno

enum class CellType {
    DEFAULT,
    HEADER
}
