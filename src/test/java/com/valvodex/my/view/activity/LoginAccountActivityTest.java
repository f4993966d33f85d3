/*
 * Runs one account login twice on the route-opened screen against a LocalServer, first with a
 * refusal reply and then with an accepted one. The refusal must show the server's message in the
 * error view. The accepted reply must follow a form with the account, type 0 and an encrypted
 * password, and must leave the returned auth stored as a common login, the account kept as
 * history_account and MainActivity started.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.my.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Signing in on the old account login screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginAccountActivityTest {

    private LocalServer server;

    /** A refused login shows the server's message; an accepted one sends the account and the encrypted password, signs in, remembers the account and opens the main screen. */
    @Test
    public void accountLoginSignsIn() throws Exception {
        // Without this, a history_account left by an earlier run could satisfy the check at the
        // end.
        MMKVUtils.remove("history_account");
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode); // a visitor signs in with an account
        UserLoginData.clearLoginData();
        server = new LocalServer();
        // Put straight into replies so the whole reply, with its status 1002 and its message, is
        // exactly as written; the screen must show that message.
        server.replies.put("/app/account/login", "{\"status\":1002,\"message\":\"Wrong password\"}");
        Postcard card = ARouter.getInstance().build("/my/activities/LoginAccountActivity");
        LogisticsCenter.completion(card);
        LoginAccountActivity screen = Robolectric.buildActivity(LoginAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        ((EditText) screen.findViewById(R.id.ed_account)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.ed_psw)).setText("secret1");
        View login = screen.findViewById(R.id.tv_login_account);
        TextView error = screen.findViewById(R.id.tv_email_error);
        login.performClick();
        assertTrue("the refusal was not shown", LocalServer.idleUntil(() -> "Wrong password".contentEquals(error.getText())));
        assertEquals(View.VISIBLE, error.getVisibility());

        // Replacing the reply for the same path turns the second tap into a success.
        server.ok("/app/account/login", "{\"auth\":\"tok-a\",\"accountInfo\":{\"account\":\"ann@example.com\"}}");
        login.performClick();
        Intent next = LocalServer.nextStarted();
        // The form body has no leading ?, so one is added for Uri to read it as a query;
        // account=...&type=0&password=... then yields each field through getQueryParameter,
        // decoded.
        Uri form = Uri.parse("?" + server.bodies.get("/app/account/login"));
        assertEquals("ann@example.com", form.getQueryParameter("account"));
        assertEquals("0", form.getQueryParameter("type"));
        String password = form.getQueryParameter("password");
        // A password over 20 characters that no longer holds the seven-character secret1 shows it
        // was transformed before sending.
        assertTrue("the password went in plain text", password.length() > 20 && !password.contains("secret1"));
        // The error view from the refusal must be hidden again once a login succeeds.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue("the account was not signed in", UserLoginData.isCommonLogin());
        assertEquals("tok-a", UserLoginData.getLoginInfo().getAuth());
        assertEquals("ann@example.com", MMKVUtils.getString("history_account", ""));
        assertNotNull("signing in opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // Sign-in state outlives the test, so it is cleared for the tests that follow.
        UserLoginData.clearLoginData();
    }
}
