/*
 * Builds the main screen through its router path with a visitor login, switches to the fourth tab
 * and checks the header of the "My" fragment. It must show the sign-in prompt, and a tap must
 * start LoginStepOneActivity. An account login with the nickname "Ann" is then saved and the
 * screen is paused and resumed. The header must then show the nickname and start AccountActivity
 * on a tap; the teardown clears the login.
 */
package com.valvodex.my.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;
import com.valvodex.my.view.activity.AccountActivity;
import com.valvodex.my.view.activity.LoginStepOneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The "My" tab of the main screen (the fourth tab outside China). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyFragmentTest {

    /** A visitor is asked to sign in and the header leads to login; once an account is signed in, the header names it and leads to the account page. */
    @Test
    public void headerFollowsTheLogin() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        // An empty bean saved under visitor mode: signed in as a visitor, with no account data.
        UserLoginData.saveLoginBean(new LoginBean());
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        NavigateTabBar tabs = controller.get().findViewById(com.valvodex.intelligent.R.id.home_navigate);
        // Index 3 is the fourth tab.
        tabs.getChildAt(3).performClick();
        // Waits on the paused looper until the selected fragment is MyFragment; the cast on the
        // next line relies on that.
        LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof MyFragment);
        MyFragment my = (MyFragment) tabs.getCurrSelectFragment();
        TextView name = my.getView().findViewById(R.id.tv_username);
        // A visitor's header shows the sign-in prompt string instead of a name.
        assertEquals(controller.get().getString(R.string.str_login_sign_up), name.getText().toString());
        name.performClick();
        // The intent the header tap started, or null if nothing was started.
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the header opened nothing", opened);
        assertEquals(LoginStepOneActivity.class.getName(), opened.getComponent().getClassName());

        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-my");
        LoginBean.AccountInfoDTO info = new LoginBean.AccountInfoDTO();
        info.setNickname("Ann");
        login.setAccountInfo(info);
        // This bean replaces the visitor's, now under the common mode.
        UserLoginData.saveLoginBean(login);
        // The test relies on the header reading the login again when the screen comes back, so
        // pause and resume make it pick up Ann.
        controller.pause().resume();
        // The same view as before: the fragment is kept and only its text changes.
        assertTrue(LocalServer.idleUntil(() -> "Ann".contentEquals(name.getText())));
        name.performClick();
        opened = LocalServer.nextStarted();
        assertNotNull("the header opened nothing", opened);
        assertEquals(AccountActivity.class.getName(), opened.getComponent().getClassName());
    }

    @After
    public void signOut() {
        UserLoginData.clearLoginData();
    }
}
