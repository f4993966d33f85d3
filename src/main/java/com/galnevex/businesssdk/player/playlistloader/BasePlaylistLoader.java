/*
 * Base for paged playlist loaders. init stores the starting page and picks a proxy from the
 * player's current playback mode. Navigation and has-page queries go to that proxy, which calls
 * back into the subclass's loadData with a page index and a flag. Subclasses report results
 * through callLoadSuccess or callLoadFailure. These update the proxy first, then hand data to the
 * player manager, then notify any registered callback. init has to run first, since until then
 * playlistLoaderProxy is null.
 */
package com.galnevex.businesssdk.player.playlistloader;

import android.content.Context;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.core.local.PlayerService;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistLoader;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.utils.Logger;

import java.util.List;

public abstract class BasePlaylistLoader implements PlaylistLoader {

    public PlaylistPage playlistPage;
    public PlaylistLoader.PageCallback pageCallback;
    public PlaybackModePlaylistLoaderProxy playlistLoaderProxy;

    @Override
    public void init(PlaylistPage startPage) {
        playlistPage = startPage;
        // Prefers the running player service as context and falls back to the SDK context; any
        // exception during lookup is swallowed, leaving context null.
        Context context = null;
        try {
            context = PlayerService.getService();
            if (context == null) {
                context = BusinessSDK.getContext();
            }
        } catch (Exception e) {

        }
        // Without a context no proxy is created, so later navigation calls would find
        // playlistLoaderProxy still null.
        if (context == null) {
            Logger.e("BasePlaylistLoader", "init failed: No valid context found");
            return;
        }
        // The playback mode is read once here; a later mode change does not swap this proxy.
        playlistLoaderProxy = PlaybackModePlaylistLoaderFactory.create(FxPlayerManager.getInstance(context)
                .getPlaybackMode(), startPage, this);
    }

    @Override
    public void loadPreviousPage() {
        playlistLoaderProxy.loadPreviousPage();
    }

    @Override
    public void loadNextPage() {
        playlistLoaderProxy.loadNextPage();
    }

    @Override
    public void setCallback(PageCallback callback) {
        pageCallback = callback;
    }

    @Override
    public int getTotalCount() {
        return playlistPage.getTotalCount();
    }

    @Override
    public boolean hasPreviousPage() {
        return playlistLoaderProxy.hasPreviousPage();
    }

    @Override
    public boolean hasNextPage() {
        return playlistLoaderProxy.hasNextPage();
    }

    public void callLoadSuccess(List<Playable> data, int loadedPageIndex, boolean isAddToPlaylist) {
        // The proxy moves its page window before listeners hear about the load, so hasNextPage and
        // hasPreviousPage already reflect the new page inside onLoadSuccess.
        playlistLoaderProxy.callLoadSuccess(data, loadedPageIndex, isAddToPlaylist);
        Context context = null;
        try {
            context = PlayerService.getService();
            if (context == null) {
                context = BusinessSDK.getContext();
            }
        } catch (Exception e) {

        }
        // If no context is found, the data is not added to the player, but the callback below
        // still fires.
        if (context != null) {
            FxPlayerManager.getInstance(context).addPlaylist(isAddToPlaylist, data);
        }
        if (pageCallback != null)
            pageCallback.onLoadSuccess(loadedPageIndex, data);
    }

    public void callLoadFailure(Throwable e) {
        // The proxy is told about the failure before the callback, mirroring the order used for
        // success.
        playlistLoaderProxy.callLoadFailure();
        if (pageCallback != null) {
            pageCallback.onLoadFailure(e);
        }
    }
    public abstract void loadData(final int pageIndex, final boolean isAddToPlaylist);
}
