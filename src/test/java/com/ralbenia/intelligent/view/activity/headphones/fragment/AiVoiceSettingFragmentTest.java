/*
 * Tests the voice setting fragment's pull-down when the server fails: it attaches the fragment to
 * a bare FragmentActivity, waits for its first voice list request, then triggers a refresh and
 * waits for a second request and for the refresh state to return to None.
 */
package com.ralbenia.intelligent.view.activity.headphones.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralbenia.intelligent.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.valvodex.intelligent.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A voice title's page of the voice setting popup. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiVoiceSettingFragmentTest {

    /**
     * Set up in the test and closed in close(), so a failing assert still releases it.
     */
    private LocalServer server;

    /** With the server failing the voice list, a pull-down ends instead of spinning on. */
    @Test
    public void aFailedRefreshEnds() throws Exception {
        server = new LocalServer();
        // Stored straight into replies with a status 500 body rather than through ok(), so the
        // fragment gets an error reply for every voice list request.
        server.replies.put("/app/agent/getAgentVoice", "{\"status\":500,\"message\":\"busy\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AiVoiceSettingFragment page = new AiVoiceSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("voice_title_id", 1);
        arguments.putInt("voice_id", -1);
        page.setArguments(arguments);
        // commitNow() attaches the fragment at once, so its view exists before the waits below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The fragment asks for its first page on its own; a count of exactly 1 confirms nothing
        // else was requested yet.
        assertTrue("the first page was not asked for", LocalServer.idleUntil(() -> server.all.size() == 1));

        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.srl_root);
        // autoRefresh() returns true only if the refresh actually started.
        assertTrue("the pull-down did not start", refresh.autoRefresh());
        // Two requests means the pull-down reached the server; None means the layout stopped
        // spinning despite the 500 reply.
        assertTrue("the failed pull-down did not end", LocalServer.idleUntil(() -> server.all.size() == 2
                && refresh.getState() == RefreshState.None));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
