/*
 * Data holder pairing an optional scroll listener with an optional item decoration for the linear
 * case, both reassignable.
 */
package com.calverex.smart.device.list.adapter

import androidx.recyclerview.widget.RecyclerView

internal data class LinearTag(
    var listener :RecyclerView.OnScrollListener? = null,
    var decoration :RecyclerView.ItemDecoration? = null)
