package io.mimi.sdk.profile.personalized;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.mimi.sdk.profile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The sample sound player of the hearing profile. */
@RunWith(RobolectricTestRunner.class)
public class MimiPlayerViewTest {

    /** A playing player that is removed and added again comes back paused, showing the play icon. */
    @Test
    public void reattachedPlayerStartsPaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MimiPlayerView player = new MimiPlayerView(activity);
        root.addView(player);
        ImageView button = player.findViewById(R.id.mimiPlayPauseBtn);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS); // past the button's click throttle
        button.performClick();
        assertEquals(R.drawable.mimi_ic_small_media_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        root.removeView(player);
        root.addView(player);
        assertEquals(R.drawable.mimi_ic_small_media_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
