/*
 * Hosts a customer-service chat screen. It reads the target IM number and the queue, agent and
 * visitor details from the launching intent, then adds a CustomChatFragment under the tag
 * "chatFragment" unless one already exists. Only on that first add does it read an extra bundle
 * and save an order message locally, tagged with identity info by attachMessageAttrs. A static
 * instance field points at the live activity from onInitView until onDestroy. A new intent for a
 * different IM number finishes this screen and starts a fresh one.
 */
package com.hyphenate.helpdesk.easeui.cec.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.utils.StringUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.cec.DemoMessageHelper;
import com.hyphenate.helpdesk.easeui.cec.fragment.CustomChatFragment;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class ChatActivity extends BaseActivity {
    /**
     * Set in onInitView and cleared in onDestroy, so it is null whenever no chat screen is alive.
     */
    public static ChatActivity instance;

    String toChatUsername;
    private ChatFragment chatFragment;

    protected boolean showUserNick;

    private VisitorInfo visitorInfo ;
    private AgentIdentityInfo agentIdentityInfo ;
    private QueueIdentityInfo queueIdentityInfo ;



    /**
     * Builds the body from the sample text for imgSelected and order info from the same number,
     * but adds no visitor, queue or agent info.
     */
    private void sendOrderMessage(int imgSelected){
        Message message = Message.createTxtSendMessage(getMessageContent(imgSelected), toChatUsername);
        OrderInfo orderInfo = DemoMessageHelper.createOrderInfo(ChatActivity.this, imgSelected);
        message.addContent(orderInfo);
        // saveMessage stores the message in local chat history, while sendTrackMessage sends
        // through sendMessage.
        ChatClient.getInstance().chatManager().saveMessage(message);
    }


    private void sendOrderMessage(OrderInfo orderInfo){
        if (orderInfo==null) return;
        Message message = Message.createTxtSendMessage(StringUtils.firstNonEmpty(orderInfo.getTitle(), ""), toChatUsername);
        message.addContent(orderInfo);
        // Unlike the int overload, this path tags the order with whatever identity info the intent
        // supplied.
        attachMessageAttrs(message);
        ChatClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * Only 1 to 4 map to sample strings; any other value, such as 0, leaves the body as "".
     */
    private String getMessageContent(int msgType) {
        String content = "";
        switch (msgType){
            case 1:
                content = getResources().getString(R.string.em_example1_text);
                break;
            case 2:
                content = getResources().getString(R.string.em_example2_text);
                break;
            case 3:
                content = getResources().getString(R.string.em_example3_text);
                break;
            case 4:
                content = getResources().getString(R.string.em_example4_text);
                break;
        }
        return content;
    }

    private void sendOrderOrTrack() {
        // Only the parcelable "p_goods_content" order is used; a missing entry yields null, which
        // sendOrderMessage ignores.
        Bundle extraBundle = getIntent().getBundleExtra("extra_bundle");
        if (extraBundle != null) {
            int imgSelected = extraBundle.getInt("img_selected", 0);
            OrderInfo order =  extraBundle.getParcelable("p_goods_content") ;
            sendOrderMessage(order);//发送订单信息
        }
    }

    /**
     * Sends over the network, with a visitor-track payload built from the same msgType as the
     * text.
     */
    private void sendTrackMessage(int msgType) {
        Message message = Message.createTxtSendMessage(getMessageContent(msgType), toChatUsername);
        message.addContent(DemoMessageHelper.createVisitorTrack(this, msgType));
        ChatClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {

        instance = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            toChatUsername = bundle.getString("extra_service_im_number");
            queueIdentityInfo = bundle.getParcelable("extra_queue_info");
            agentIdentityInfo = bundle.getParcelable("extra_agent_info");
            visitorInfo = bundle.getParcelable("extra_visitor_info");
        }
        // Nicknames are shown by default, both when there are no extras and when the flag is
        // absent.
        showUserNick =  bundle == null || bundle.getBoolean("extra_show_nick",true);
        // After recreation the fragment manager restores the fragment by tag, so reusing it avoids
        // stacking a second chat fragment.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chatFragment");

        if (chatFragment == null) {
            chatFragment = new CustomChatFragment();
            // The fragment gets the same extras, so it sees the same IM number and identity info.
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment, "chatFragment").commit();

            // Inside the null check, so the order is saved once per fresh start and not again
            // after rotation or restore.
            sendOrderOrTrack();
        }

    }

    @Override
    public void onEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.hd_activity_chat;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Makes later getIntent calls see the new extras.
        setIntent(intent);

        String username = intent.getStringExtra("extra_service_im_number");
        // Same IM number keeps this screen; a different one closes it and reopens the chat for the
        // new number.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }
        CommonUtils.isSingleActivity(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases MediaManager and drops the static reference so the destroyed activity is no
        // longer reachable through instance.
        MediaManager.release();
        instance = null;
    }

    /**
     * 把访客信息、队列和客服身份加到消息中去
     */
    public void attachMessageAttrs(Message message){
        // Each part is optional and checked on its own, so a message may carry none, some or all
        // three.
        if(visitorInfo != null){
            message.addContent(visitorInfo);
        }
        if (queueIdentityInfo != null) {
            message.addContent(queueIdentityInfo);
        }
        if (agentIdentityInfo != null) {
            message.addContent(agentIdentityInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // reset notifier
        UIProvider.getInstance().getNotifier().reset();
        // Runs on every resume, so the keyboard is hidden even when returning from another screen.
        KeyboardUtils.hideSoftInput(this);
    }
}
