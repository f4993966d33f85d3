/*
 * Checks that tapping the changelog cell launches the mini app identified by
 * ChangelogCell.UNIQUE_CODE. The test starts the app's third-party SDKs and polls until the
 * mini-app container reports it is initialized. It then registers a lifecycle listener, built as a
 * dynamic proxy, that records the uniqueCode of any Bundle passed as a call's second argument.
 * Finally it binds the cell to a clickable text holder, clicks the row and advances the paused
 * main looper so the launch reaches the listener.
 */
package com.calverex.smart.personal.about.cell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder;
import com.valvodex.intelligent.app.MyApplication;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager;
import com.zenlanex.smart.gzlminiapp.miniapp.GZLMiniAppInitial;
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppLifeCycleListenerService.MiniAppLifeCycleListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The about screen's changelog row opens the changelog mini app through the "miniApp" route. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChangelogCellTest {

    @Test
    public void tapOpensTheChangelogMiniApp() throws InterruptedException {
        // the app starts the mini-app container once the user has accepted the privacy policy,
        // and it has set itself up in the background long before a user reaches the about screen
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        // Polls every 20 ms for at most 500 rounds, about ten seconds. If setup never finishes,
        // the loop just ends and the final assertion fails.
        for (int i = 0; i < 500 && !new GZLMiniAppInitial().hasBeenInitialized(); i++) Thread.sleep(20);
        List<String> opened = new ArrayList<>();
        MiniAppLifeCycleListenerManager.Companion.getInstance().addListener((MiniAppLifeCycleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MiniAppLifeCycleListener.class}, (proxy, method, args) -> {
                    // Any listener method with a Bundle as its second argument counts, so the
                    // first recorded code comes from the first such callback. Returning null suits
                    // both void methods and object returns.
                    if (args != null && args.length > 1 && args[1] instanceof Bundle) opened.add(((Bundle) args[1]).getString("uniqueCode"));
                    return null;
                }));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ClickableTextViewHolder holder = new ClickableTextViewHolder(new FrameLayout(screen));
        new ChangelogCell().onBindViewHolder(holder);

        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An empty list becomes null, so a missing launch fails as a mismatch instead of throwing
        // IndexOutOfBoundsException.
        assertEquals(ChangelogCell.UNIQUE_CODE, opened.isEmpty() ? null : opened.get(0));
    }
}
