/*
 * Checks that showException draws on the fragment's current view after a detach and attach have
 * replaced that view. Each transaction uses commitNow, so add, hide loading, detach and attach all
 * finish synchronously, in that order, before the error is shown. The error is then looked up
 * inside the status container of requireView().
 */
package com.calverex.smart.paneltab.ui;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calverex.smart.panelcaller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel tab's entrance page shows its loading and error states on its current view. */
@RunWith(RobolectricTestRunner.class)
public class ThingPanelTabEntranceFragmentTest {

    @Test
    public void anErrorAfterTheViewIsRecreatedShowsOnTheNewView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        ThingPanelTabEntranceFragment page = ThingPanelTabEntranceFragment.newInstance();
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        page.hideLoading();
        // Detaching destroys the fragment's view and attaching builds a new one, so any reference
        // to the first view would be stale.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();

        page.showException("E1", "Timeout", () -> false);
        assertNotNull("the error is not shown on the page's view",
                page.requireView().findViewById(R.id.paneltab_status_ui).findViewById(R.id.paneltab_exception_content));
    }
}
