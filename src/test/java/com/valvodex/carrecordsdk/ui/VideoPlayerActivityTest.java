/*
 * Opens the car-recorder video player the way the file list does: an ARouter postcard carries the
 * file's title and URL, the router fills in its destination, and Robolectric starts
 * VideoPlayerActivity with the postcard's extras. The test then gathers every ControlStatusView
 * under the player view and checks that the last one gathered shows a non-empty message in its
 * first child.
 */
package com.valvodex.carrecordsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.widget.controls.ControlStatusView;
import com.valvodex.intelligent.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Playing a recorder file on the screen the file list opens by its route. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoPlayerActivityTest {

    /** A file that neither player core can play: after the fallback to the other core, the status view shows why. */
    @Test
    public void fallbackCoreShowsItsError() {
        // The cast needs the run's application to be a MyApplication. Its SDKs are brought up
        // before the router is used below.
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/sdk/carRecord/VideoPlayerActivityV2")
                .withString("media_page_title", "2026_0101_120000_1.MP4")
                .withString("media_page_load_url", "http://localhost/Valvodex/Movie/2026_0101_120000_1.MP4");
        // completion looks the path up in the router's route table and fills in the postcard's
        // destination class, which the intent below needs.
        LogisticsCenter.completion(card);
        // setup drives the screen through create, start and resume, so playback has begun before
        // the views are searched.
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, card.getDestination()).putExtras(card.getExtras())).setup().get();

        List<ControlStatusView> bound = new ArrayList<>();
        // Gathers the views depth-first, each parent before its children, so the list follows the
        // layout's order.
        collect(screen.findViewById(R.id.video_player), bound);
        // The last status view found is taken as the fallback core's. An empty list throws here,
        // and a first child that is not a TextView fails at the cast below.
        View message = bound.get(bound.size() - 1).getChildAt(0);
        assertEquals("the fallback core's error was hidden", View.VISIBLE, message.getVisibility());
        assertTrue(((TextView) message).getText().length() > 0);
    }

    /**
     * A ControlStatusView that is also a ViewGroup is added before its children are searched, so
     * any status view nested inside it comes later in the list.
     */
    private static void collect(View view, List<ControlStatusView> found) {
        if (view instanceof ControlStatusView) found.add((ControlStatusView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
