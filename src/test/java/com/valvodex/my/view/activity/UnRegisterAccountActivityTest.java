/*
 * Signs an account in with a token, opens the unregister screen through its router path, types a
 * password and clicks unregister. The LocalServer accepts the request with a null body. The test
 * waits until the login state reports signed out, then reads the sent form to check that a
 * password went out and that it is not the typed text.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Closing the account, on the screen the account-safety page opens by its route. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnRegisterAccountActivityTest {

    private LocalServer server;

    /** The typed password goes, encrypted, to the account's unregister request, and once the server agrees the account is signed out. */
    @Test
    public void unregisterSendsThePasswordAndSignsOut() throws Exception {
        // Login modes must be registered before switching to the common (account) mode and saving
        // a login under it.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        // A token alone is enough for the screen to treat the account as signed in.
        login.setAuth("tok-u");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // "null" as the reply's data: the request succeeds with nothing to read.
        server.ok("/app/account/unregister", "null");
        Postcard card = ARouter.getInstance().build("/my/activities/UnRegisterAccountActivity");
        LogisticsCenter.completion(card);
        UnRegisterAccountActivity screen = Robolectric.buildActivity(UnRegisterAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_psd)).setText("secret1");

        screen.findViewById(R.id.unregister).performClick();
        // Signing out is the sign that the reply was handled, so the body is read only after this
        // wait.
        assertTrue("the account stayed signed in", LocalServer.idleUntil(() -> !UserLoginData.isLoggedIn()));
        String body = server.body("/app/account/unregister");
        assertNotNull("no unregister request was sent", body);
        // The body is form-encoded, so "?" turns it into a query Uri to read the password from.
        String password = Uri.parse("?" + body).getQueryParameter("password");
        assertFalse(password.isEmpty());
        assertFalse(password.contains("secret1"));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // The account may still be signed in if the test failed early, so the login data is
        // cleared either way.
        UserLoginData.clearLoginData();
    }
}
