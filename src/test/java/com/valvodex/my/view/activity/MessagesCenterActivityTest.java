/*
 * Signs in a common account, serves three message categories from a LocalServer, and checks how
 * the route-opened message centre lists and opens them. The reply mixes an untitled system
 * category with 150 unread, an unknown type 9, and a titled category dated 52 weeks back with
 * nothing unread. The list must hold two rows: the first with the built-in system title and 99+,
 * the second with its own title, a hidden count and a full date. A tap on the second row must
 * start the detail screen with msgType 5.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.my.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The message centre's categories, as the server lists them, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesCenterActivityTest {

    private LocalServer server;

    /** Unknown types are left out; an untitled system row takes its own name and caps its count at 99+; a row from the same week a year ago shows its full date; a logistics row opens the logistics messages (type 5). */
    @Test
    public void categoriesShowAndOpenTheirMessages() throws Exception {
        // the detail page's route asks for a signed-in user
        UserLoginData.registerLoginModes();
        // A common login with an auth token is what the detail route asks for; without it the tap
        // would not reach MessageCenterDetailActivity.
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-msg");
        UserLoginData.saveLoginBean(login);
        Calendar lastYear = Calendar.getInstance();
        // 52 weeks is 364 days, so the stamp lands in the same week a year earlier, the case that
        // must show a full date.
        lastYear.add(Calendar.WEEK_OF_YEAR, -52);
        server = new LocalServer();
        server.ok("/app/appMessageTip/messageType", "[{\"type\":1,\"unreadCount\":150,\"messageContent\":\"Update\"},"
                + "{\"type\":9,\"title\":\"Odd\"},{\"type\":4,\"title\":\"Parcel\",\"unreadCount\":0,"
                + "\"createTimeStamp\":" + lastYear.getTimeInMillis() + "}]");
        Postcard card = ARouter.getInstance().build("/my/activities/MessagesCenterActivity");
        LogisticsCenter.completion(card);
        MessagesCenterActivity screen = Robolectric.buildActivity(MessagesCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_my_message_center);
        // Waiting for any row lets the reply arrive; the count of 2 from 3 entries then shows the
        // type 9 entry was dropped.
        LocalServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_my_message_area).getVisibility());

        // A RecyclerView has no child views until it is laid out, so getChildAt would return null
        // without this.
        LocalServer.layOut(list);
        View system = list.getChildAt(0);
        assertEquals(screen.getString(R.string.my_messages_center_msg0), ((TextView) system.findViewById(R.id.tv_msg_category_title)).getText().toString());
        // 150 is over 99, so the count is capped to the text 99+.
        assertEquals("99+", ((TextView) system.findViewById(R.id.tv_msg_category_unread)).getText().toString());
        View parcel = list.getChildAt(1);
        assertEquals("Parcel", ((TextView) parcel.findViewById(R.id.tv_msg_category_title)).getText().toString());
        // An unreadCount of 0 hides the count rather than showing 0.
        assertEquals(View.GONE, parcel.findViewById(R.id.tv_msg_category_unread).getVisibility());
        // The expected text is built with the same pattern from the same instant, so the check
        // holds whenever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastYear.getTime()),
                ((TextView) parcel.findViewById(R.id.tv_msg_category_time)).getText().toString());

        parcel.performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the row opened nothing", opened);
        assertEquals(MessageCenterDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The server's type 4 is handed on as msgType 5, not as the raw category type.
        assertEquals(5, opened.getIntExtra("msgType", -1));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // Clears the common login saved at the start so later tests begin signed out.
        UserLoginData.clearLoginData();
    }
}
