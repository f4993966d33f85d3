/*
 * Stores a common login whose account is an e-mail address, serves updatePassword with a null
 * reply, and exercises the route-opened password screen. With an e-mail account the old-password
 * row shows and the verification group stays hidden. Two invalid attempts, a three-character
 * password and two differing ones, must send nothing. A matching pair must send one form whose
 * oldPassword and password are each over 20 characters, differ from each other and hold none of
 * the typed text.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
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

/** Changing the password of an e-mail account, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ModifyPswActivityTest {

    private LocalServer server;

    /** An e-mail account confirms with its old password, not a code; a short or unrepeated new password sends nothing; a valid change sends old and new, each encrypted. */
    @Test
    public void emailAccountChangesWithItsOldPassword() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-p");
        LoginBean.AccountInfoDTO info = new LoginBean.AccountInfoDTO();
        info.setAccount("ann@example.com");
        login.setAccountInfo(info);
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/account/updatePassword", "null");
        Postcard card = ARouter.getInstance().build("/my/activities/ModifyPswActivity");
        LogisticsCenter.completion(card);
        ModifyPswActivity screen = Robolectric.buildActivity(ModifyPswActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        // An e-mail account confirms with its old password, so its row shows and the code group
        // stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rrl_email).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.verify_group_view).getVisibility());
        ((EditText) screen.findViewById(R.id.et_old_psw)).setText("oldpass1");
        EditText psw = screen.findViewById(R.id.et_psw);
        EditText again = screen.findViewById(R.id.et_psw_again);
        View confirm = screen.findViewById(R.id.tv_new_psw);

        // abc is three characters, too short to be sent.
        psw.setText("abc");
        again.setText("abc");
        confirm.performClick();
        // Long enough now, but the repeat differs in its last digit.
        psw.setText("newpass1");
        again.setText("newpass2");
        confirm.performClick();
        // The wait never ends early, so a request wrongly sent by either tap has the whole wait to
        // arrive before the empty check.
        LocalServer.idleUntil(() -> false);
        assertTrue(server.requests.isEmpty());

        // Both fields now read newpass1, the first pair that may be sent.
        again.setText("newpass1");
        confirm.performClick();
        assertTrue("no change was sent", LocalServer.idleUntil(() -> server.body("/app/account/updatePassword") != null));
        // Prefixing ? lets Uri read the form body as a query string.
        Uri form = Uri.parse("?" + server.body("/app/account/updatePassword"));
        String old = form.getQueryParameter("oldPassword");
        String fresh = form.getQueryParameter("password");
        assertTrue(old.length() > 20 && fresh.length() > 20);
        // oldpass1 and newpass1 differ, so equal outputs would mean one value went into both
        // fields.
        assertNotEquals(old, fresh);
        assertFalse(old.contains("oldpass1") || fresh.contains("newpass1"));
    }

    @After
    public void close() throws Exception {
        // Closes the server and clears the saved login so later tests start signed out.
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
