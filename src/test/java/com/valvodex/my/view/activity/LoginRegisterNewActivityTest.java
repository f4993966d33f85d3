/*
 * Checks that, under a zh-rTW configuration, the first login tap starts CountryRegionActivity and
 * sends nothing, and that once a region is stored and the screen resumes, the same tap sends the
 * login and ends signed in. Every stored key is wiped first, so no region left by an earlier run
 * can skip the region page. The server is kept in a field so the After method can close it.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.my.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Signing in with account and password on the new login and register screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginRegisterNewActivityTest {

    private LocalServer server;

    /** Chinese language outside mainland China: the first login tap opens the region page; once a region is picked there, the login is sent. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseLanguageLoginsAfterTheRegionIsPicked() throws Exception {
        // Wiping every key, not just the login, also drops any region saved before, which the
        // first tap depends on being absent.
        for (String key : MMKVUtils.allKeys()) MMKVUtils.remove(key);
        UserLoginData.clearLoginData();
        server = new LocalServer();
        server.ok("/app/account/login", "{\"auth\":\"tok-r\",\"accountInfo\":{\"account\":\"ann@example.com\"}}");
        Postcard card = ARouter.getInstance().build("/my/activities/LoginRegisterNewActivity");
        LogisticsCenter.completion(card);
        // The controller is kept so the same screen can be paused and resumed after the region is
        // stored.
        ActivityController<LoginRegisterNewActivity> controller = Robolectric.buildActivity(LoginRegisterNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        LoginRegisterNewActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.et_account_psw)).setText("secret1");
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);

        // Account, password and the ticked box are all in place, so only the missing region can
        // hold the login back.
        screen.findViewById(R.id.tv_login).performClick();
        Intent picker = LocalServer.nextStarted();
        assertNotNull("no region page opened", picker);
        assertEquals(CountryRegionActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue("no region chosen, yet a login was sent", server.requests.isEmpty());

        // the region page stores the pick and closes, and the login screen resumes
        LanguageUtils.setRegion(4);
        // Pausing and resuming puts the screen through the same lifecycle it meets when the region
        // page closes over it.
        controller.pause().resume();
        screen.findViewById(R.id.tv_login).performClick();
        // The login reply is handled after the tap returns, so the body and then the saved login
        // are each waited for.
        assertTrue("the login was not sent after the region was picked", LocalServer.idleUntil(() -> server.body("/app/account/login") != null));
        assertTrue(LocalServer.idleUntil(UserLoginData::isLoggedIn));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // Besides the login data, host_type is removed so a value stored during this run does not
        // reach later tests.
        MMKVUtils.remove("host_type");
        UserLoginData.clearLoginData();
    }
}
