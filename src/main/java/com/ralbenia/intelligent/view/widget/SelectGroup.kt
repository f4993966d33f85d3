/*
 * Makes a set of views behave as a single-choice group, with each view paired to a value. A click
 * marks only that view as selected and reports it, with its value, through onSelect; filter can
 * veto any click. selectByValue drives the same path from code.
 */
package com.ralbenia.intelligent.view.widget

import android.view.View

class SelectGroup<T>(mapping: List<Pair<View, T>>, var onSelect: (View, T) -> Unit, var filter: () -> Boolean = { true }) {

    val views = mutableListOf<View>()
    val values = mutableListOf<T>()

    init {
        views.clear()
        values.clear()
        views.addAll(mapping.map { it.first })
        values.addAll(mapping.map { it.second })
        views.forEach {
            it.setOnClickListener { v ->
                if(filter.invoke()) {
                    onItemClick(v)
                }
            }
        }
    }

    // This is declared after init, but it is only read when a click arrives, and by then
    // construction has already assigned it.
    private val onItemClick: (View) -> Unit = {
        views.forEach { v ->
            v.isSelected = v == it

            if(v.isSelected) {
                onSelect.invoke(it, values[views.indexOf(it)])
            }
        }
    }

    fun clear(){
        views.clear()
        values.clear()
    }

    fun selectByValue(value: T){
        // Values not in the group are ignored, and re-selecting the current view does not call
        // onSelect again.
        if(values.contains(value)) {
            val selectedView = views.firstOrNull { it.isSelected }
            val newView = views[values.indexOf(value)]
            if(selectedView != null && newView == selectedView) {
            }else {
                onItemClick.invoke(newView)
            }
        }
    }
}
