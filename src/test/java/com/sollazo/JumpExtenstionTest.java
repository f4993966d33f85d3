package com.sollazo;

import static org.junit.Assert.assertEquals;

import com.base.module_common.R;
import com.base.module_common.util.WeChatUtil;
import com.valvodex.model.home.ToastBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mall jump of type 2 (a mini program), as the home screens hand it on. */
@RunWith(RobolectricTestRunner.class)
public class JumpExtenstionTest {

    public static class Toasts {
        final List<ToastBean> seen = new ArrayList<>();

        @Subscribe
        public void onToast(ToastBean toast) {
            seen.add(toast);
        }
    }

    private final Toasts toasts = new Toasts();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(toasts);
    }

    /** A url carrying the applet id once launches that mini program; with no WeChat on the phone the user is told so. */
    @Test
    public void appletIdInUrlLaunchesMiniProgram() {
        EventBus.getDefault().register(toasts);

        JumpExtenstionKt.dispatchJump(new WeChatJumpBean("pages/mall/index" + WeChatUtil.Companion.getAppletIdParam() + "gh_mall", 2, null));

        assertEquals(1, toasts.seen.size());
        assertEquals(R.string.set_page_without_wechat_tips, toasts.seen.get(0).getToastResId());
    }
}
