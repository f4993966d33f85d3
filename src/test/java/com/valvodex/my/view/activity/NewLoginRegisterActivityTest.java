/*
 * Drives the account-and-password login screen, opened through its router path, against a
 * LocalServer that answers the login endpoint, and checks what is sent and what is stored
 * afterwards. Each test clears MMKV and the login data, fills in the form through the screen's
 * views and clicks the login button. The teardown closes the server and removes the "host_type"
 * key and the login. The first test walks one screen through three clicks: no region chosen, a
 * region with a 5-character password, then a valid password. The second starts with a region set
 * and an extra that makes a successful login close the screen.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.LanguageUtils;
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

/** Signing in with account and password on the login screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewLoginRegisterActivityTest {

    /**
     * Created in each test and closed in the teardown; it stays null if a test fails before
     * creating it, which is why the teardown checks it.
     */
    private LocalServer server;

    /** Outside China a region must be chosen first; a 5-character password is refused there; a valid one goes encrypted, and the reply's account is signed in and remembered. */
    @Test
    public void accountLoginSendsEncryptedPasswordAndSignsIn() throws Exception {
        // Every stored key is removed, so no region or remembered account left by an earlier test
        // decides whether the login goes out.
        for (String key : MMKVUtils.allKeys()) MMKVUtils.remove(key);
        UserLoginData.clearLoginData();
        server = new LocalServer();
        // The reply carries the token and account that the later assertions expect to find stored.
        server.ok("/app/account/login", "{\"auth\":\"tok-l\",\"accountInfo\":{\"account\":\"ann@example.com\"}}");
        Postcard card = ARouter.getInstance().build("/my/activities/NewLoginRegisterActivity");
        // Resolves the route so that card.getDestination() gives the activity class the Intent
        // targets.
        LogisticsCenter.completion(card);
        NewLoginRegisterActivity screen = Robolectric.buildActivity(NewLoginRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("ann@example.com");
        EditText password = screen.findViewById(R.id.et_account_psw);
        TextView login = screen.findViewById(R.id.tv_login);
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);

        password.setText("secret1");
        // The button is already enabled with an account, a password and the box ticked, so the
        // refusals below come from the click handler, not from a disabled button.
        assertTrue(login.isEnabled());
        login.performClick();
        // The condition never holds, so this only lets queued work run for as long as idleUntil
        // allows; its result is ignored.
        LocalServer.idleUntil(() -> false);
        assertTrue("no region chosen, yet a login was sent", server.requests.isEmpty());

        // Region 4 is a region outside China; from here on a login may be sent.
        LanguageUtils.setRegion(4);
        // Five characters, one short of "secret1", must be turned down with the reset-password tip
        // before any request.
        password.setText("12345");
        login.performClick();
        TextView error = screen.findViewById(R.id.tv_error_tips);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.reset_psw_tip), error.getText().toString());
        assertTrue(server.requests.isEmpty());

        password.setText("secret1");
        login.performClick();
        // Read right after the click: the screen the successful login started, or null if none was
        // started.
        Intent next = LocalServer.nextStarted();
        String body = server.bodies.get("/app/account/login");
        assertNotNull("no login was sent", body);
        Uri form = Uri.parse("?" + body);
        assertEquals("ann@example.com", form.getQueryParameter("account"));
        assertEquals("0", form.getQueryParameter("type"));
        assertFalse(form.getQueryParameter("password").isEmpty());
        // The only check on the encryption is that the sent value is not empty and does not
        // contain the typed text.
        assertFalse("the password went in plain text", form.getQueryParameter("password").contains("secret1"));

        assertTrue(UserLoginData.isLoggedIn());
        assertFalse(UserLoginData.isVisitorLogin());
        assertEquals("tok-l", UserLoginData.getLoginInfo().getAuth());
        // The account is remembered under "history_account"; with the empty default, a missing key
        // fails the comparison.
        assertEquals("ann@example.com", MMKVUtils.getString("history_account", ""));
        assertNotNull("signing in opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opened from the shop with a login type, a successful account login closes the screen. */
    @Test
    public void accountLoginFromTheShopClosesTheScreen() throws Exception {
        for (String key : MMKVUtils.allKeys()) MMKVUtils.remove(key);
        UserLoginData.clearLoginData();
        LanguageUtils.setRegion(4);
        server = new LocalServer();
        server.ok("/app/account/login", "{\"auth\":\"tok-s\",\"accountInfo\":{\"account\":\"ann@example.com\"}}");
        Postcard card = ARouter.getInstance().build("/my/activities/NewLoginRegisterActivity");
        LogisticsCenter.completion(card);
        // The "p_login_type" extra of 1 marks the shop as the opener, so a successful login should
        // finish this screen.
        NewLoginRegisterActivity screen = Robolectric.buildActivity(NewLoginRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_login_type", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.et_account_psw)).setText("secret1");
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);

        screen.findViewById(R.id.tv_login).performClick();
        // Both waits return false if their condition does not hold in time, and the assertions
        // turn that into a failure.
        assertTrue("the login was not taken", LocalServer.idleUntil(UserLoginData::isLoggedIn));
        assertTrue("the login screen stayed open", LocalServer.idleUntil(screen::isFinishing));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // Clears the stored "host_type" and the login, so the next test starts without them.
        MMKVUtils.remove("host_type");
        UserLoginData.clearLoginData();
    }
}
