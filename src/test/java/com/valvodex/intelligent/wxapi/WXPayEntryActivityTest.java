/*
 * Resolves the pay result route through ARouter to its activity class and starts that activity
 * with a PayResult built from a raw map. It then checks the failure panel, its text and the left
 * button, whose click must finish the screen.
 */
package com.valvodex.intelligent.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.module_common.R;
import com.valvodex.model.pay.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The pay result screen as its route opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WXPayEntryActivityTest {

    /** A "4000" result shows the failure with pay-again on the left; pay-again closes only this screen. */
    @Test
    public void failedPaymentOffersPayAgain() {
        // LogisticsCenter.completion fills in the postcard's destination from the route tables.
        // The following assertion confirms the path still maps to this screen before the intent is
        // built from it.
        Postcard card = ARouter.getInstance().build("/common/activities/WXPayEntryActivity");
        LogisticsCenter.completion(card);
        assertEquals(WXPayEntryActivity.class, card.getDestination());

        // Only resultStatus is put in the map that PayResult is built from; every other field
        // stays unset.
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "4000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), card.getDestination())
                .putExtra("p_pay_bean", new PayResult(raw));
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // In paused looper mode, work the screen posts during setup runs only when the main looper
        // is idled, so the failure panel is checked after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_pay_failure).getVisibility());
        assertEquals(screen.getString(R.string.pay_failure_tips),
                ((TextView) screen.findViewById(R.id.tv_pay_failure)).getText().toString());
        TextView left = screen.findViewById(R.id.tv_fail_left);
        assertEquals(screen.getString(R.string.result_pay_now), left.getText().toString());

        left.performClick();
        assertTrue(screen.isFinishing());
    }
}
