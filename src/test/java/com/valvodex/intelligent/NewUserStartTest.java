/*
 * Plays a first start on a clean store: it removes every MMKV key and the login data, starts the
 * splash, finds the accept button by its text and clicks it. It then checks that the privacy flag
 * was stored, that the next started screen is LoginStepOneActivity, and that this screen does not
 * finish itself once started.
 */
package com.valvodex.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.view.SplashNewActivity;
import com.valvodex.my.view.activity.LoginStepOneActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewUserStartTest {

    /** A new user's first start: the splash asks for the privacy policy, and accepting it leads to the first login step through its route. */
    @Test
    public void newUserAcceptsPrivacyAndReachesLoginStepOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new user: nothing that an earlier test of this run stored
        for (String key : MMKVUtils.allKeys()) MMKVUtils.remove(key);
        UserLoginData.clearLoginData();
        assertFalse(UserLoginData.isLoggedIn());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class, launch).setup().get();
        // Runs whatever the splash posted while starting, so the prompt is in the view tree before
        // it is searched.
        shadowOf(Looper.getMainLooper()).idle();

        // The search starts at the decor view and matches the button by the text of the
        // accept_share string.
        View accept = viewWithText(splash.getWindow().getDecorView(), app.getString(R.string.accept_share));
        assertNotNull("the splash asked for no privacy policy", accept);
        accept.performClick();
        // The same key AppStartTest sets to skip the prompt.
        assertTrue(MMKVUtils.getBoolean("privacy_user_switch", false));

        // The route may start the screen from the application or from the splash, so both shadows
        // are checked.
        Intent next = nextStarted(app, splash);
        assertNotNull("the splash opened no screen", next);
        assertEquals(LoginStepOneActivity.class.getName(), next.getComponent().getClassName());

        LoginStepOneActivity login = Robolectric.buildActivity(LoginStepOneActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A screen that closed itself during setup would be finishing already.
        assertFalse(login.isFinishing());
    }

    private static Intent nextStarted(Application app, Activity activity) throws InterruptedException {
        Intent next = null;
        // Up to 50 rounds of 100 ms of looper clock plus 100 ms of real sleep, checking the
        // application's starts before the splash's.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static View viewWithText(View view, String text) {
        // A view that is not visible is skipped together with all its children, so hidden text
        // with the same wording never matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so styled text still matches the plain string.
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
}
