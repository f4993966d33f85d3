/*
 * Checks that the chooseFeedbackType route, run through UrlRouter from a plain FragmentActivity,
 * starts FeedBackSelectActivity. It also checks that the screen built from that intent lists an
 * item of type 0 first. Reading getItem goes through a cast to FeedbackSelectAdapter, so the
 * recycler view's adapter must be that class.
 */
package com.calverex.smart.personal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.router.UrlRouter;
import com.valvodex.my.view.activity.FeedBackSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The rating prompt's feedback route opens the app's feedback type choice, which lists the app's feedback first. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedbackTypeRouteTest {

    @Test
    public void feedbackRouteOpensTheTypeChoice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UrlRouter.execute(UrlRouter.makeBuilder(host, "chooseFeedbackType"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the route opened nothing", opened);
        assertEquals(FeedBackSelectActivity.class.getName(), opened.getComponent().getClassName());

        FeedBackSelectActivity screen = Robolectric.buildActivity(FeedBackSelectActivity.class, opened).setup().get();
        // Runs tasks posted while the screen was set up, so the adapter holds its items before the
        // first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(com.valvodex.my.R.id.rv_select_feedback);
        // Only the first item's type is checked; later entries and the list length are left open.
        assertEquals(0, ((FeedBackSelectActivity.FeedbackSelectAdapter) list.getAdapter()).getItem(0).getType());
    }
}
