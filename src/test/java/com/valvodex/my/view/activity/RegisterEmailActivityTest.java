/*
 * Fills in the e-mail registration form, opened through its router path with region 4 set, and
 * clicks register three times. The first two clicks must stop with an error tip and send no
 * request; the third must send the form. The LocalServer answers the register endpoint with a
 * refusal (status 3001 and a message), and the test waits until that message appears in the tip
 * before it reads the sent body.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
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
import org.robolectric.annotation.LooperMode;

/** Registering with an e-mail address, on the screen the login pages open by its route. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterEmailActivityTest {

    private LocalServer server;

    /** A malformed address and unequal passwords are named; a valid form goes with the password encrypted and, outside China, "receive" 1 for no mail; the server's refusal is shown. */
    @Test
    public void formRulesThenRegistrationRequest() throws Exception {
        LanguageUtils.setRegion(4);
        server = new LocalServer();
        // A raw reply rather than ok(), so the test chooses the status and the message the screen
        // must show.
        server.replies.put("/app/account/register", "{\"status\":3001,\"message\":\"account exists\",\"Data\":null}");
        Postcard card = ARouter.getInstance().build("/my/activities/RegisterEmailActivity");
        LogisticsCenter.completion(card);
        RegisterEmailActivity screen = Robolectric.buildActivity(RegisterEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        EditText email = screen.findViewById(R.id.ed_email);
        EditText again = screen.findViewById(R.id.ed_psw_again);
        TextView tips = screen.findViewById(R.id.tv_error_tips);
        TextView register = screen.findViewById(R.id.tv_register_email_psw);
        ((CheckBox) screen.findViewById(R.id.cb_protocal)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(false);
        // There is no dot after the domain, so the format check fails first.
        email.setText("ann@example");
        ((EditText) screen.findViewById(R.id.ed_psw)).setText("secret12");
        // Differs from the password only in its last digit, for the second check.
        again.setText("secret13");

        register.performClick();
        // The tip shows one error at a time: the format error here, then the mismatch once the
        // address is fixed.
        assertEquals(screen.getString(R.string.register_email_format_error), tips.getText().toString());
        email.setText("ann@example.com");
        register.performClick();
        assertEquals(screen.getString(R.string.register_email_psw_inconsistent), tips.getText().toString());
        // Neither refused click reached the server.
        assertTrue(server.requests.isEmpty());

        again.setText("secret12");
        register.performClick();
        // The message from the 3001 reply lands in the same tip view as the local checks.
        assertTrue("the refusal was not shown", LocalServer.idleUntil(() -> "account exists".contentEquals(tips.getText())));
        // The form-encoded body becomes a query Uri once "?" is put in front of it.
        Uri form = Uri.parse("?" + server.body("/app/account/register"));
        assertEquals("ann@example.com", form.getQueryParameter("account"));
        assertEquals("0", form.getQueryParameter("type"));
        // With the "cb" box unticked above and region 4 set, "receive" must be 1.
        assertEquals("1", form.getQueryParameter("receive"));
        assertFalse(form.getQueryParameter("password").contains("secret12"));
        // More than 20 characters for an 8-character password, so the sent value is not the typed
        // text, whether trimmed or padded.
        assertTrue(form.getQueryParameter("password").length() > 20);
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // Clears "host_type" from MMKV before the next test.
        MMKVUtils.remove("host_type");
    }
}
