/*
 * Plays a returning user's cold start: it stores an accepted privacy policy and a visitor login,
 * checks that the launcher intent resolves to the splash, and runs the main looper until the
 * splash starts another screen. It then starts MainActivity from that intent and checks which
 * fragment the tab bar has selected.
 */
package com.valvodex.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.SplashNewActivity;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.ralbenia.intelligent.view.HomeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    /** A returning visitor who accepted the privacy policy goes from the launcher's splash on to the main screen, which opens on its home tab. */
    @Test
    public void launcherLeadsSignedInUserToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cast to MyApplication below depends on this.
        assertTrue(app instanceof MyApplication);

        // NewUserStartTest shows the splash's accept button storing this same key, so setting it
        // here skips the privacy prompt.
        MMKVUtils.putBoolean("privacy_user_switch", true);
        // The login modes are registered before one is switched to. The saved LoginBean is a
        // default, empty one.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.visitorMode);
        UserLoginData.saveLoginBean(new LoginBean());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to the splash, so the splash built below is
        // the one a real start would show.
        assertEquals(SplashNewActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class, launch).setup().get();

        Intent next = null;
        // Up to 50 rounds, each advancing the looper clock by 100 ms and sleeping 100 ms of real
        // time so that work on other threads can post back. It stops at the first started screen.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The SDKs a returning user's start brings up (the flag was set after this process began).
        ((MyApplication) app).initThirdPartySdks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work the new screen posted while starting, before its tab bar is read.
        shadowOf(Looper.getMainLooper()).idle();
        NavigateTabBar tabs = main.findViewById(R.id.home_navigate);
        assertTrue(tabs.getCurrSelectFragment() instanceof HomeFragment);
    }
}
