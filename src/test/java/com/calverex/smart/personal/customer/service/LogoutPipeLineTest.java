/*
 * Checks that the login event service's onLogout clears the help desk token, which TokenUtil
 * stores under the AIHELP_TOKEN key in the global MMKV store. After the app's third-party SDKs are
 * started, the test saves a token and confirms it is readable under that key. It then finds the
 * service by interface name through MicroContext and calls onLogout with the application.
 */
package com.calverex.smart.personal.customer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.personal.customer.service.utils.TokenUtil;
import com.valvodex.intelligent.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing out runs the logout pipeline, which forgets the customer-service (help desk) token. */
@RunWith(RobolectricTestRunner.class)
public class LogoutPipeLineTest {

    @Test
    public void signOutClearsTheHelpDeskToken() {
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        TokenUtil.INSTANCE.saveToken("help-desk-token");
        assertEquals("help-desk-token", GlobalMMKVManager.getMMKVManager().getString("AIHELP_TOKEN", null));

        AbsLoginEventService loginEvents = MicroContext.findServiceByInterface(AbsLoginEventService.class.getName());
        loginEvents.onLogout(app);

        // A null default passes only if the key is gone or holds null; a leftover empty string
        // would fail the check.
        assertNull(GlobalMMKVManager.getMMKVManager().getString("AIHELP_TOKEN", null));
    }
}
