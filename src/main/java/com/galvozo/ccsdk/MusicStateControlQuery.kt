package com.galvozo.ccsdk

/**
 * Contains all the information needed to handle a control request.
 *
 * @property songId The ID of the song being controlled
 * @property items List of control items specifying what action to perform
 */
data class MusicStateControlQuery(val songId: Long, val items: List<Any>)
