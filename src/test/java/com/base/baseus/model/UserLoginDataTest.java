package com.base.baseus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Login modes as UserLoginData switches them: token keeping, per-mode caches in MMKV, logout and the device list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserLoginDataTest {

    @Before
    public void signedOut() {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.clearLoginData();
        MMKVUtils.putString("visitor_cache", "");
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        UserLoginData.clearLoginData();
    }

    private static LoginBean bean(String auth) {
        LoginBean bean = new LoginBean();
        bean.setAuth(auth);
        return bean;
    }

    /** An account login is kept; a later save without a token keeps the known token, and the mode is remembered in settings. */
    @Test
    public void accountLoginKeepsItsToken() {
        UserLoginData.saveLoginBean(bean("tok-1"));
        assertTrue(UserLoginData.isCommonLogin());
        assertFalse(UserLoginData.isVisitorLogin());
        assertEquals(UserLoginData.LoginMode.commonMode, UserLoginData.getSavedLoginMode());

        UserLoginData.saveLoginBean(bean(null));
        assertEquals("tok-1", UserLoginData.getLoginToken());
        assertEquals("tok-1", UserLoginData.getLoginBean().getAuth());
    }

    /** Switching to the visitor and back restores the account from its own cache; logging out clears it for good. */
    @Test
    public void switchingModesRestoresAndLogoutClears() {
        UserLoginData.saveLoginBean(bean("tok-2"));
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        assertFalse(UserLoginData.isCommonLogin());

        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        assertTrue(UserLoginData.isCommonLogin());
        assertEquals("tok-2", UserLoginData.getLoginToken());

        UserLoginData.clearLoginData();
        assertFalse(UserLoginData.isLoggedIn());
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        assertFalse(UserLoginData.isLoggedIn());
        assertNull(UserLoginData.getLoginBean());
    }

    /** A visitor's logout keeps the stored visitor, so the next visitor start comes back signed in. */
    @Test
    public void visitorLogoutKeepsStoredVisitor() {
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());
        assertTrue(UserLoginData.isVisitorLogin());

        UserLoginData.clearLoginData();
        assertFalse(UserLoginData.isVisitorLogin());
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        assertTrue(UserLoginData.isVisitorLogin());
    }

    /** Devices are found by their stored sn and model: a rename is saved, removing an unknown device fails, removing a known one works. */
    @Test
    public void devicesRenameAndRemoveBySnAndModel() {
        UserLoginData.saveLoginBean(bean("tok-3"));
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setSn("SN1");
        device.setModel("M1");
        device.setName("old");
        UserLoginData.loginMode.addDevice(device);

        assertFalse(UserLoginData.loginMode.renameDevice("SN1", "new", "M2"));
        assertTrue(UserLoginData.loginMode.renameDevice("SN1", "new", "M1"));
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        assertEquals("new", ((HomeAllBean.DevicesDTO) UserLoginData.getDevices().get(0)).getName());

        assertFalse(UserLoginData.loginMode.removeDevice("SN9", 0, "M1"));
        assertTrue(UserLoginData.loginMode.removeDevice("SN1", 0, "M1"));
        assertTrue(UserLoginData.getDevices().isEmpty());
    }

    /** A device setting that is no scent mode fails, and leaves the login readable from other threads. */
    @Test
    public void failedSettingLeavesTheLoginReadable() throws Exception {
        UserLoginData.saveLoginBean(bean("tok-4"));
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setSn("SN1");
        device.setModel("M1");
        device.setParams(new HomeAllBean.ParamsDevice());
        UserLoginData.loginMode.addDevice(device);
        try {
            UserLoginData.checkSession("SN1", "[]", "M1");
        } catch (RuntimeException notAScentMode) {
            // the failure reaches the caller; what matters is the lock after it
        }
        FutureTask<String> read = new FutureTask<>(UserLoginData::getLoginToken);
        Thread other = new Thread(read);
        other.setDaemon(true);
        other.start();
        assertEquals("tok-4", read.get(5, TimeUnit.SECONDS));
    }
}
