/*
 * A pull-to-refresh header that logs each lifecycle callback and passes animation file names to
 * startAni for the pull, refresh and done stages. A small status field makes the done stage run
 * once per pull. After inflation, its ProgressBar gets a loading drawable chosen by whether the
 * app is in dark mode.
 */
package com.zenlanex.smart.gzlminiapp.core.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.swipetoloadlayout.SwipeRefreshHeaderLayout;

public class MiniAppRefreshHeadLayout extends SwipeRefreshHeaderLayout {

    public static final String TAG = "UISPECS_CUSTOM_REFRESH";

    /**
     * The status is INIT until the first onPrepare and START after each onPrepare. It becomes
     * COMPLETE once onComplete has run, and only onPrepare sets it back to START.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_START = 1;
    private static final int STATUS_CONMPLETE = 2;

    /**
     * Loaded in init from the pull offset dimension.
     */
    private int mHeaderHeight;
    private int mStatus = STATUS_INIT;

    private static final String ANI_PULL = "homepage_ani_refresh_pull.json";
    private static final String ANI_REFRESH = "homepage_ani_refresh_refresh.json";
    private static final String ANI_DONE = "homepage_ani_refresh_done.json";

    public MiniAppRefreshHeadLayout(Context context) {
        super(context);
        init();
    }

    public MiniAppRefreshHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniAppRefreshHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the height is set whichever inflation path is used.
     */
    private void init() {
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.uispecs_refresh_pull_offset);
    }

    @Override
    public void onPrepare() {
        GZLLog.d(TAG, "onPrepare()");
        startAni(ANI_PULL, false);
        mStatus = STATUS_START;
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
        GZLLog.d(TAG, "onRelease()");
        // Passes the refresh file with loop set to true, while the pull and done calls pass false.
        startAni(ANI_REFRESH, true);
    }

    @Override
    public void onRefresh() {
        GZLLog.d(TAG, "onRefresh()");
    }

    @Override
    public void onComplete() {
        GZLLog.d(TAG, "onComplete() " + mStatus);
        // Acting only in START keeps a repeated onComplete, or one without a prior onPrepare, from
        // replaying the done stage.
        if (mStatus == STATUS_START) {
            startAni(ANI_DONE, false);
            mStatus = STATUS_CONMPLETE;
        }
    }

    @Override
    public void onReset() {
    }

    private void startAni(String fileName, boolean loop) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a ProgressBar with id refresh_header. Otherwise findViewById
        // returns null and the next line throws.
        ProgressBar progressBar = findViewById(com.zenlanex.smart.gzlminiapp.R.id.refresh_header);
        // Dark mode is checked once at inflation, so a later theme change does not swap the
        // drawable.
        Drawable indeterminateDrawable = GZLWrapper.INSTANCE.isAppCurrentDark()? getResources().getDrawable(com.zenlanex.smart.gzlminiapp.R.drawable.anim_loading_dark):getResources().getDrawable(com.zenlanex.smart.gzlminiapp.R.drawable.anim_loading);
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
    }
}
