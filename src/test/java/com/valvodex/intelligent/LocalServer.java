package com.valvodex.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.base.baseus.net.http.NetWorkManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valvodex.ble.manager.BleToolManager;
import com.valvodex.model.LoginBean;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * Answers the requests that go through NetWorkManager from a table of path ends to JSON replies
 * instead of a server, and keeps each request's body by its path. A path with no reply gets HTTP 404.
 */
public final class LocalServer implements AutoCloseable {
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    public final Map<String, Request> requests = new ConcurrentHashMap<>();
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    public final List<Request> all = new CopyOnWriteArrayList<>();
    private final Retrofit original;

    public LocalServer() throws ReflectiveOperationException {
        original = (Retrofit) field().get(NetWorkManager.getInstance());
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String path = request.url().encodedPath();
            Buffer buffer = new Buffer();
            if (request.body() != null) request.body().writeTo(buffer);
            bodies.put(path, buffer.readUtf8());
            requests.put(path, request);
            all.add(request);
            String reply = null;
            for (Map.Entry<String, String> entry : replies.entrySet()) if (path.endsWith(entry.getKey())) reply = entry.getValue();
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(reply == null ? 404 : 200).message("local")
                    .body(ResponseBody.create(reply == null ? "{}" : reply, MediaType.get("application/json"))).build();
        }).build();
        field().set(NetWorkManager.getInstance(), original.newBuilder().client(client).build());
    }

    /** A reply in the server's envelope: status 0 and the given JSON as its data. */
    public void ok(String path, String data) {
        replies.put(path, "{\"status\":0,\"message\":\"ok\",\"Data\":" + data + "}");
    }

    /** The body of the request sent to the path that ends so, or null. */
    public String body(String end) {
        for (Map.Entry<String, String> entry : bodies.entrySet()) if (entry.getKey().endsWith(end)) return entry.getValue();
        return null;
    }

    @Override
    public void close() throws ReflectiveOperationException {
        field().set(NetWorkManager.getInstance(), original);
    }

    private static Field field() throws NoSuchFieldException {
        Field field = NetWorkManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        return field;
    }

    /** An account registered with the cloud stand-in and signed in: the session the sign-in screen keeps. */
    public static LoginBean signUp(String account) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String query = "?account=" + account + "&type=0&password=x";
        http.send(HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + "/app/account/register" + query)).POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        String reply = http.send(HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + "/app/account/login" + query)).POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
        return new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("Data"), LoginBean.class);
    }

    /** Runs the main looper and its clock (and lets the IO threads run) until the condition holds, at most 3 seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** Waits until the home page's BLE config has come, as a person taps its add button once it has loaded: the nearby search scans for the config's names. */
    public static boolean homeBleConfigCame() throws InterruptedException {
        return idleUntil(() -> !BleToolManager.getInstance().getScanDeviceNames().isEmpty());
    }

    /** Lays a list out as its wrap-content height does on a tall screen, so that every row shows. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The view with the id in the newest window that holds one (a popup shows in a window of its own), or null. */
    @SuppressWarnings("unchecked")
    public static View inWindows(int id) throws ReflectiveOperationException {
        Class<?> type = Class.forName("android.view.WindowManagerGlobal");
        Field views = type.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(type.getMethod("getInstance").invoke(null));
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withId(roots.get(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** A popup's content is a root of its own, which findViewById doesn't enter. */
    private static View withId(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next screen the app starts; ARouter starts it from its own thread through the main looper. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
