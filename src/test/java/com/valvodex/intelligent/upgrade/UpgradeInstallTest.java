/*
 * Calls UpgradeManager.installApk on a file in the cache folder and checks that the started intent
 * carries a content URI under the app's file-provider authority, not a file path.
 */
package com.valvodex.intelligent.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A downloaded update goes to the package installer through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest {

    @Test
    public void installOpensTheInstallerWithAProviderUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update.apk");
        // The file is created empty so the path exists; the test checks only the intent's URI, not
        // what the file holds.
        apk.createNewFile();
        new UpgradeManager(app).installApk(apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no installer was opened", install);
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.valvodex.intelligent.fileprovider", install.getData().getAuthority());
    }
}
