package com.base.valvodex.widget.highlight.text

/**
 * One highlighted stretch of the plain text: [start] inclusive, [end] exclusive.
 */
data class HighlightRange(val start: Int, val end: Int)
