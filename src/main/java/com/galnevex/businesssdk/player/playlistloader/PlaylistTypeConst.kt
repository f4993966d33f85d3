/*
 * Declares an empty singleton object with no constants or members.
 */
package com.galnevex.businesssdk.player.playlistloader

object PlaylistTypeConst
