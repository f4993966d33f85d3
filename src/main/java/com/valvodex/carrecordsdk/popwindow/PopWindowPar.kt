/*
 * Holds popup display settings: a gravity and two cancel-behaviour flags.
 */
package com.valvodex.carrecordsdk.popwindow

class PopWindowPar(val gravity : Int, val isCancelable : Boolean, val isCancelBack : Boolean)
