/*
 * Robolectric test that signs in as a commonMode user and opens the guide through its route. The
 * guide gets a serialized EqRegulationBean that carries the same one-page list under both language
 * keys. The first page's text is checked, the activity is re-created, and the text is checked
 * again. firstPageText finds the pager's fragment for position 0 by its tag and returns null until
 * both the fragment and its view exist. LocalServer.idleUntil keeps idling until that null goes
 * away. signOut clears the saved login so that later tests start signed out.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.ralbenia.intelligent.R;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.Descriptor;
import com.valvodex.model.LoginBean;
import com.valvodex.model.QuickGuideDataBean;
import com.valvodex.model.control.EqRegulationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The device's quick guide, opened through its route with the model's guide pages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickGuideActivityTest {

    /** Turning the phone re-creates the guide, which still shows its first page's text. */
    @Test
    public void turnedGuideKeepsItsPage() throws Exception {
        // a guest's re-created screen restarts the app instead
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-guide");
        UserLoginData.saveLoginBean(login);
        // The same list is set for both the cn and us guide pages, so the first page reads "Put
        // them on" whichever of the two the screen picks.
        List<QuickGuideDataBean> pages = new ArrayList<>(Arrays.asList(new QuickGuideDataBean("", new Descriptor("Put them on", 1L), 0)));
        EqRegulationBean bean = new EqRegulationBean();
        bean.setOperate_guidepage_cn(pages);
        bean.setOperate_guidepage_us(pages);
        Postcard card = ARouter.getInstance().build("/control_center/activities/QuickGuideActivity")
                .withSerializable("guide_data", bean).withString("guide_device_model", "E9");
        LogisticsCenter.completion(card);
        ActivityController<QuickGuideActivity> screen = Robolectric.buildActivity(QuickGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtras(card.getExtras())).setup();
        // The pager creates the page fragment later, so a single read right after setup could
        // still see null.
        assertTrue("the guide showed no page", LocalServer.idleUntil(() -> firstPageText(screen) != null));
        assertEquals("Put them on", firstPageText(screen));

        // recreate destroys the activity and builds it again from its saved state and the same
        // intent, as a screen rotation does.
        screen.recreate();
        assertTrue("the turned guide showed no page", LocalServer.idleUntil(() -> firstPageText(screen) != null));
        assertEquals("Put them on", firstPageText(screen));
    }

    private static String firstPageText(ActivityController<QuickGuideActivity> screen) {
        // "android:switcher:" plus the pager id plus ":0" is the tag FragmentPagerAdapter gives
        // the fragment at position 0.
        Fragment page = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_quick_guide + ":0");
        // A missing fragment or a missing view both give null, which the polling treats as "not
        // ready yet".
        if (page == null || page.getView() == null) return null;
        return ((TextView) page.getView().findViewById(R.id.tv_descriptor)).getText().toString();
    }

    @After
    public void signOut() {
        UserLoginData.clearLoginData();
    }
}
