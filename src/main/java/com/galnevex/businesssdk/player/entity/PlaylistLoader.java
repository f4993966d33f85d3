package com.galnevex.businesssdk.player.entity;

import java.util.List;

/**
 * Loads a playlist page by page, starting from the page window it is given; the callback hears
 * each loaded page.
 */
public interface PlaylistLoader {

    void init(PlaylistPage startPage);

    void loadPreviousPage();

    void loadNextPage();

    void setCallback(PageCallback callback);

    int getTotalCount();

    boolean hasPreviousPage();

    boolean hasNextPage();

    interface PageCallback {
        void onLoadSuccess(int pageIndex, List<Playable> data);

        void onLoadFailure(Throwable e);
    }
}
