/*
 * Immutable value holding an Int code, a data String and a mimiAccount String, with generated
 * equals and copy.
 */
package com.valvodex.model.analysis

data class MimiDataPayLoad(val code:Int, val data:String, val mimiAccount:String)
