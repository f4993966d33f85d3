/*
 * Data holder pairing an optional scroll listener with an optional item decoration, both
 * reassignable.
 */
package com.calverex.smart.device.list.adapter

import androidx.recyclerview.widget.RecyclerView

internal data class GridTag(
    var listener: RecyclerView.OnScrollListener? = null,
    var decoration :RecyclerView.ItemDecoration? = null)
