// Stand-in for the archer cell framework's annotation: names a cell so a config row's cellType finds it.
package com.calverex.smart.archer.anno

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ArcherCell(val name: String, val type: CellType = CellType.DEFAULT)
