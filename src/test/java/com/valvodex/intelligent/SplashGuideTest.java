/*
 * Checks the splash screen when stored flags mark the privacy switch on, a later install and an
 * unshown guide, and one guide image sits in the cache folder. The test seeds MMKV, writes the
 * image, starts the splash as the launcher would, and waits for the pager's page. It then
 * recreates the activity and expects it to start the splash again.
 */
package com.valvodex.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.base.baseus.utils.Utils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.valvodex.utils.FileUtils;
import com.valvodex.intelligent.view.SplashNewActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * PAUSED looper mode runs posted work only when the test idles the main looper, so each step that
 * depends on posted work waits for it explicitly.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashGuideTest {

    /** A later start with guide images cached shows the guide; turning the phone on it re-creates the splash, whose guest restarts at the splash. */
    @Test
    public void turnedGuideRestartsForAGuest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every stored key is removed first, so values left by other tests in the same process
        // cannot steer which screen the splash picks.
        for (String key : MMKVUtils.allKeys()) MMKVUtils.remove(key);
        MMKVUtils.putBoolean("privacy_user_switch", true);
        MMKVUtils.putBoolean("app_file_is_first_install", false);
        MMKVUtils.putBoolean(Utils.getGuideShownKey(app), false);
        // as the home page stores the guide's colours with its images
        MMKVUtils.putString("indicator_page_save_flag", "{selected_color=fd6906}");
        // One cached image, 0.png, is expected to yield the single guide page that the adapter
        // count check below relies on.
        File dir = new File(FileUtils.getAppCacheDir(app), "/com.valvodex.intelligent/");
        dir.mkdirs();
        Files.write(new File(dir, "0.png").toPath(), new byte[] {1});
        ActivityController<SplashNewActivity> splash = Robolectric.buildActivity(SplashNewActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).setup();
        ViewPager pages = splash.get().findViewById(R.id.indicator_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        // The adapter reports its count at once, but page views are only attached once the paused
        // main looper runs, hence the wait before counting children.
        LocalServer.idleUntil(() -> pages.getChildCount() > 0);
        assertEquals(1, pages.getChildCount());

        // Recreating destroys and rebuilds the activity as turning the phone does, and the rebuilt
        // splash must start an activity on its own.
        splash.recreate();
        Intent next = LocalServer.nextStarted();
        assertNotNull("the turned splash opened no screen", next);
        assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
    }
}
