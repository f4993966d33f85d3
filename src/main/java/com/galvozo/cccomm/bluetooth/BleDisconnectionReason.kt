/*
 * Declares a singleton object, BleDisconnectionReason, with no members.
 */
package com.galvozo.cccomm.bluetooth

object BleDisconnectionReason
