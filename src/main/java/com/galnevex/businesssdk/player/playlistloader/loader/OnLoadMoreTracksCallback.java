/*
 * Declares an empty generic callback interface with no methods.
 */
package com.galnevex.businesssdk.player.playlistloader.loader;

public interface OnLoadMoreTracksCallback<T> {

}
