/*
 * Shows, in full screen, the video view that GZLWebChromeClient keeps in its static videoView
 * field. onCreate finishes at once when that field is null; otherwise it detaches the view from a
 * FrameLayout parent and adds it to fill the CardView container. The activity closes itself when a
 * GZLVideoCloseEvent is posted on the bus, and finish replaces the exit animation with a fade-out.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero;
import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.smart.auto.page.track.api.PageType;
import com.calverex.smart.auto.page.track.api.eum.Track;
import com.calverex.smart.auto.page.track.api.eum.TrackPageType;

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
public class GZLVideoPlayActivity extends GZLBaseActivityZero {
    protected CardView layoutMain;



    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that it replaces the default exit transition: the revealed
        // screen gets no enter animation and this one gets the fade.
        overridePendingTransition(0, R.anim.gzl_video_fade_out);
    }

    @Override
    public String getPageName() {
        return GZLVideoPlayActivity.class.getSimpleName();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (GZLWebChromeClient.videoView == null) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gzl_video_play_activity);
        setLayoutContainer((CardView) findViewById(R.id.gzl_video_container));
        ThingLiveBus.of(GZLWebChromeClient.GZLVideoCloseEvent.class).onVideoClose().observe(this, event -> finish());
        layoutMain = findViewById(R.id.gzl_video_container);


        // A view can have only one parent, so it is removed from its previous FrameLayout before
        // being added here.
        if (GZLWebChromeClient.videoView.getParent() instanceof FrameLayout) {
            ((FrameLayout) GZLWebChromeClient.videoView.getParent()).removeView(GZLWebChromeClient.videoView);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutMain.addView(GZLWebChromeClient.videoView, lp);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
