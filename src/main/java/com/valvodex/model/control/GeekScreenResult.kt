/*
 * Holds two mutable GeekScreenItem lists, one named using and one unused; unlike its neighbours,
 * it is not Serializable.
 */
package com.valvodex.model.control

data class GeekScreenResult(
        val usingList: MutableList<GeekScreenItem>,
        val unusedList: MutableList<GeekScreenItem>
)
