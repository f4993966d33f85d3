/*
 * Pairs a song id with the set of state items asked for it.
 */
package com.galvozo.ccsdk

import java.util.EnumSet

internal data class SongStatesQuery(val songId: Long, val items: EnumSet<*>)
