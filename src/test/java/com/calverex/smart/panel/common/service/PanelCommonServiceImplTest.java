/*
 * Checks that the panel service builds the requested add-ons for a mini-app panel. Given pull-down
 * agents in the arguments, the AI agent add-on must show their tip text inside the panel's
 * container. The environment carries the token app1dev1, and its default slot maps to a
 * FrameLayout with a generated id. Both the agent and agent-bar add-on types are requested. After
 * the looper drains, the tip view must be visible with the pull-down title. findAddOn with the
 * same token must return the agent add-on implementation, and that add-on must be in the returned
 * list.
 */
package com.calverex.smart.panel.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.ai.assistant.data.PanelAgentDetail;
import com.calverex.smart.ai.assistant.data.PanelAgentInfo;
import com.calverex.smart.ai.assistant.data.PullDownAgents;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.panel.common.ai.AIAgentAddOnImpl;
import com.calverex.smart.panel.common.api.PanelCommonService;
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn;
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn;
import com.calverex.smart.panel.common.api.addon.AddOnEnv;
import com.calverex.smart.panel.common.api.addon.PanelAddOn;
import com.calverex.smart.panel.commons.R;
import com.valvodex.intelligent.app.MyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The panel add-ons a mini-app panel asks the panel service for, as its screen does when it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PanelCommonServiceImplTest {

    /** A device panel opened with pull-down AI agents shows their tip in its plug-in container, and the agent add-on is found again by the panel's token. */
    @Test
    public void panelWithAgentsShowsTheAgentTip() {
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // A generated id lets the environment's slot map refer to this container by id, since the
        // map holds ids, not views.
        container.setId(View.generateViewId());
        host.setContentView(container);
        PanelCommonService service = MicroServiceManager.getInstance()
                .findServiceByInterface(PanelCommonService.class.getName());

        Bundle args = new Bundle();
        args.putString("deviceId", "dev1");
        args.putString("productId", "pid1");
        // One agent goes into the pull-down list, and the tip must show that list's title, "Pull
        // down to ask".
        PanelAgentDetail agent = new PanelAgentDetail("mp1", null, null, "Helper", null, null);
        args.putSerializable("agent_info",
                new PanelAgentInfo(null, new PullDownAgents("Pull down to ask", Collections.singletonList(agent))));
        // The first value, app1dev1, is the token later passed to findAddOn. The default slot
        // holds the container's id.
        AddOnEnv env = new AddOnEnv.MiniApp("app1dev1", true,
                Collections.singletonMap("default", container.getId()), "app1", "dev1");
        // The set names the add-on types to create, and the returned list holds the instances that
        // were built.
        Set<Class<? extends PanelAddOn>> types = new HashSet<>(Arrays.asList(AIAgentAddOn.class, AIAgentBarAddOn.class));
        List<PanelAddOn> addOns = service.initPanelAddons(host, env, args, types);
        // Under the paused looper, work the add-ons post only runs here, before the tip view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView tip = host.findViewById(R.id.tvAIAgentTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Pull down to ask", tip.getText().toString());
        AIAgentAddOn found = service.findAddOn("app1dev1", AIAgentAddOn.class);
        // assertSame on the class pins the concrete implementation, and contains shows the lookup
        // returns an element equal to one in the built list.
        assertSame(AIAgentAddOnImpl.class, found.getClass());
        assertTrue(addOns.contains(found));
    }
}
