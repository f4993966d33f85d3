/*
 * Checks that the home toolbar service, found in the service manager, adds a home nav view to a
 * given toolbar and shows the family name from the data source's LiveData. The data source is
 * backed by three MutableLiveData values. The paused main looper is drained so posted work and
 * observers run, then the nav is found among the toolbar's children and its visibility and name
 * are checked. Changing the name LiveData and draining again must update the name shown.
 */
package com.calverex.smart.homepage.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.homepage.IToolbarDataSource;
import com.calverex.smart.homepage.api.AbsHomeToolbarService;
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The home toolbar service puts the home nav in the home page's toolbar, showing the current family's name. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeToolbarServiceTest {

    @Test
    public void theNavShowsTheFamilyNameAsItChanges() {
        // the image library, as the bundles' start-up sets it
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        // Making the toolbar the whole content view puts it in the activity's view hierarchy
        // before the service adds its views to it.
        activity.setContentView(toolbar);
        MutableLiveData<String> name = new MutableLiveData<>("My home");
        MutableLiveData<Boolean> show = new MutableLiveData<>(true);
        MutableLiveData<String> avatar = new MutableLiveData<>("res:///1");
        AbsHomeToolbarService service = MicroServiceManager.getInstance().findServiceByInterface(AbsHomeToolbarService.class.getName());
        service.initToolbar(activity, activity, toolbar, new IToolbarDataSource() {
            public View getCustomSelectView() { return null; }
            public LiveData<String> getFamilyName() { return name; }
            public LiveData<String> getAvatar() { return avatar; }
            public LiveData<Boolean> getShowFamilyManage() { return show; }
            public Drawable getAddIcon() { return null; }
            public String getAddMenuName() { return null; }
        });
        // Under the paused looper mode, posted tasks only run when the looper is idled, so the nav
        // and its name are not checked before this point.
        shadowOf(Looper.getMainLooper()).idle();

        IHomeNavContainer nav = null;
        // Every child is scanned rather than a fixed index, and the last one that implements the
        // nav container interface is kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof IHomeNavContainer) nav = (IHomeNavContainer) toolbar.getChildAt(i);
        }
        assertNotNull("no home nav in the toolbar", nav);
        assertEquals(View.VISIBLE, ((View) nav).getVisibility());
        assertEquals("My home", nav.getHomeNav().getHomeName());

        name.setValue("Other");
        // A second idle lets any work posted because of the change finish before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other", nav.getHomeNav().getHomeName());
    }
}
