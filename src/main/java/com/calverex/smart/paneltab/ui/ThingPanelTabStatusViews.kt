package com.calverex.smart.paneltab.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.panelcaller.R

/** The panel tab's loading view: a moving blur over the page. */
fun createLoadingView(context: Context, parent: ViewGroup): View =
    LayoutInflater.from(context).inflate(R.layout.paneltab_view_loading, parent, false)

/** The panel tab's error view: the message and a retry button. */
fun createExceptionView(context: Context, parent: ViewGroup): View =
    LayoutInflater.from(context).inflate(R.layout.paneltab_view_exception, parent, false)

/** The panel tab's snapshot view: the last panel's picture while the next one renders. */
fun createEmptyView(context: Context, parent: ViewGroup): View =
    LayoutInflater.from(context).inflate(R.layout.paneltab_view_empty, parent, false)
