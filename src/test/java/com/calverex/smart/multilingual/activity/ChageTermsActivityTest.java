/*
 * Checks that the language terms screen fills its list with more than one language. Clicking the
 * first row must start the specific-language screen with a positive language number, passed as a
 * string extra. The controller then tears the screen down through pause, stop and destroy.
 */
package com.calverex.smart.multilingual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.personal.setting.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The language terms screen lists the app's languages, and a language opens its texts. */
@RunWith(RobolectricTestRunner.class)
public class ChageTermsActivityTest {

    @Test
    public void languageRowOpensItsTexts() {
        ActivityController<ChageTermsActivity> controller = Robolectric.buildActivity(ChageTermsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_chage_terms);
        // Exact 1080 by 1920 specs give the list a real size so it creates rows. Without the
        // measure and layout steps, getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() > 1);

        list.getChildAt(0).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SpecificLangChangeActivity.class.getName(), next.getComponent().getClassName());
        // The number travels as a string extra, so it is parsed before the comparison.
        assertTrue(Integer.parseInt(next.getStringExtra("language_num")) > 0);
        controller.pause().stop().destroy();
    }
}
