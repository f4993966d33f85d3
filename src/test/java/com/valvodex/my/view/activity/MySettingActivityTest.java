/*
 * Signs in a common account, opens the settings screen through its route and checks three things:
 * the sign-out button shows, the second row of rv_devices is the language row showing English, and
 * tapping it starts LanguageSwitchActivity. No server is used. The list is measured and laid out
 * by hand so its rows exist, and the started screen is polled for because the route's start
 * arrives later.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The settings screen, as its route opens it, for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MySettingActivityTest {

    /** An account sees sign-out; the language row names the app's language in itself, and tapping it opens the language screen. */
    @Test
    public void languageRowShowsAndOpensTheLanguageScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-s");
        // A saved common login with an auth token is what makes the screen show sign-out.
        UserLoginData.saveLoginBean(login);

        Postcard card = ARouter.getInstance().build("/my/activities/MySettingActivity");
        LogisticsCenter.completion(card);
        MySettingActivity screen = Robolectric.buildActivity(MySettingActivity.class, new Intent(app, card.getDestination())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rtv_sign_out).getVisibility());

        RecyclerView list = screen.findViewById(R.id.rv_devices);
        // An exact 1080 by 2000 size gives the list room for its first rows; without measure and
        // layout it has no children and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // Index 1 is the second row, so reordering the settings list would move the language row
        // away from this check.
        View languageRow = list.getChildAt(1);
        assertEquals(screen.getString(R.string.str_language_switch), ((TextView) languageRow.findViewById(R.id.tv_title)).getText().toString());
        // The test sets no language qualifier, so the row shows the English default named in its
        // own language.
        assertEquals("English", ((TextView) languageRow.findViewById(R.id.tv_content)).getText().toString());

        languageRow.performClick();
        // ARouter runs its interceptors on its own thread, then posts the start to the main thread
        Intent opened = null;
        // Up to 300 rounds of 10 ms, about 3 s, each idling the main looper so a posted start runs
        // before asking for the next started activity.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the language row opened nothing", opened);
        assertEquals(LanguageSwitchActivity.class.getName(), opened.getComponent().getClassName());
    }

    @After
    public void signOut() {
        // Clears the login saved at the start so later tests begin signed out.
        UserLoginData.clearLoginData();
    }
}
