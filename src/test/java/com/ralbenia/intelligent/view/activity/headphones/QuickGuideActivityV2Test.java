/*
 * Builds the quick guide through its router path with two guide pages carried in an
 * EqRegulationBean. The extras are copied from the postcard onto the intent, because the activity
 * is built directly instead of being navigated to. The test checks that the pager holds both pages
 * and that the first page shows its title. It then checks that the first page's next button moves
 * to page 1, and that the last page's button reads finish and closes the screen.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.QuickGuideDataBeanV2;
import com.valvodex.model.control.EqRegulationBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The earphone settings' quick guide: its route opens the model's guide pages, whose buttons lead through them and close the guide. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickGuideActivityV2Test {

    @Test
    public void settingsOpenTheGuidePages() throws Exception {
        EqRegulationBean bean = new EqRegulationBean();
        // Two pages, so index 1 is the last one and its button is expected to read finish.
        bean.setOperate_guidepage(Arrays.asList(new QuickGuideDataBeanV2("", "Wear", "Put them on", 0),
                new QuickGuideDataBeanV2("", "Pair", "Hold the button", 0)));
        Postcard card = ARouter.getInstance().build("/control_center/activities/headphones/QuickGuideActivityV2")
                .withSerializable("guide_video_v2", bean)
                .withString("guide_device_model_v2", "E9")
                .withBoolean("guide_just_show", true)
                .withString("guide_device_sn_v2", "SN1");
        // Resolves the destination class; the extras set on the card are copied onto the intent
        // below.
        LogisticsCenter.completion(card);
        QuickGuideActivityV2 screen = Robolectric.buildActivity(QuickGuideActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtras(card.getExtras())).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager_quick_guide);
        assertEquals(2, pages.getAdapter().getCount());
        // The pager has no page views until it is laid out; idleUntil then waits for the first
        // one, though its result is not asserted.
        LocalServer.layOut(pages);
        LocalServer.idleUntil(() -> pages.getChildCount() > 0);
        TextView title = pages.getChildAt(0).findViewById(R.id.tv_page_title);
        assertEquals("Wear", title.getText().toString());

        // Page 0's next button moves forward exactly one page.
        pages.getChildAt(0).findViewById(R.id.tv_next).performClick();
        assertEquals(1, pages.getCurrentItem());
        TextView last = pages.getChildAt(1).findViewById(R.id.tv_next);
        assertEquals(screen.getString(R.string.str_finish), last.getText().toString());
        last.performClick();
        assertTrue(screen.isFinishing());
    }
}
