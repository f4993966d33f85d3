package com.galvozo.cccomm.bluetooth

/**
 * CC 事件码。
 */
object CCEventCode
