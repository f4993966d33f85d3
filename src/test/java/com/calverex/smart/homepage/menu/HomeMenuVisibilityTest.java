/*
 * Drives the home menu's camera entry through its visibility rules, using fake family and
 * device-data services registered in the service manager. Stored settings supply an on switch and
 * a camera threshold, and the fake device service always reports 2 cameras. The fake family's role
 * manager reads the customRole field whenever it is called, so changing that field between checks
 * changes the role the menu sees. The entry reads as hidden until a check runs, and a check may be
 * keyed by the item's own key or by the all-items key.
 */
package com.calverex.smart.homepage.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.calverex.smart.android.base.database.StorageHelper;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.FamilyRoleManager;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.device.list.api.data.IDataContainer;
import com.calverex.smart.device.list.api.data.IDeviceDataApi;
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback;
import com.calverex.smart.device.list.api.service.AbsDeviceDataService;
import com.calverex.smart.homepage.menu.item.IpcMenuItem;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;

/** The home toolbar's camera entry: shown once the home has enough cameras, never to a custom role. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeMenuVisibilityTest {

    /**
     * Read on every call by the fake role manager's lambda, so setting it between checks changes
     * the role each check sees.
     */
    private boolean customRole;

    @Test
    public void cameraEntryFollowsThresholdAndRole() {
        // Both fakes are registered before the menu is built, so the camera item's checks can find
        // them by interface name.
        MicroServiceManager.getInstance().registerService(AbsFamilyService.class.getName(), new Family());
        MicroServiceManager.getInstance().registerService(AbsDeviceDataService.class.getName(), new DeviceData(2));
        // The switch and threshold live in storage under these keys. With 2 cameras and a
        // threshold of 2 the entry is later shown, so a count equal to the threshold is enough.
        StorageHelper.setBooleanValue("ipc_switch", true);
        StorageHelper.setIntValue("ipc_threshold", 2);

        HomeMenuService menu = new HomeMenuService();
        menu.setMenuDataSourceFactory(new HomeMenuDataSourceFactory(new Owner()));
        menu.registerMenuItem(new IpcMenuItem());
        // Before any check the entry is hidden, even though every condition for showing it already
        // holds.
        assertFalse(menu.getMenuItemVisibility("home_menu_ipc"));

        menu.checkMenuVisibility(new String[]{"home_menu_ipc"});
        assertTrue(menu.getMenuItemVisibility("home_menu_ipc"));

        customRole = true;
        // The all-items key also recomputes the camera entry. A custom role hides it even though
        // the camera count still meets the threshold.
        menu.checkMenuVisibility(new String[]{"home_menu_all"});
        assertFalse(menu.getMenuItemVisibility("home_menu_ipc"));

        customRole = false;
        // With the role reset, raising the threshold to 3, above the 2 cameras, hides the entry
        // again.
        StorageHelper.setIntValue("ipc_threshold", 3);
        menu.checkMenuVisibility(new String[]{"home_menu_ipc"});
        assertFalse(menu.getMenuItemVisibility("home_menu_ipc"));
    }

    /**
     * A minimal lifecycle owner for the data-source factory, whose registry state is never moved
     * by the test.
     */
    private static final class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /**
     * Declared as an inner class, not static, so the role lambda can reach this test instance's
     * customRole field. The home id is fixed at 7, and the observer and toolbar methods do
     * nothing.
     */
    private final class Family extends AbsFamilyService {
        @Override
        public long getCurrentHomeId() {
            return 7L;
        }

        @Override
        public void registerFamilyShiftObserver(OnFamilyChangeObserver observer) {
        }

        @Override
        public void unRegisterFamilyShiftObserver(OnFamilyChangeObserver observer) {
        }

        @Override
        public FamilyRoleManager getRoleManager() {
            // The lambda is evaluated again on each call, so it returns the field's value at check
            // time, not at registration.
            return () -> customRole;
        }

        @Override
        public void updateToolbar(boolean visible) {
        }
    }

    /**
     * Reports a fixed camera count given at construction. The data container is null, the election
     * list is empty, and listener registration does nothing.
     */
    private static final class DeviceData extends AbsDeviceDataService {
        private final int cameras;

        DeviceData(int cameras) {
            this.cameras = cameras;
        }

        @Override
        public IDeviceDataApi getDataApi() {
            return new IDeviceDataApi() {
                @Override
                public IDataContainer getDataContainer() {
                    return null;
                }

                @Override
                public List<DeviceBean> getCachedElectionSupportDevices() {
                    return Collections.emptyList();
                }

                @Override
                public int getIpcDeviceCount() {
                    return cameras;
                }
            };
        }

        @Override
        public void addDeviceDataListener(OnDeviceDataReadyCallback callback) {
        }
    }
}
