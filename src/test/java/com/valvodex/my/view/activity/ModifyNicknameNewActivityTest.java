/*
 * Swaps the Retrofit held by NetWorkManager for one whose OkHttp client answers every call in an
 * interceptor, so the nickname screen runs with no LocalServer. The interceptor records the
 * request and its body only for /app/account/updateNickname and replies to all calls with a status
 * 0 JSON. The test stores a login named Old Name, checks the screen offers it with the confirm
 * icon disabled, types a new name, taps confirm and polls until the screen finishes. The After
 * method puts the saved Retrofit back so later tests use the real client.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import retrofit2.Retrofit;

/** The account's nickname screen, as its route opens it, with the server answered by a local interceptor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ModifyNicknameNewActivityTest {

    /**
     * The Retrofit found before the swap; it stays null until then, which tells restore whether
     * there is anything to put back.
     */
    private Retrofit original;
    /**
     * Written from inside the interceptor and read only after the polling loop ends.
     */
    private Request sent;
    private String sentBody;

    /** The stored nickname is offered; confirming a new one sends it, keeps it in the account and closes the screen. */
    @Test
    public void newNicknameIsSentAndKept() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-n");
        LoginBean.AccountInfoDTO info = new LoginBean.AccountInfoDTO();
        info.setNickname("Old Name");
        login.setAccountInfo(info);
        UserLoginData.saveLoginBean(login);

        // mRetrofit is private, so it is reached by reflection; the name must match the field in
        // NetWorkManager or getDeclaredField throws.
        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        original = (Retrofit) field.get(NetWorkManager.getInstance());
        // newBuilder keeps the existing client's settings and interceptors; this one is added
        // after them.
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().equals("/app/account/updateNickname")) {
                sent = request;
                Buffer buffer = new Buffer();
                // A RequestBody is read by writing it out, so it is copied into a Buffer and
                // decoded as UTF-8.
                sent.body().writeTo(buffer);
                sentBody = buffer.readUtf8();
            }
            // chain.proceed is never called, so no call leaves the process; every path gets the
            // same 200 reply with status 0 and a null Data.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("ok")
                    .body(ResponseBody.create("{\"status\":0,\"message\":\"ok\",\"Data\":null}", MediaType.get("application/json"))).build();
        }).build();
        // Only the client differs from the saved Retrofit; it is set before the screen is created.
        field.set(NetWorkManager.getInstance(), original.newBuilder().client(client).build());

        Postcard card = ARouter.getInstance().build("/my/activities/ModifyNicknameNewActivity");
        LogisticsCenter.completion(card);
        ModifyNicknameNewActivity screen = Robolectric.buildActivity(ModifyNicknameNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("modify_name", 0)).setup().get();
        // Runs whatever the screen posted while starting before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = screen.findViewById(R.id.et_niackname);
        ComToolBar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals("Old Name", name.getText().toString());
        // The confirm icon starts disabled because the text still equals the stored name.
        assertFalse("nothing changed yet", toolbar.getRightIconIv().isEnabled());

        name.setText("New Name");
        assertTrue(toolbar.getRightIconIv().isEnabled());
        toolbar.getRightIconIv().performClick();
        // Up to 300 rounds of idling and 10 ms sleeps, about 3 s, since the reply comes through
        // OkHttp and the screen finishes only after handling it.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("tapping the confirm icon sent no nickname update", sent);
        // The body is form-encoded, so the space in New Name becomes %20.
        assertEquals("nickname=New%20Name", sentBody);
        assertEquals("New Name", UserLoginData.getLoginInfo().getAccountInfo().getNickname());
        assertTrue(screen.isFinishing());
    }

    @After
    public void restore() throws Exception {
        // original stays null if the test failed before the swap; setting it then would put null
        // into NetWorkManager.
        if (original != null) {
            Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
            field.setAccessible(true);
            field.set(NetWorkManager.getInstance(), original);
        }
        UserLoginData.clearLoginData();
    }
}
