package com.hyphenate.helpdesk.easeui.cec;

import android.content.Context;

import com.base.baseus.model.UserLoginData;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.helpdesk.model.VisitorTrack;

/**
 * Builds the contents that the customer-service chat attaches to its messages: who the visitor
 * is, where the chat is routed, and the example order and track cards.
 */
public class DemoMessageHelper {

    private DemoMessageHelper() {
    }

    /** The visitor, named by the logged-in account's nickname when there is one. */
    public static VisitorInfo createVisitorInfo() {
        VisitorInfo info = new VisitorInfo();
        if (UserLoginData.getLoginInfo() != null && UserLoginData.getLoginInfo().getAccountInfo() != null) {
            info.nickName(UserLoginData.getLoginInfo().getAccountInfo().getNickname());
        }
        return info;
    }

    /** The reception queue of that name, or null to leave the chat unrouted. */
    public static QueueIdentityInfo createQueueIdentity(String queueName) {
        return queueName == null ? null : new QueueIdentityInfo().queueName(queueName);
    }

    public static AgentIdentityInfo createAgentIdentity(String agentName) {
        return new AgentIdentityInfo().agentName(agentName);
    }

    /** The order card of example 1 to 4. */
    public static OrderInfo createOrderInfo(Context context, int index) {
        return new OrderInfo().title(exampleText(context, index));
    }

    /** The track card of example 1 to 4. */
    public static VisitorTrack createVisitorTrack(Context context, int index) {
        return new VisitorTrack().title(exampleText(context, index));
    }

    private static String exampleText(Context context, int index) {
        switch (index) {
            case 1:
                return context.getString(R.string.em_example1_text);
            case 2:
                return context.getString(R.string.em_example2_text);
            case 3:
                return context.getString(R.string.em_example3_text);
            case 4:
                return context.getString(R.string.em_example4_text);
            default:
                return "";
        }
    }
}
