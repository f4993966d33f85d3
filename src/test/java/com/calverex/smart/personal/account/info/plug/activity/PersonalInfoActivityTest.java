/*
 * Follows the avatar path from the home toolbar into the personal information screen. Running
 * ToolbarAvatarClickBlock on a bare AppCompatActivity must start PersonalInfoActivity. That exact
 * intent then builds the screen, whose recycler view must hold two rows with the avatar row first.
 * Clicking that row must start a GET_CONTENT intent for picking a picture.
 */
package com.calverex.smart.personal.account.info.plug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.homepage.toolbar.ToolbarAvatarClickBlock;
import com.calverex.smart.personal.setting.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The home toolbar's avatar opens the personal information screen, whose avatar row lets the user pick a picture. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalInfoActivityTest {

    @Test
    public void avatarClickOpensTheScreenAndItsAvatarRowPicksAPicture() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ToolbarAvatarClickBlock(home, home).run(null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), opened.getComponent().getClassName());

        // Building from the started intent gives the screen whatever extras the toolbar block put
        // in.
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class, opened).setup().get();
        // Runs tasks posted during setup so the list reflects them before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView creates item views only after measure and layout. Without them,
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View avatarRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(avatarRow.findViewById(R.id.iv_head_icon));

        avatarRow.performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
