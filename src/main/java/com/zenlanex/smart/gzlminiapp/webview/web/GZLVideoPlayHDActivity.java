/*
 * The same full-screen video activity under its own page name, with setPadAttributes applied after
 * the parent's onCreate. setPadAttributes still runs when that onCreate has already called finish
 * because there was no video.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calverex.smart.auto.page.track.api.PageType;
import com.calverex.smart.auto.page.track.api.eum.Track;
import com.calverex.smart.auto.page.track.api.eum.TrackPageType;

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
public class GZLVideoPlayHDActivity extends GZLVideoPlayActivity {

    @Override
    public String getPageName() {
        return GZLVideoPlayHDActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPadAttributes();
    }

}
