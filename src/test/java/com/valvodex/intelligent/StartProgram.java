package com.valvodex.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the program under Robolectric as a launcher would: the manifest's Application, then its
 * launcher activity, then each activity that the running screen starts. Prints the texts that each
 * screen shows and writes a screenshot of each to target/screens/.
 * The stand-ins of the cloud and the devices (stubs/cloud, stubs/devices) start first, and the
 * program runs against them.
 * Run: mvn test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartProgram {

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud.CloudServer.start();
        devices.recorder.CarRecorder.start();
        cloud.MqttBroker.start();
        devices.mqtt.PowerStrip.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        devices.classic.InspireXp1.start();
        System.out.println("Application: " + app.getClass().getName());
        // The Bluetooth LE earphone stands on the sandbox's Bluetooth, so it starts with the program
        devices.ble.BleEarphone.start();
        devices.ble.SmartMouse.start(devices.ble.SmartMouse.PRO);
        devices.ble.SmartMouse.start(devices.ble.SmartMouse.MOUSE);
        devices.ble.Stylus.start();
        devices.ble.BleEarphone.start("Valvodex Bass BH1", "B4:10:B4:00:00:01");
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
