package com.ralbenia.intelligent.view.viewmodel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;

import com.base.baseus.model.UserLoginData;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.valvodex.router.impl.ControlImpl;
import com.ralbenia.intelligent.view.activity.receptacles.ReceptaclesMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.MqttReceiptDto;
import com.valvodex.model.home.HomeAllBean;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import cloud.CloudServer;
import cloud.MqttBroker;
import devices.mqtt.PowerStrip;

/** The power strip's screen over MQTT: the app's link, set up from the cloud's settings, carries the screen's commands to the strip on the broker and its status frames back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceptaclesMqttLinkTest {

    private static PowerStrip strip;

    @BeforeClass
    public static void startStandIns() throws Exception {
        CloudServer.start();
        MqttBroker.start();
        strip = PowerStrip.start();
    }

    /** The tests after this one run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        System.clearProperty("cloud.url");
    }

    /** The screen shows the load the strip reports; switched off from the screen, the strip reports off and no load. */
    @Test
    public void screenSwitchesTheStripOffAndShowsItsReports() throws Exception {
        CloudServer.start().sessions.put("tok-link", "link@example.com");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-link");
        UserLoginData.saveLoginBean(login);

        // as the home page does: the cloud's MQTT settings, the connection, the account's Wi-Fi devices
        MqttManagerViewModel link = new MqttManagerViewModel(new SavedStateHandle());
        MqttReceiptDto[] receipt = new MqttReceiptDto[1];
        new ControlImpl().getAppConfig().subscribe(settings -> receipt[0] = (MqttReceiptDto) settings);
        assertTrue("no MQTT settings from the cloud", LocalServer.idleUntil(() -> receipt[0] != null));
        link.initMqtt(receipt[0], null);
        assertTrue("the app did not connect to the broker", LocalServer.idleUntil(() -> MqttManager.Companion.getInstance().isConnected()));
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel(PowerStrip.MODEL);
        device.setName("Desk strip");
        device.setSn(strip.sn);
        device.setSerial(strip.serial);
        link.saveDeviceMap(link.buildDeviceMaps(List.of(device)).getSecond());
        DeviceInfoModule.getInstance().currentDevice = device;

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceptaclesMainActivity.class)
                .putExtra("p_is_online", true).putExtra("p_is_boot", true);
        ReceptaclesMainActivity screen = Robolectric.buildActivity(ReceptaclesMainActivity.class, open).setup().get();
        ReceptaclesViewModel shown = new ViewModelProvider(screen).get(ReceptaclesViewModel.class);
        assertTrue("the strip's load never showed", LocalServer.idleUntil(() -> shown.getPowerDto().getData() == 36.5));

        shown.sendPowerSwitch(false);
        assertTrue("the strip did not report off", LocalServer.idleUntil(() -> shown.getPowerStatus().getData() == 0));
        shown.sendRequestCountDown(); // asks function 3, the load
        assertTrue("the strip still reports a load", LocalServer.idleUntil(() -> shown.getPowerDto().getData() == 0.0));
    }

    @After
    public void close() {
        MqttManager.Companion.getInstance().release(true);
        DeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
    }
}
