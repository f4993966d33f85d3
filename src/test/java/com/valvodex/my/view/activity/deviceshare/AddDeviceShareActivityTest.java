package com.valvodex.my.view.activity.deviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Sharing a device with another account, on the screen the share manager opens by its route. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddDeviceShareActivityTest {

    private LocalServer server;

    /** A device already shared twice can't be chosen; sharing with oneself is refused; the chosen one goes to the typed account with its sn, model and the server region (4 outside China). */
    @Test
    public void chosenDeviceIsSharedWithTheTypedAccount() throws Exception {
        AddDeviceShareActivity screen = openWithTwoDevices();
        RecyclerView list = screen.findViewById(R.id.device_share_view);
        // a row tap, through the listener the screen gave the list's adapter
        screen.adapter.getOnItemClickListener().onItemClick(screen.adapter, list, 0);
        assertFalse(screen.findViewById(R.id.next).isEnabled());
        screen.adapter.getOnItemClickListener().onItemClick(screen.adapter, list, 1);
        assertTrue(screen.findViewById(R.id.next).isEnabled());

        screen.findViewById(R.id.next).performClick();
        View pop = screen.sharePopWindow.getContentView();
        EditText account = pop.findViewById(R.id.et_account_input);
        account.setText("ann@example.com");
        pop.findViewById(R.id.share_btn).performClick();
        assertEquals(screen.getString(R.string.not_share_to_self), ((TextView) pop.findViewById(R.id.email_format_error)).getText().toString());
        account.setText("bob@example.com");
        pop.findViewById(R.id.share_btn).performClick();
        assertTrue("nothing was shared", LocalServer.idleUntil(() -> server.body("/app/deviceshare/share") != null));
        Uri form = Uri.parse("?" + server.body("/app/deviceshare/share"));
        assertEquals("bob@example.com", form.getQueryParameter("accountTo"));
        assertEquals("SN-FREE", form.getQueryParameter("sn"));
        assertEquals("BS-LP002", form.getQueryParameter("model"));
        assertEquals("4", form.getQueryParameter("loginFrom"));
    }

    /** A tap on a device shared twice, after a free one was chosen, leaves the free one as the device shared. */
    @Test
    public void refusedTapKeepsTheChosenDevice() throws Exception {
        AddDeviceShareActivity screen = openWithTwoDevices();
        RecyclerView list = screen.findViewById(R.id.device_share_view);
        screen.adapter.getOnItemClickListener().onItemClick(screen.adapter, list, 1);
        screen.adapter.getOnItemClickListener().onItemClick(screen.adapter, list, 0);

        screen.findViewById(R.id.next).performClick();
        View pop = screen.sharePopWindow.getContentView();
        ((EditText) pop.findViewById(R.id.et_account_input)).setText("bob@example.com");
        pop.findViewById(R.id.share_btn).performClick();
        assertTrue("nothing was shared", LocalServer.idleUntil(() -> server.body("/app/deviceshare/share") != null));
        assertEquals("SN-FREE", Uri.parse("?" + server.body("/app/deviceshare/share")).getQueryParameter("sn"));
    }

    /** Signs ann in and opens the screen by its route on two devices, one shared twice and one free; the share itself is answered. */
    private AddDeviceShareActivity openWithTwoDevices() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-s");
        LoginBean.AccountInfoDTO info = new LoginBean.AccountInfoDTO();
        info.setAccount("ann@example.com");
        login.setAccountInfo(info);
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/deviceshare/canShareDevice", "[{\"name\":\"Plug\",\"deviceSn\":\"SN-FULL\",\"model\":\"BS-SK001\",\"count\":2},"
                + "{\"name\":\"Lamp\",\"deviceSn\":\"SN-FREE\",\"model\":\"BS-LP002\",\"count\":1}]");
        server.ok("/app/deviceshare/share", "null");
        Postcard card = ARouter.getInstance().build("/my/view/activity/deviceshare/AddDeviceShareActivity");
        LogisticsCenter.completion(card);
        AddDeviceShareActivity screen = Robolectric.buildActivity(AddDeviceShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        RecyclerView list = screen.findViewById(R.id.device_share_view);
        assertTrue(LocalServer.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        return screen;
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
