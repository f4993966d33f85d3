/*
 * Declares an empty singleton object that holds no members.
 */
package com.base.valvodex.constant

object OutBroadCastConstant
