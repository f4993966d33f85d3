/*
 * Wraps one string read from a socket; equal strings give equal instances.
 */
package com.valvodex.carrecordsdk.bean.event

data class SocketReadData(val data:String){

}
