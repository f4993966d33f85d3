package com.valvodex.carrecordsdk.ui;

import android.content.Intent;
import android.view.WindowManager;

import com.base.baseus.base.BaseModel;
import com.base.baseus.base.BasePresenter;
import com.valvodex.carrecordsdk.base.BaseActivity;
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer;

/**
 * Base of the screens that play one recorder file. It reads the file the album hands over (title,
 * url, path on the recorder and size) and ties the player's pause, resume and stop to the screen's
 * lifecycle, as BaseMediaFragment does for fragments.
 */
public abstract class BaseMediaActivity extends BaseActivity<BaseModel, BasePresenter> {

    protected VideoPlayer mVideoPlayer;
    protected String title = "";
    protected String mUrl = "";
    protected String filePath = "";
    protected String fileSize = "";
    protected boolean isFullScreen = false;

    /**
     * Reads the extras the album puts on the route to this screen; missing ones stay empty.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        title = valueOf(intent.getStringExtra("media_page_title"));
        mUrl = valueOf(intent.getStringExtra("media_page_load_url"));
        filePath = valueOf(intent.getStringExtra("media_page_file_path"));
        fileSize = valueOf(intent.getStringExtra("media_file_size"));
    }

    private static String valueOf(String extra) {
        return extra == null ? "" : extra;
    }

    /**
     * Full screen hides the status bar over the video.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
        super.onDestroy();
    }
}
