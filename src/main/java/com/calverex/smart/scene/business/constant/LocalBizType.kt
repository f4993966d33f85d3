/*
 * Integer biz-type flags in which each distributed light type is the public value 0x80 plus one
 * extra bit, with checks that test only that bit.
 */
package com.calverex.smart.scene.business.constant

const val LOCAL_BIZ_TYPE_PUBLIC = 0x00000080

const val LOCAL_BIZ_TYPE_LIGHT = 0x00000081

private const val LOCAL_BIZ_TYPE_LIGHT_MESH_DISTRIBUTED_MASK = 0x00000002

/**
 * 0x80 or 0x02 gives 0x82.
 */
const val LOCAL_BIZ_TYPE_LIGHT_MESH_DISTRIBUTED = LOCAL_BIZ_TYPE_PUBLIC or LOCAL_BIZ_TYPE_LIGHT_MESH_DISTRIBUTED_MASK

private const val LOCAL_BIZ_TYPE_LIGHT_ZIGBEE_DISTRIBUTED_MASK = 0x00000004
/**
 * 0x80 or 0x04 gives 0x84.
 */
const val LOCAL_BIZ_TYPE_LIGHT_ZIGBEE_DISTRIBUTED = LOCAL_BIZ_TYPE_PUBLIC or LOCAL_BIZ_TYPE_LIGHT_ZIGBEE_DISTRIBUTED_MASK

/**
 * The infix and binds tighter than ==, so only the 0x02 bit is tested; 0x83 also passes.
 */
fun Int.isLightMeshDistributed() = this and LOCAL_BIZ_TYPE_LIGHT_MESH_DISTRIBUTED_MASK == LOCAL_BIZ_TYPE_LIGHT_MESH_DISTRIBUTED_MASK

fun Int.isLightZigbeeDistributed() = this and LOCAL_BIZ_TYPE_LIGHT_ZIGBEE_DISTRIBUTED_MASK == LOCAL_BIZ_TYPE_LIGHT_ZIGBEE_DISTRIBUTED_MASK

/**
 * A true isSingleRoom wins outright, a null bizType gives false, and bizType 0x84 gives true
 * through the Zigbee bit.
 */
fun isSingleRoomDevList(bizType: Int? = null, isSingleRoom: Boolean = false) = if (isSingleRoom) true else if (bizType != null) bizType.isLightMeshDistributed() || bizType.isLightZigbeeDistributed() else false
