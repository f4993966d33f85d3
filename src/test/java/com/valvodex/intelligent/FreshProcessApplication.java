package com.valvodex.intelligent;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.api.NetWorkApi;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.module_common.db.AppDatabase;
import com.base.module_common.db.RecordRepository;
import com.calverex.smart.api.service.MicroServiceManager;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.ble.manager.BletoothManager;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassicBluetoothManager;
import com.valvodex.classicbluetoothsdk.queue.PriorityQueueManager;
import com.valvodex.intelligent.app.MyApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupSDK;

/**
 * The program's application as each test's own process: on a device a process starts with empty
 * statics, while Robolectric keeps them across the tests of a run. The base context kept by the
 * first application and the router started with it are let go, so this one starts them again.
 * What the last test's process knew of devices starts empty again, as in a new process: the bound
 * devices and the current one (DeviceInfoModule, PublicDeviceInfoModule, whose lists only a home
 * payload replaces), whether a home held a type-1 device, the BLE and classic Bluetooth layers with the
 * BLE config the cloud handed down and the classic devices' write queues, the
 * last clicks the double-click guard saw, and the event bus with the screens and services subscribed
 * to it (the service registry starts empty).
 * No crash reporter that the last test's process installed handles this one's uncaught exceptions
 * (one ends the whole run, as it ends its process).
 * The audio player starts with no playlist or listeners, and the recordings' database is this
 * process's own (its repository opens it on first use, once the application is there).
 * When the run sets the property cloud.url (the cloud stand-in in stubs/cloud sets it when it
 * starts), the app's domains point at it before the application starts: global, mall, iot, auth
 * and AI record. The hosts written in NetWorkApi stay in the code.
 * As the platform does and Robolectric does not, the manifest's content providers start before the
 * application (the popup library learns the application and its activities from one).
 */
public class FreshProcessApplication extends MyApplication {
    /** NetWorkApi's hosts of the global (by region), mall, iot, auth and AI record domains. */
    private static final String[] DOMAINS = {"bdsApiCnUrl", "bdsApiUsUrl", "bdsApiEuUrl", "wapCnUrl", "iotApiCnUrl", "iotApiComUrl", "authUsUrl", "appaiUrl"};
    /** The hosts the code gives, kept so that a test after one that ran against the cloud runs against them again. */
    private static final Map<String, String> CODED_HOSTS = new HashMap<>();
    /** The run's own handler of uncaught exceptions, before any test started a crash reporter. */
    private static final Thread.UncaughtExceptionHandler RUN_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void attachBaseContext(Context base) {
        try {
            clear(BaseApplication.class, "appContext", null);
            clear(ARouter.class, "hasInit", false);
            clear(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            clear(BasePopupSDK.class, "mApplicationContext", null);
            clear(BletoothManager.class, "instance", null); // a scan left running keeps the last adapter's scanner, which the next scan reuses
            clear(Ble.class, "instance", null);
            clear(BleToolManager.class, "instance", null); // with the BLE config the last test's cloud or server handed down
            clear(DeviceInfoModule.class, "instance", new DeviceInfoModule());
            clear(PublicDeviceInfoModule.class, "instance", new PublicDeviceInfoModule());
            clear(HomeFragment.class, "hasType1Device", false);
            clear(ClassicBluetoothManager.class, "instance", null);
            clear(PriorityQueueManager.class, "instance", new PriorityQueueManager()); // a write queue whose worker took a command after the last manager was let go stays busy: the device's later commands never go out
            clear(EventBus.class, "defaultInstance", null); // no screen of the last test's process takes this one's events
            Field services = MicroServiceManager.class.getDeclaredField("services");
            services.setAccessible(true);
            ((Map<?, ?>) services.get(MicroServiceManager.getInstance())).clear(); // nor a service of its, such as the login events' one on its bus
            DoubleClickUtils.lastShortClickTime = DoubleClickUtils.lastLongClickTime = DoubleClickUtils.lastFastClickTime = 0L; // no click yet, on a clock that starts again
            clear(FxPlayerManager.class, "instance", null); // the app's one player, with the listeners of the audio services that used it
            LogisticsCenter.suspend();
            Thread.setDefaultUncaughtExceptionHandler(RUN_HANDLER);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String cloud = System.getProperty("cloud.url");
        try {
            for (String name : DOMAINS) {
                Field field = NetWorkApi.class.getField(name);
                CODED_HOSTS.putIfAbsent(name, (String) field.get(null));
                field.set(null, cloud != null ? cloud : CODED_HOSTS.get(name));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            clear(AppDatabase.class, "INSTANCE", null);
            clear(RecordRepository.class, "dao", AppDatabase.Companion.getInstance(this).recordDao());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
