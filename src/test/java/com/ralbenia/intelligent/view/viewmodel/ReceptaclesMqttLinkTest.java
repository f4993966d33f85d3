package com.ralbenia.intelligent.view.viewmodel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;

import com.base.baseus.model.UserLoginData;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.valvodex.router.impl.ControlImpl;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.receptacles.ReceptaclesMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.MqttReceiptDto;
import com.valvodex.model.home.HomeAllBean;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    private ActivityController<ReceptaclesMainActivity> opened;

    /** The screen shows the load the strip reports; switched off from the screen, the strip reports off and, at the screen's next minute, no load; "today" is the energy the strip reported using since the day began. */
    @Test
    public void screenSwitchesTheStripOffAndShowsItsReports() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        CloudServer.start().sessions.put("tok-link", "link@example.com");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-link");
        UserLoginData.saveLoginBean(login);

        // as the home page does: the cloud's MQTT settings, the connection, the account's Wi-Fi devices
        MqttManagerViewModel link = new MqttManagerViewModel(new SavedStateHandle());
        MqttReceiptDto[] receipt = new MqttReceiptDto[1];
        new ControlImpl().getMqttReceipt().subscribe(settings -> receipt[0] = (MqttReceiptDto) settings);
        assertTrue("no MQTT settings from the cloud", LocalServer.idleUntil(() -> receipt[0] != null));
        link.initMqtt(receipt[0], null);
        assertTrue("the app did not connect to the broker", LocalServer.idleUntil(() -> MqttManager.Companion.getInstance().isConnected()));
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel(PowerStrip.MODEL);
        device.setName("Desk strip");
        device.setSn("A4:C1:38:5A:0F:01"); // bound to this account (the set-up test binds the strip's own address to its account)
        device.setSerial(strip.serial);
        link.saveDeviceMap(link.buildDeviceMaps(List.of(device)).getSecond());
        DeviceInfoModule.getInstance().currentDevice = device;
        boolean[] bound = new boolean[1];
        new ControlImpl().bindDeviceWithSerial(PowerStrip.MODEL, "Desk strip", device.getSn(), "1.0.05", strip.serial).subscribe(ok -> bound[0] = true, error -> bound[0] = true);
        assertTrue(LocalServer.idleUntil(() -> bound[0]));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceptaclesMainActivity.class)
                .putExtra("p_is_online", true).putExtra("p_is_boot", true);
        opened = Robolectric.buildActivity(ReceptaclesMainActivity.class, open).setup();
        ReceptaclesMainActivity screen = opened.get();
        ReceptaclesViewModel shown = new ViewModelProvider(screen).get(ReceptaclesViewModel.class);
        assertTrue("the strip's load never showed", LocalServer.idleUntil(() -> shown.getPowerDto().getData() == 36.5));

        long dayBegan = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), before = System.currentTimeMillis();
        shown.sendPowerSwitch(false);
        assertTrue("the strip did not report off", LocalServer.idleUntil(() -> shown.getPowerStatus().getData() == 0));
        long after = System.currentTimeMillis();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        assertTrue("the strip still reports a load", LocalServer.idleUntil(() -> shown.getPowerDto().getData() == 0.0));

        // 36.5 W from the day's start until it was switched off, in hundredths of a kWh as the strip counts
        double least = Math.round(36.5 * (before - dayBegan) / 36e6) / 100.0, most = Math.round(36.5 * (after - dayBegan) / 36e6) / 100.0;
        TextView today = screen.findViewById(R.id.tv_electricity);
        opened.pause().resume(); // the page shows again and asks for today's use
        assertTrue("today's use is not what the strip used", LocalServer.idleUntil(() -> {
            double used = today.length() == 0 ? -1 : Double.parseDouble(today.getText().toString());
            return used >= least && used <= most;
        }));
    }

    @After
    public void close() {
        if (opened != null) opened.pause().stop().destroy(); // its requests end with it, not in the next test's process
        RxJavaPlugins.reset();
        MqttManager.Companion.getInstance().release(true);
        DeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
    }
}
