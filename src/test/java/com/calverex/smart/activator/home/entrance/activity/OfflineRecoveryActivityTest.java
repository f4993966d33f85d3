/*
 * Opens OfflineRecoveryActivity from the intent its launch helper builds and checks that the
 * reason text is the prefix followed by the link text. It then taps the clickable span over the
 * link to see the screen start finishing.
 */
package com.calverex.smart.activator.home.entrance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calverex.smart.activator.home.entrance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline recovery screen: its "view details" link hands on to the re-activation guide and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRecoveryActivityTest {

    @Test
    public void detailsLinkClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        OfflineRecoveryActivity.launch(app, "dev1");
        // Robolectric records the started intent instead of starting it, so the activity below is
        // built with the extras as launch set them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        OfflineRecoveryActivity screen = Robolectric.buildActivity(OfflineRecoveryActivity.class, intent).setup().get();
        TextView reason = screen.findViewById(R.id.tv_reason3);
        String prefix = screen.getString(R.string.thing_offline_recovery_reason3_prefix);
        assertEquals(prefix + screen.getString(R.string.thing_offline_recovery_reason3_link), reason.getText().toString());
        // The range covers the link's first character, right after the prefix, so only a span over
        // the link text is found.
        ClickableSpan[] spans = ((Spanned) reason.getText()).getSpans(prefix.length(), prefix.length() + 1, ClickableSpan.class);
        // Checked first so that finishing is shown to follow the click.
        assertFalse(screen.isFinishing());
        spans[0].onClick(reason);
        assertTrue(screen.isFinishing());
    }
}
