/*
 * Tests the Wi-Fi set-up screen's handling of a "Server Connected" report that arrives as a
 * DistributionNetBean on EventBus. Each test swaps NetWorkManager's Retrofit, through reflection,
 * for a copy whose OkHttp client has an interceptor that answers every request without any
 * network. The first test records the decoded updateParam body and expects the screen to finish;
 * the second answers 500 and expects a popup that lets the user leave. restore puts the saved
 * Retrofit back and clears the login and device fields that the tests set.
 */
package com.ralbenia.intelligent.view.activity.wifi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.base.baseus.model.UserLoginData;
import com.base.baseus.net.http.NetWorkManager;
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.LoginBean;
import com.valvodex.model.event.DistributionNetBean;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import retrofit2.Retrofit;

/** The Wi-Fi device's network set-up screen, opened by its class, with the server answered by a local interceptor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WifiConnectingActivityTest {

    private static final String SN = "AA:BB:CC:00:11:22";
    /**
     * The Retrofit found in NetWorkManager before the swap; restore reinstates it only when a test
     * got as far as reading it.
     */
    private Retrofit original;
    /**
     * Written on OkHttp's thread and read by the test once the screen finishes.
     */
    private String sentBody;

    /** When the device reports "Server Connected" over Bluetooth, a Wi-Fi switch stores the new network name with the server and the screen closes. */
    @Test
    public void serverConnectedStoresTheNewWifi() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-w");
        UserLoginData.saveLoginBean(login);
        DeviceInfoModule.getInstance().currentOperateSn = SN;
        DeviceInfoModule.getInstance().wifiName = "HomeNet";

        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        original = (Retrofit) field.get(NetWorkManager.getInstance());
        // The interceptor answers directly and never calls chain.proceed, so no request leaves the
        // process.
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().equals("/app/devicebind/updateParam")) {
                Buffer buffer = new Buffer();
                // The body is copied into an okio Buffer and URL-decoded, so the check below can
                // look for plain JSON quotes.
                request.body().writeTo(buffer);
                sentBody = URLDecoder.decode(buffer.readUtf8(), "UTF-8");
            }
            // Every request, the update included, gets a 200 whose JSON has status 0 and null
            // Data.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("ok")
                    .body(ResponseBody.create("{\"status\":0,\"message\":\"ok\",\"Data\":null}", MediaType.get("application/json"))).build();
        }).build();
        // newBuilder keeps the original base URL and converters and swaps only the client.
        field.set(NetWorkManager.getInstance(), original.newBuilder().client(client).build());

        WifiConnectingActivity screen = Robolectric.buildActivity(WifiConnectingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiConnectingActivity.class).putExtra("check_wifi", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DistributionNetBean other = new DistributionNetBean();
        other.setSn("AA:BB:CC:00:11:99");
        other.setData("Server Connected");
        EventBus.getDefault().post(other);
        shadowOf(Looper.getMainLooper()).idle();
        // A report carrying another serial must leave the screen still waiting.
        assertTrue("another device's report is ignored", screen.awaitingOnline);

        DistributionNetBean online = new DistributionNetBean();
        online.setSn(SN);
        online.setData("Server Connected");
        EventBus.getDefault().post(online);
        // Polls up to 300 times with 10 ms sleeps, idling the main looper each time so the result
        // posted back from the network call runs.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(screen.awaitingOnline);
        assertNotNull("no device parameters were sent", sentBody);
        // The serial goes in as a form field, and the network name sits inside a JSON value taken
        // from DeviceInfoModule.wifiName.
        assertTrue(sentBody, sentBody.contains("sn=" + SN) && sentBody.contains("\"wifiName\":\"HomeNet\""));
        assertTrue(screen.isFinishing());
    }

    /** When the server refuses the new network name, the screen (whose back key does nothing) offers a popup that closes it. */
    @Test
    public void refusedUploadLetsTheUserLeave() throws Exception {
        DeviceInfoModule.getInstance().currentOperateSn = SN;
        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        original = (Retrofit) field.get(NetWorkManager.getInstance());
        // Every request gets a 500 with an empty body, so the update fails.
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("down")
                        .body(ResponseBody.create("", MediaType.get("application/json"))).build()).build();
        field.set(NetWorkManager.getInstance(), original.newBuilder().client(client).build());

        WifiConnectingActivity screen = Robolectric.buildActivity(WifiConnectingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiConnectingActivity.class).putExtra("check_wifi", true)).setup().get();
        DistributionNetBean online = new DistributionNetBean();
        online.setSn(SN);
        online.setData("Server Connected");
        EventBus.getDefault().post(online);
        // dialogList is read by reflection from BaseActivity to find the popup the screen shows.
        Field dialogs = com.base.baseus.base.BaseActivity.class.getDeclaredField("dialogList");
        dialogs.setAccessible(true);
        java.util.List<?> shown = (java.util.List<?>) dialogs.get(screen);
        // Polls up to 300 times until a ContentWithBtnPopWindow appears in the list.
        for (int i = 0; i < 300 && shown.stream().noneMatch(ContentWithBtnPopWindow.class::isInstance); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ContentWithBtnPopWindow popup = (ContentWithBtnPopWindow) shown.stream().filter(ContentWithBtnPopWindow.class::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no popup after the refused upload"));
        // Pressing the popup's confirm button must finish the screen.
        popup.sureButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @After
    public void restore() throws Exception {
        if (original != null) {
            Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
            field.setAccessible(true);
            // Puts the original Retrofit back so that later tests in the same JVM reach the real
            // client.
            field.set(NetWorkManager.getInstance(), original);
        }
        UserLoginData.clearLoginData();
        DeviceInfoModule.getInstance().currentOperateSn = "";
        DeviceInfoModule.getInstance().wifiName = "";
    }
}
