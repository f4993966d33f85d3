package com.valvodex.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Starts the program under Robolectric as a launcher would: the manifest's Application, then its
 * launcher activity, then each activity that the running screen starts. Prints the texts that each
 * screen shows and writes a screenshot of each to target/screens/.
 * The stand-ins of the cloud and the devices (stubs/cloud, stubs/devices) start first, and the
 * program runs against them. The phone's platform gives its position and that position's address
 * (locatePhone, PhoneGeocoder), as a phone's location service and geocoder do.
 * Each classic-Bluetooth device gets its own RFCOMM socket (ClassicPeripheral.OwnSockets), as on a phone.
 * Run: mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartProgram.PhoneGeocoder.class, cloud.ShadowCommandFactory.class, devices.classic.ClassicPeripheral.OwnSockets.class})
public class StartProgram {

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud.CloudServer.start();
        devices.recorder.CarRecorder.start();
        cloud.MqttBroker.start();
        devices.mqtt.PowerStrip.start();
        cloud.DeviceCloud.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        devices.classic.InspireXp1.start();
        devices.classic.SleepSk1.start();
        System.out.println("Application: " + app.getClass().getName());
        // The Bluetooth LE earphone stands on the sandbox's Bluetooth, so it starts with the program
        devices.ble.BleEarphone.start();
        devices.ble.ByteFrameAppliance.purifier();
        devices.ble.ByteFrameAppliance.petWater();
        devices.ble.GanCharger.start();
        devices.ble.EnerGeekCharger.start();
        // The power strip is new: in its set-up mode it waits off the broker for the app to find it over Bluetooth
        devices.mqtt.PowerStrip.startSetUp();
        devices.ble.Fridge.start();
        devices.ble.ChargingGun.start();
        devices.ble.MobilePower.start();
        // The scent machines stand there too: the scent, the double scent and the cup scent
        devices.ble.Scent.start(devices.ble.Scent.SCENT, "1C:82:26:00:00:01");
        devices.ble.Scent.start(devices.ble.Scent.DOUBLE, "1C:82:26:00:00:02");
        devices.ble.Scent.start(devices.ble.Scent.CUP, "1C:C0:07:00:00:03");
        devices.ble.AntiLostTag.start();
        locatePhone();
        devices.ble.WaterGun.start();
        devices.ble.ChargingStation.start();
        devices.ble.ChargingNebula.start();
        devices.ble.SmartMouse.start(devices.ble.SmartMouse.PRO);
        devices.ble.SmartMouse.start(devices.ble.SmartMouse.MOUSE);
        devices.ble.Stylus.start();
        devices.ble.BleEarphone.start("Valvodex Bass BH1", "B4:10:B4:00:00:01");
        devices.ble.BleEarphone.start("Valvodex Bowie M4s", "4D:40:4D:00:00:01");
        devices.ble.BleEarphone.start("AirNora 3", "A3:00:A3:00:00:01");
        // A guided earphone, held in pairing mode as its pairing guide asks
        devices.ble.BleEarphone.start("Valvodex Bass BF1 Lite", "BF:11:BF:00:00:01").pairingMode();
        // The X3 floor washer is new: in its set-up mode it waits off the device cloud for the app to find it over Bluetooth
        devices.ble.WashingMachine.startSetUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> seen = new ArrayList<>();
        for (int step = 0; step < 8 && intent != null; step++) {
            Class<? extends Activity> type = activityClass(app, intent);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (RuntimeException e) {
                System.out.println("== " + type.getName() + " could not open: " + e);
                break;
            }
            Intent next = nextStarted(app, activity);
            show(activity, seen.size());
            seen.add(type.getSimpleName());
            View accept = next == null ? viewWithText(activity.getWindow().getDecorView(), app.getString(R.string.accept_share)) : null;
            if (accept != null) {
                // The first start asks for the privacy policy: the user accepts it, as a person would.
                System.out.println("   (taps \"" + app.getString(R.string.accept_share) + "\")");
                accept.performClick();
                next = nextStarted(app, activity);
            }
            intent = next;
        }
        System.out.println("Screens: " + String.join(" -> ", seen));
    }

    /** Where the phone is: -Dphone.latitude and -Dphone.longitude, its address -Dphone.city and -Dphone.street. */
    public static double homeLatitude() {
        return Double.parseDouble(System.getProperty("phone.latitude", "22.5431"));
    }

    public static double homeLongitude() {
        return Double.parseDouble(System.getProperty("phone.longitude", "114.0579"));
    }

    private static volatile double latitude, longitude;

    /** Switches the phone's location on: its GPS gives a fix of where the phone is each second, from the position given. */
    public static void locatePhone() {
        movePhone(homeLatitude(), homeLongitude());
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(latitude);
                fix.setLongitude(longitude);
                fix.setAccuracy(10);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
                main.postDelayed(this, 1000);
            }
        });
    }

    /** The person carries the phone elsewhere: the next fixes are there. */
    public static void movePhone(double latitude, double longitude) {
        StartProgram.latitude = latitude;
        StartProgram.longitude = longitude;
    }

    /** The phone's geocoder: the given address for the given position, the city alone elsewhere within 30 km of it, nothing farther. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            float[] metres = new float[1];
            Location.distanceBetween(latitude, longitude, homeLatitude(), homeLongitude(), metres);
            if (metres[0] > 30_000 || maxResults < 1) return new ArrayList<>();
            String city = System.getProperty("phone.city", "Shenzhen");
            String street = System.getProperty("phone.street", "Shennan Avenue");
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(city);
            address.setAddressLine(0, metres[0] <= 200 ? street + ", " + city : city);
            if (metres[0] <= 200) address.setThoroughfare(street);
            return Collections.singletonList(address);
        }
    }

    /** Lets the main looper run for up to about six seconds, until the app or the screen starts another activity. */
    private static Intent nextStarted(Application app, Activity activity) throws InterruptedException {
        Intent next = null;
        for (int t = 0; t < 30 && next == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Application app, Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() != null) {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }

    private static void show(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) System.out.println("   " + text);
        int w = 1080, h = 2340;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
