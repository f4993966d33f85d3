package com.ralbenia.intelligent.view.activity.energeek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The desktop charger's custom profile page, as its route opens it for a new profile. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnerGeekCreateCustomActivityTest {

    /** A new profile starts with the fan speed on; a tap on its switch turns it off and hides the levels, a second tap brings them back. */
    @Test
    public void fanSpeedSwitchTurnsTheFanModeOffAndOn() {
        Postcard card = ARouter.getInstance().build("/control_center/activities/EnerGeekCreateCustomActivity")
                .withInt("key_action_type", 0);
        LogisticsCenter.completion(card);
        EnerGeekCreateCustomActivity screen = Robolectric.buildActivity(EnerGeekCreateCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtras(card.getExtras())).setup().get();
        CompoundButton speed = screen.findViewById(R.id.sb_speed);
        View levels = screen.findViewById(R.id.layout_level);
        assertTrue(speed.isChecked());

        speed.performClick();
        assertFalse("the fan speed stayed on", speed.isChecked());
        assertEquals(View.GONE, levels.getVisibility());

        speed.performClick();
        assertTrue(speed.isChecked());
        assertEquals(View.VISIBLE, levels.getVisibility());
    }
}
