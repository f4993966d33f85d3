/*
 * Tests the AI recorder's main screen under Robolectric with a paused main looper, against a cloud
 * server started for the class. One test uploads a file through the app's own request path, token
 * first and then callback, and expects the file tab to list it by its creation time. Another test
 * applies default-built window insets and checks the summary bar's bottom margin. A third opens
 * the recording screen and checks its mic permission pop-up. The last navigates by route. close()
 * destroys any screen and clears the saved login, so each test starts logged out.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow;
import com.base.valvodex.router.impl.ControlImpl;
import com.ralbenia.intelligent.R;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.ai.record.GetStsUploadTokenRequest;
import com.valvodex.model.control.ai.record.GetStsUploadTokenResponse;
import com.valvodex.model.control.ai.record.UploadCallbackRequest;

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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cloud.CloudServer;

/** The AI recorder, reached by its route in the device group (control_center). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiRecordMainActivityTest {

    /**
     * Built by the tests that need the screen; routeStartsTheRecorder leaves it null, which
     * close() allows.
     */
    private ActivityController<AiRecordMainActivity> controller;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once per class; the upload test calls start() again and uses the result's
        // sessions map.
        CloudServer.start();
    }

    /** The tests after this one run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        System.clearProperty("cloud.url");
    }

    /** A file that the account uploaded (token, then the upload's callback) is listed on the recorder's file tab. */
    @Test
    public void fileTabListsAnUploadedFile() throws Exception {
        // Maps the session token tok-files to an account and saves a login with that token, so the
        // app's requests run as that account.
        CloudServer.start().sessions.put("tok-files", "files@example.com");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-files");
        UserLoginData.saveLoginBean(login);
        // The creation time in milliseconds; the file tab is expected to show it formatted as
        // yyyy/MM/dd HH:mm:ss.
        long created = 1_700_000_000_000L;
        // A one-slot array lets the subscriber lambda hand back its answer, and the wait polls
        // that slot.
        GetStsUploadTokenResponse[] token = new GetStsUploadTokenResponse[1];
        new ControlImpl().requestUploadToken(new GetStsUploadTokenRequest("AUDIO", "audio/mpeg", 4096L, 65L, "Meeting.mp3", created, "k1"))
                .subscribe(answer -> token[0] = (GetStsUploadTokenResponse) answer);
        assertTrue("no upload token", LocalServer.idleUntil(() -> token[0] != null));
        Object[] done = new Object[1];
        // The file id from the token answer ties this callback to the same upload.
        new ControlImpl().uploadFileCallback(new UploadCallbackRequest(token[0].getFileId(), "conv-1", "offline")).subscribe(answer -> done[0] = answer);
        assertTrue("the upload was not confirmed", LocalServer.idleUntil(() -> done[0] != null));

        controller = Robolectric.buildActivity(AiRecordMainActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.navigate_ai_record)).getChildAt(0).performClick();
        // The click on the first child of the bottom bar above opens the tab that holds this list.
        RecyclerView files = controller.get().findViewById(R.id.rv_file_list);
        // Formatted with the JVM's default time zone and locale.
        String shown = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(created);
        // Each poll lays the list out again, because it fills after a network load; only the first
        // tv_file_name found is compared.
        assertTrue("the uploaded file was not listed", LocalServer.idleUntil(() -> {
            LocalServer.layOut(files);
            TextView name = files.findViewById(R.id.tv_file_name);
            return name != null && shown.contentEquals(name.getText());
        }));
    }

    /** Window insets reaching the recorder's screen (the keyboard closed) keep its summary bar 15dp above the tab bar. */
    @Test
    public void insetsPlaceTheSummaryBar() {
        controller = Robolectric.buildActivity(AiRecordMainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Default-built insets have all values at zero; they go to the screen's root view, where
        // its inset handling sets the summary bar's margin.
        ViewCompat.dispatchApplyWindowInsets(content.getChildAt(0), new WindowInsetsCompat.Builder().build());
        ViewGroup.MarginLayoutParams summary = (ViewGroup.MarginLayoutParams) controller.get().findViewById(R.id.layout_summary).getLayoutParams();
        // 15dp in pixels, rounded: at density 1.0 that is 15, and at 2.625 it is round(39.375) =
        // 39.
        assertEquals(Math.round(15 * controller.get().getResources().getDisplayMetrics().density), summary.bottomMargin);
        // Applying the insets must not close the screen.
        assertFalse(controller.get().isFinishing());
    }

    /** The record card opens the recording screen, which shows no exception notice; with no mic permission it asks for it in a pop-up that shows its own words only (no other pop-up's), and its access button asks for the mic. */
    @Test
    public void micPopupShowsOnlyItsOwnWords() throws Exception {
        controller = Robolectric.buildActivity(AiRecordMainActivity.class).setup();
        // The record card's click starts the recording screen, whose intent is built into that
        // screen next.
        controller.get().findViewById(R.id.card_record).performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the record card opened nothing", opened);
        AiRecordRecordingActivity screen = Robolectric.buildActivity(AiRecordRecordingActivity.class, opened).setup().get();
        assertFalse("the recording screen showed an exception notice", screen.findViewById(R.id.tv_exception_notice).isShown());
        // The pop-up is looked for under the recording screen's decor view.
        View decor = screen.getWindow().getDecorView();
        // Waits for the pop-up to attach, since it shows after the screen has started.
        assertTrue("no mic pop-up", LocalServer.idleUntil(() -> decor.findViewById(R.id.confirm_button) != null));
        View pop = decor.findViewById(R.id.confirm_button);
        while (!(pop instanceof ValvoDexNewUIPopWindow)) pop = (View) pop.getParent();
        Set<String> shown = new HashSet<>();
        texts(pop, shown);
        // Set equality: a missing text, or any extra shown text such as another pop-up's words,
        // fails the check.
        assertEquals(new HashSet<>(Arrays.asList(screen.getString(R.string.str_base_want_mic), screen.getString(R.string.str_grant_device_mic_permission),
                screen.getString(R.string.str_not_access), screen.getString(R.string.str_access))), shown);
        decor.findViewById(R.id.confirm_button).performClick();
        // Waits for a permission request whose list includes RECORD_AUDIO.
        assertTrue("access asked for no mic", LocalServer.idleUntil(() -> shadowOf(screen).getLastRequestedPermission() != null
                && Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO)));
    }

    /**
     * Collects the text of each shown TextView in the subtree, depth first; repeated texts
     * collapse into one entry.
     */
    private static void texts(View view, Set<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        UserLoginData.clearLoginData();
    }

    /** The route that the earphone screen and the service centre page take starts the recorder's screen. */
    @Test
    public void routeStartsTheRecorder() throws InterruptedException {
        // navigation() with no context uses ARouter's own, so the started intent is read from the
        // application below.
        ARouter.getInstance().build("/control_center/activities/airecord/AiRecordMainActivity").navigation();
        // ARouter runs its interceptors on its own thread, then posts the start to the main thread
        Intent opened = null;
        // Polls up to 300 times with 10 ms real sleeps, about three seconds, because the router's
        // thread runs in real time; idle() then runs the start it posted.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the route opened nothing", opened);
        assertEquals(AiRecordMainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
