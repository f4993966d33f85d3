/*
 * Acts as a screen with no layout of its own that signs the user in to the customer-service chat
 * client and then opens ChatActivity. onCreate reads the launch extras. If the stored account flag
 * and ChatClient both report an earlier chat login, it goes straight to toChatActivity. Otherwise
 * it logs out any old chat session, getCSAccount fetches and decrypts credentials, and login signs
 * in, records the flag and calls toChatActivity. toChatActivity routes the chat to a queue or a
 * named agent and closes this screen, while progressShow, cleared on dialog cancel, makes late
 * login callbacks do nothing.
 */
package com.hyphenate.helpdesk.easeui.cec.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.baseus.model.UserLoginData;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.MallImpl;
import com.base.valvodex.router.provider.MallServices;
import com.base.valvodex.utils.ContextCompatUtils;
import com.base.valvodex.utils.RSAUtils;
import com.valvodex.model.mall.MallCustomerServiceBean;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.cec.DemoMessageHelper;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.orhanobut.logger.Logger;

@Route(path = "/easeui/activities/LoginActivity", extras = 1, name = "客服的登录中转页")
public class LoginActivity extends BaseActivity {
    /**
     * One dialog shared by the fast path, login and toChatActivity, created lazily by
     * getProgressDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set true by login and false when the dialog is cancelled, so login callbacks that arrive
     * after a cancel are ignored.
     */
    private boolean progressShow;
    private static final String TAG = "LoginActivity";
    private int selectedIndex = 0;//选中的分组的下标
    /**
     * Only 1 and 2 map to a queue name in toChatActivity; any other value leaves the queue null.
     */
    private int messageToIndex = 0;//需要跳到哪个咨询类型
    /**
     * When non-empty, toChatActivity routes to this agent instead of a queue, and no bundle is
     * attached.
     */
    private String mScheduleAgent;//转接给坐席
    /**
     * Stays null when the launch Intent has no "p_goods_content" extra.
     */
    private OrderInfo goodsContent;
    private MallServices mMallServices;


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cleanWindowBg();
        super.onCreate(savedInstanceState);
        Intent iIntent = getIntent();
        // Both indexes default to 0 when the extra is missing.
        selectedIndex = iIntent.getIntExtra("img_selected", 0);
        messageToIndex = iIntent.getIntExtra("message_to", 0);
        Parcelable parcelableExtra = iIntent.getParcelableExtra("p_goods_content");
        mScheduleAgent = iIntent.getStringExtra("schedule_agent");
        if (null != parcelableExtra) {
            goodsContent = (OrderInfo) parcelableExtra;
        }
        //如果登录过了 直接进入聊天
        if (UserLoginData.getLoginInfo() != null && UserLoginData.getLoginInfo().getAccountInfo() != null
                && UserLoginData.getLoginInfo().getAccountInfo().isHasCSAccountLogin()
                && ChatClient.getInstance().isLoggedInBefore()) {
            // Fast path: no credentials are fetched, and the dialog shown here is dismissed inside
            // toChatActivity.
            progressDialog = getProgressDialog();
            progressDialog.setMessage(getResources().getString(com.hyphenate.helpdesk.R.string.is_contact_customer));
            progressDialog.show();
            toChatActivity();
            return;
        }
        // Base-class loading dialog; the error paths below and getCSAccount close it with
        // dismissDialog.
        showDialog();
        //退出之前登录的环信账号
        if (ChatClient.getInstance().isLoggedInBefore()) {
            // getCSAccount runs only after logout succeeds; on failure the dialog closes, the
            // error text is shown and the activity stays open.
            ChatClient.getInstance().logout(true, new Callback() {
                @Override
                public void onSuccess() {
                    getCSAccount();
                }

                @Override
                public void onError(int i, String s) {
                    dismissDialog();
                    toastShow(s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            getCSAccount();
        }

    }

    @Override
    public void onInitView(Bundle savedInstanceState) {

    }

    @Override
    public void onEvent() {

    }


    /**
     * Requests chat credentials from the mall service, created on first use, and hands them to
     * login; every failure path shows a toast and closes the loading dialog.
     */
    private void getCSAccount() {
        //请求接口
        if (mMallServices == null) {
            mMallServices = new MallImpl();
        }
        // bindToLifecycle ties the request to this activity's lifecycle.
        mMallServices.getTopicList()
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<MallCustomerServiceBean>() {
                    @Override
                    public void onSuccess(MallCustomerServiceBean bean) {
                        if (bean == null) {
                            toastShow(getString(com.hyphenate.helpdesk.R.string.parse_the_exception));
                            dismissDialog();
                            return;
                        }
                        String username = bean.getUsername();
                        String password2 = bean.getPassword();
                        // Both username and password must be non-empty, or the parse-error toast
                        // is shown and no login happens.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password2)) {
                            try {
                                // The password arrives encrypted and is decrypted with the stored
                                // public key; a decryption failure lands in the catch and finishes
                                // the activity.
                                login(username, RSAUtils.decryptWithPublicKey(UserLoginData.getPublicKey(), "" + password2));
                            } catch (Exception e) {
                                toastShow(getString(com.hyphenate.helpdesk.R.string.parse_the_exception));
                                e.printStackTrace();
                                finish();
                            }
                            // The base dialog is closed here because login shows its own
                            // progressDialog.
                            dismissDialog();
                        } else {
                            toastShow(getString(com.hyphenate.helpdesk.R.string.parse_the_exception));
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(ResponseThrowable t) {
                        toastShow("" + t.ErrorMsg);
                        Logger.d(TAG + t.ErrorMsg);
                        dismissDialog();
                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with pushActivity in onResume, so UIProvider holds this activity only while it is
        // in the foreground.
        UIProvider.getInstance().popActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UIProvider.getInstance().pushActivity(this);
    }

    /**
     * Cancel clears progressShow, which stops pending login callbacks from acting; touches outside
     * the dialog do not cancel it.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
        }
        return progressDialog;
    }

    /**
     * Signs in to ChatClient with the decrypted credentials behind a progress dialog, then opens
     * the chat or, on failure, toasts and finishes.
     */
    private void login(String username, String password) {
        progressShow = true;
        progressDialog = getProgressDialog();
        progressDialog.setMessage(getResources().getString(com.hyphenate.helpdesk.R.string.is_contact_customer));
        if (!progressDialog.isShowing()) {
            // If the activity is already finishing, the method returns before the login call, so
            // no sign-in is attempted.
            if (isFinishing()) {
                return;
            }
            progressDialog.show();
        }
        ChatClient.getInstance().login(username, password, new Callback() {

            @Override
            public void onSuccess() {
                Logger.d(TAG, "demo login success!");
                if (!progressShow) {
                    return;
                }
                // Recording the flag lets the next launch take the fast path in onCreate.
                if (UserLoginData.getLoginInfo() != null && UserLoginData.getLoginInfo().getAccountInfo() != null) {
                    UserLoginData.getLoginInfo().getAccountInfo().setHasCSAccountLogin(true);
                }

                toChatActivity();
            }

            @Override
            public void onError(final int code, final String message) {
                Log.e(TAG, "login fail,code:" + code + ",error:" + message);
                if (!progressShow) {
                    return;
                }
                // The dialog, toast and finish are posted with runOnUiThread because they are
                // touched from the callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        toastShow(com.hyphenate.helpdesk.R.string.is_contact_customer_failure_seconed);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * Builds the ChatActivity Intent on the UI thread and finishes this screen, whether called
     * from onCreate or the login callback.
     */
    private void toChatActivity() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                String queueName = null;
                // Example: messageToIndex 1 gives the first queue name, 2 the second, and 0 leaves
                // queueName null for createQueueIdentity.
                switch (messageToIndex) {
                    case 1:
                        queueName = "售前接待组";
                        break;
                    case 2:
                        queueName = "售后接待组";
                        break;
                    default:
                        break;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("img_selected", selectedIndex);
                bundle.putParcelable("p_goods_content", goodsContent);
                // The same resource string names the conversation looked up below and the service
                // number set on the Intent.
                String cec_customer_account = ContextCompatUtils.getString2(com.base.module_common.R.string.cec_customer_account);
                Conversation conversation = ChatClient.getInstance().chatManager().getConversation(cec_customer_account);
                String titleName = null;
                // The title is the official account's name when the conversation has one,
                // otherwise null.
                if (null != conversation.officialAccount()) {
                    titleName = conversation.officialAccount().getName();
                }
                // Queue branch: it carries the bundle with the selected index and goods content.
                // The agent branch below sets neither.
                if (TextUtils.isEmpty(mScheduleAgent)) {
                    Intent intent = new IntentBuilder(LoginActivity.this)
                            .setTargetClass(ChatActivity.class)
                            .setVisitorInfo(DemoMessageHelper.createVisitorInfo())
                            .setServiceIMNumber(cec_customer_account)
                            .setScheduleQueue(DemoMessageHelper.createQueueIdentity(queueName))
                            .setTitleName(titleName)
                            .setShowUserNick(true)
                            .setBundle(bundle)
                            .build();
                    startActivity(intent);
                } else {
                    Intent intent = new IntentBuilder(LoginActivity.this)
                            .setTargetClass(ChatActivity.class)
                            .setVisitorInfo(DemoMessageHelper.createVisitorInfo())
                            .setServiceIMNumber(cec_customer_account)
                            .setTitleName(titleName)
                            .setScheduleAgent(DemoMessageHelper.createAgentIdentity(mScheduleAgent))
                            .setShowUserNick(true)
                            .build();
                    startActivity(intent);
                }
                // Finishing removes this screen, so going back from the chat does not return to
                // it.
                finish();
            }
        });
    }
}
