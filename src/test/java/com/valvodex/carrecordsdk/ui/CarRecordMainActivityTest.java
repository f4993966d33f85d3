/*
 * Opens the car recorder's live screen the way the home list does, after CarRecorder.start brings
 * up a recorder on this machine. It waits for the record button to show the stop icon, then taps
 * the file list and confirms the pop-up. The file screen that opens is read through its three
 * SubFileFragment pages, indexed by their file_type argument. The byId helper searches the view
 * tree depth first, and confirm uses it to find the confirm button of the top window.
 */
package com.valvodex.carrecordsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.carrecordsdk.bean.CarRecordFileBean;
import com.valvodex.carrecordsdk.ui.fragment.SubFileFragment;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;

import devices.recorder.CarRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The car recorder's screens as the program opens them, over HTTP to the recorder stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarRecordMainActivityTest {

    @Before
    public void startRecorder() throws Exception {
        CarRecorder.start();
    }

    /** Opened as the home list opens a connected recorder, the live screen shows it recording; leaving for the file list ends that recording, which is listed under loop recordings, while the empty emergency videos show their empty state. */
    @Test
    public void recordingShowsInTheFileList() throws Exception {
        // The cast means the test application must be MyApplication for its SDK setup to run.
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        SdkManager.Companion.navigateToCarRecordPage(true, "", "BS-CM033");
        // The screen is built from the intent LocalServer.nextStarted returns after the navigation
        // call, so it gets the same extras.
        CarRecordMainActivity live = Robolectric.buildActivity(CarRecordMainActivity.class, LocalServer.nextStarted()).setup().get();
        ImageView record = live.findViewById(R.id.iv_record_switch_land);
        // The stop icon on the record switch is taken as the sign that recording is on.
        assertTrue("the recorder never showed as recording", LocalServer.idleUntil(() -> record.getDrawable() != null
                && shadowOf(record.getDrawable()).getCreatedFromResId() == R.mipmap.icon_stop_record));

        live.findViewById(R.id.tv_file_list).performClick();
        // The file list tap raises a pop-up whose confirm button must be pressed before the file
        // screen opens.
        confirm().performClick();
        CarRecordVideoPicActivity files = Robolectric.buildActivity(CarRecordVideoPicActivity.class, LocalServer.nextStarted()).setup().get();
        SubFileFragment[] kinds = new SubFileFragment[3];
        // Each child page is slotted by its file_type argument, so values must lie in 0 to 2 or
        // the array index fails.
        for (Fragment page : files.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            kinds[page.getArguments().getInt("file_type")] = (SubFileFragment) page;
        }
        // Header items are excluded, so exactly one file row means one loop recording.
        assertTrue("the loop recording was not listed", LocalServer.idleUntil(() -> fileRows(kinds[1]) == 1));
        CarRecordFileBean row = kinds[1].getSubFileAdapter().getData().get(0);
        assertTrue(row.getItemContent().getName().endsWith(".MP4"));
        // The list view being GONE is what counts as the empty state here.
        assertTrue("the emergency videos showed no empty state",
                LocalServer.idleUntil(() -> kinds[0].getView().findViewById(R.id.rv_file_show).getVisibility() == View.GONE));
        assertEquals(0, fileRows(kinds[0]));
    }

    /**
     * Counts adapter items that are not headers; every item is cast to CarRecordFileBean.
     */
    private static int fileRows(SubFileFragment kind) {
        int rows = 0;
        for (Object item : kind.getSubFileAdapter().getData()) {
            if (!((CarRecordFileBean) item).isHeader()) rows++;
        }
        return rows;
    }

    /** The confirm button of the pop-up window on top. */
    private static View confirm() {
        // The last root view name is treated as the window on top.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return byId(windows.getRootView(names[names.length - 1]), R.id.confirm_button);
    }

    /**
     * Checks the view itself first, then each child depth first; the first match wins, and null
     * comes back when none has the id.
     */
    private static View byId(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void stopRecorder() {
        CarRecorder.stop();
    }
}
