/*
 * Drives MyFirebaseMessagingService with a push intent made of notification extras and a nested
 * JSON payload. It then reads the notification posted under id 7 and takes the intent saved in its
 * content PendingIntent. Finally it opens GooglePushResultActivity with that intent and checks the
 * URL its web view loads.
 */
package com.valvodex.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valvodex.intelligent.receiver.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web push: the push service posts a notification whose tap opens the pushed page on GooglePushResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class GooglePushResultActivityTest {

    @Test
    public void webPushOpensThePushedPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras value is JSON whose k_JPush field is itself a JSON string, hence the doubled
        // escapes. Its id 7 reappears as the notification id and as the p_valvodex_id query
        // parameter asserted at the end.
        Intent push = new Intent()
                .putExtra("gcm.notification.title", "Offer")
                .putExtra("gcm.notification.body", "Open it")
                .putExtra("extras", "{\"id\":7,\"k_JPush\":\"{\\\"key\\\":\\\"push_url_web\\\","
                        + "\\\"p_webview_url\\\":\\\"https://shop.example/offer\\\"}\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        // The saved intent is the one a tap would send, so the next line checks where a tap leads
        // without simulating the tap.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(GooglePushResultActivity.class.getName(), tap.getComponent().getClassName());

        GooglePushResultActivity page = Robolectric.buildActivity(GooglePushResultActivity.class, tap).setup().get();
        assertEquals("https://shop.example/offer?p_valvodex_id=7", shadowOf(page.webView).getLastLoadedUrl());
    }
}
