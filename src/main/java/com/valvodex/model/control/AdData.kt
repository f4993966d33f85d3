package com.valvodex.model.control

import java.util.ArrayList
import java.util.UUID

/**
 * 功能：扫描广播回调数据
 */
class AdData (val UUIDs: ArrayList<UUID>, val manufacturerByte: ByteArray?, val name: String?)
