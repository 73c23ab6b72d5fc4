/*
 * Opens a chat screen in one of two ways: for a conversation whose id arrives as an intent extra,
 * or, when that id is missing or zero, by first exchanging URI query parameters (encrypted mobile,
 * receiver id, source) for a session through TopAccountRPC and continuing in its listener. Both
 * paths fill shared fields such as receiver, mobile, title and send strategy, then call
 * startMessageFragment, which hands them to a CourierMessageFragment. onCreate registers two
 * message-create pipelines on the shared MessageService and onDestroy removes them. While they are
 * registered, each created message gets the chosen send strategy, and each sent message also gets
 * the receiver's mobile and waybill number. When the fragment reports that its messages are
 * loaded, an order card is sent if both an address and a waybill number came in.
 */
package com.milavan.sdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.messagecenter.R;
import com.milavan.sdk.msg.account.AccountResponse;
import com.milavan.sdk.msg.account.TopAccountRPC;
import com.milavan.sdk.msg.utils.PhoneCallUtils;
import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.conversation.load.ConversationLoader;
import com.milavan.wireless.im.conversation.load.GroupInfoLoader;
import com.milavan.wireless.im.data.AccountType;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.ui.MessageFragment;
import com.milavan.wireless.im.ui.conversation.setting.ConversationSettingActivity;
import com.milavan.wireless.im.util.KeyBoardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话页面：通过已有会话ID进入，或通过URI参数换取会话后进入
 */
public class MessageActivity extends BaseActivity implements MessageFragment.OnMessageLoadListener{
    private static final String TAG = "MessageActivity";
    /**
     * Passed as the message type flag when dispatchNavCard sends the order card.
     */
    private String MSG_TYPE_CARD_FLAG = "order_card";

    /**
     * Watches the soft keyboard so the list can jump to the newest message when the keyboard
     * opens.
     */
    private KeyBoardUtil keyBoardUtil = new KeyBoardUtil();
    /**
     * The keys below are read either as intent extras (conversation id, type, receiver nick and
     * avatar) or as query parameters of the intent's data URI, so callers must use exactly these
     * strings.
     */
    public final static String CONVERSATION_TYPE = "conversationType";
    public static final String MOBILE_KEY = "mobile";
    public static final String RECEIVER_ID_KEY = "receiverId";
    public static final String RECEIVER_NICK_KEY = "receiverNick";
    public static final String RECEIVER_AVATAR_KEY = "receiverAvatar";
    public static final String TRANSIENT_MOBILE_KEY = "transientPhone";
    public static final String CONTACT_TYPE_KEY = "sendStrategy";
    public static final String TITLE_KEY = "title";
    public static final String SOURCE_KEY = "openSource";
    public static final String CURRENT_SESSION_ID_KEY = "conversationId";
    public static final String MAIL_NO_KEY = "mailNo";
    public static final String ADDRESS_KEY = "address";
    /**
     * Accepted values of the sendStrategy parameter, mapped to numbers by makeSendStrategy.
     */
    private static final String SMS_CONVERSATION_TYPE = "sms";
    private static final String IM_CONVERSATION_TYPE = "im";
    /**
     * Stays null until startMessageFragment runs; on the URI path that happens only after the
     * account exchange succeeds.
     */
    private CourierMessageFragment fragment;

    /**
     * 0, 1 or 2 as set by makeSendStrategy; it is passed to the fragment and stamped on every
     * created message by sendStrategyPipeline.
     */
    private int conversationSendStrategy;
    private String namespace;
    private String receiverNick;
    private String receiverAvatar;
    /**
     * 0 when the id is absent or not numeric.
     */
    private long receiverId;
    private String title;
    private String mobile;
    private String source;
    /**
     * 0 means no existing conversation was given, which selects the URI exchange branch in
     * onCreate.
     */
    private long currentConversationId;
    /**
     * Only set on the URI path and sent unchanged to the account exchange.
     */
    private String encryptedMobile;
    /**
     * When present, the call button dials this number instead of mobile.
     */
    private String transientPhone;

    private String mailNO;
    private String address;
    /**
     * Set once the order card went out, kept across re-creation, so the card is sent only once.
     */
    private boolean navCardSent;
    private static final String NAV_CARD_SENT_KEY = "navCardSent";

    private TopAccountRPC topAccountRPC = new TopAccountRPC();
    private boolean destroyed;

    /**
     * Reads the field each time a message is created, so a strategy set later by convertListener
     * applies to messages created afterwards.
     */
    private MessageCreatePipeline sendStrategyPipeline = new MessageCreatePipeline() {
        @Override
        public Message apply(Message message) {
            message.setSendStrategy(conversationSendStrategy);
            return message;
        }
    };

    /**
     * Acts only on messages this user sends, recording the receiver's mobile and the waybill
     * number in the message's extend JSON.
     */
    private MessageCreatePipeline receiverMobilePipeline = new MessageCreatePipeline() {
        @Override
        public Message apply(Message message) {
            if (message.isMsgSender()) {
                Contact receiver = message.getReceiver();
                if (receiver == null) {
                    receiver = new Contact();
                    message.setReceiver(receiver);
                }
                
                // The receiver contact gets the message's receiver user id and the mobile
                // currently held by the activity.
                receiver.setUserId(message.getReceiverUserId());
                receiver.setMobile(mobile);
                String extend = message.getExtend();
                // A null or empty extend starts from an empty object; otherwise the existing JSON
                // is parsed and kept.
                JSONObject jsonObject = TextUtils.isEmpty(extend) ? new JSONObject() :
                        JSON.parseObject(extend);
                // Existing keys win: for an extend of {"mobile":"a"} only mailNo is added, and the
                // original mobile stays.
                if (!jsonObject.containsKey(MOBILE_KEY)) {
                    jsonObject.put(MOBILE_KEY, mobile);
                }
                if (!jsonObject.containsKey(MAIL_NO_KEY)) {
                    jsonObject.put(MAIL_NO_KEY, mailNO);
                }
                message.setExtend(jsonObject.toJSONString());
            }
            return message;
        }
    };

    /**
     * Receives the result of the URI account exchange; on error the activity finishes because
     * there is no conversation to show.
     */
    private TopAccountRPC.ConvertListener convertListener = new TopAccountRPC.ConvertListener() {
        @Override
        public void onError(String errorCode, String msg, Throwable e) {
            finish();
            Log.e("IM_ACCOUNT", "error on convert account errorCode:"+errorCode+" msg:"+msg,e);
        }

        @Override
        public void onSuccess(AccountResponse result) {
            if (destroyed) {
                return;
            }
            // The returned session id becomes the conversation id used for marking read and for
            // the settings broadcast reload.
            currentConversationId = result.getSession_id();
            try{
                // Long.valueOf throws NumberFormatException for null or non-numeric text, which
                // falls back to 0.
                receiverId = Long.valueOf(result.getReceiver_id());
            }catch (NumberFormatException e){
                receiverId = 0l;
            }
            receiverNick = result.getReceiverNick();
            receiverAvatar = result.getAvatar_url();
            // Without an avatar in the response, one is derived from receiverId, so a failed id
            // parse yields an avatar for id 0.
            if (TextUtils.isEmpty(receiverAvatar)) {
                receiverAvatar = "https://avatar.example/avatar/getAvatar.do?userId="+ receiverId;
            }
            // The response's type picks the send strategy, for example "sms" gives 2.
            makeSendStrategy(result.getType());
            mobile = result.getMobile();
            // The title is changed through runOnUiThread and the phone button through View.post,
            // so both UI updates land on the main thread whichever thread delivers this result.
            if (!TextUtils.isEmpty(mobile)){
                showCellPhoneView();
            }
            if (!TextUtils.isEmpty(receiverNick)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageActivity.this.title = receiverNick;
                        MessageActivity.this.setTitle(receiverNick);
                    }
                });
            }
            Contact receiver = new Contact();
            receiver.setUserId(receiverId);
            receiver.setName(result.getReceiverNick());
            receiver.setNick(result.getReceiverNick());
            receiver.setAccountType(AccountType.MILAVAN);
            receiver.setUserAvatar(receiverAvatar);
            receiver.setMobile(result.getMobile());
            // The URI path always opens a P2P conversation.
            startMessageFragment(ConversationType.P2P, result.getSession_id(), receiver, mobile);
            // Marks the newly obtained conversation as read.
            IMServiceEngine.getInstance().getConversationService().createReader().read(String.valueOf(currentConversationId));
        }
    };

    /**
     * Copies the exchange inputs and order details from the query string; a missing or bad
     * receiverId becomes 0.
     */
    private void initFromURIParam(Uri queryUri){
        mailNO = queryUri.getQueryParameter(MAIL_NO_KEY);
        address = queryUri.getQueryParameter(ADDRESS_KEY);
        source = queryUri.getQueryParameter(SOURCE_KEY);
        namespace = queryUri.getQueryParameter("namespace");
        try{
            receiverId = Long.valueOf(queryUri.getQueryParameter(RECEIVER_ID_KEY));
        }catch (NumberFormatException e){
            receiverId = 0l;
        }
        encryptedMobile = queryUri.getQueryParameter(MOBILE_KEY);
        transientPhone = queryUri.getQueryParameter(TRANSIENT_MOBILE_KEY);
    }

    /**
     * When the settings screen broadcasts a change, reloads currentConversation so the next
     * initToolbar (on resume) shows the new state, such as mute.
     */
    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("im.conversation.setting".equals(intent.getAction())) {
                ConversationLoader loader = IMServiceEngine.getInstance().getConversationService().createLoader();
                currentConversation = loader.queryConversation(currentConversationId + "");
            }
        }
    };

    GroupInfoLoader groupInfoLoader;
    private Conversation currentConversation;

    /**
     * Loads group details asynchronously and keeps the loader so onDestroy can cancel it.
     */
    private void loadGroupInfo(ConversationService conversationService){
        groupInfoLoader = conversationService.createGroupInfoLoader();
        groupInfoLoader.load(currentConversationId+"", new GroupInfoLoader.OnGroupInfoLoading() {
            @Override
            public void onSuccess(final Conversation conversation) {
                // The title carries the member count when it is positive, e.g. "Team" with 5
                // members shows "Team(5)"; with 0 members it shows just "Team".
                final String titleText = conversation.getMemberNumber() > 0 ?
                        conversation.getTitle() + "(" + conversation.getMemberNumber() + ")" : conversation.getTitle();
                // Fragment and title updates are posted to the UI thread because the callback
                // thread is not assumed.
                Coordinator.getInstance().postUiTask(new Runnable() {
                    @Override
                    public void run() {
                        fragment.showGroupNotice(conversation);
                        title = titleText;
                        setTitle(titleText);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorInfo) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navCardSent = savedInstanceState != null && savedInstanceState.getBoolean(NAV_CARD_SENT_KEY);
        // The toolbar is shown with a back icon before the engine check, so it is set even if the
        // screen then closes.
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.VISIBLE);
            getToolbar().setNavigationIcon(R.drawable.cn_icon_blue_back);
        }
        // Without a successfully initialised IM engine nothing below can run, so the screen
        // closes.
        if (!checkEnv()) {
            CNLog.e("IM_MESSAGE_PAGE", "enter message page error");
            finish();
            return;
        }

        ForegroundListener.register(getApplication());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A missing or non-numeric extra leaves the id at 0 and selects the URI exchange branch.
        currentConversationId = 0l;
        try {
            currentConversationId = Long.valueOf(getIntent().getStringExtra(CURRENT_SESSION_ID_KEY));
        } catch (Throwable e){

        }
        if (currentConversationId != 0){
            // Existing-conversation path: strategy, title, mobile, source and namespace come from
            // the URI, while names, avatar and type come from extras.
            Uri queryUri = getIntent().getData() != null ? getIntent().getData() : Uri.EMPTY;
            makeSendStrategy(queryUri.getQueryParameter(CONTACT_TYPE_KEY));
            title = queryUri.getQueryParameter(TITLE_KEY);
            mobile = queryUri.getQueryParameter(MOBILE_KEY);
            source = queryUri.getQueryParameter(SOURCE_KEY);
            namespace = queryUri.getQueryParameter("namespace");
            String receiverAvatar = getIntent().getStringExtra(RECEIVER_AVATAR_KEY);
            String receiverNick = getIntent().getStringExtra(RECEIVER_NICK_KEY);
            String conversationTypeStr = getIntent().getStringExtra(CONVERSATION_TYPE);

            ConversationType conversationType = ConversationType.construct(conversationTypeStr);

            // An unrecognised conversation type closes the screen before any fragment is created.
            if(!ConversationType.isValid(conversationType)){
                Log.e(TAG,"Invalid conversation type: "+conversationTypeStr);
                finish();
                return;
            }

            ConversationService conversationService = IMServiceEngine.getInstance().getConversationService();
            ConversationLoader loader = conversationService.createLoader();
            // The locally cached conversation seeds the group title with its member count, e.g.
            // "Team" with 3 members becomes "Team(3)"; loadGroupInfo then refreshes it.
            currentConversation = loader.queryConversation(currentConversationId + "");
            if (currentConversation != null && ConversationType.Group.equals(conversationType)){
                int membersNum = currentConversation.getMemberNumber();
                title = title + "(" + membersNum + ")";
                loadGroupInfo(conversationService);
            }

            Contact receiver = new Contact();
            receiver.setMobile(mobile);
            // Work-notify and group conversations get no receiver avatar from the intent.
            if (!ConversationType.WorkNotify.equals(conversationType) &&
                    !ConversationType.Group.equals(conversationType)){
                receiver.setUserAvatar(receiverAvatar);
            }
            receiver.setName(receiverNick);
            receiver.setNick(receiverNick);
            startMessageFragment(conversationType, currentConversationId, receiver, mobile);
        }else{
            Uri queryUri = getIntent().getData();
            // The URI path needs query parameters to exchange, so a missing data URI closes the
            // screen.
            if(queryUri == null){
                this.finish();
                return;
            }
            initFromURIParam(queryUri);

            // The listener is set before send so the result reaches convertListener.
            topAccountRPC.setListener(convertListener);
            topAccountRPC.send(encryptedMobile, String.valueOf(receiverId), source);
        }
        // Registered on both paths once the early exits are passed; onDestroy removes the same
        // instances.
        addMessageCreatePipeline(sendStrategyPipeline, receiverMobilePipeline);

        keyBoardUtil.setOnOnKeyBoardChangeListener(this, new KeyBoardUtil.OnKeyBoardChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                if (isOpen) {
                    //键盘弹起，滚动到列表最新位置
                    if (fragment != null)
                    fragment.scrollToLatestMessage();
                }
            }
        });
        // Registered on the application context; unregistered in onDestroy with the same context.
        registerBroadcastReceiver(getApplicationContext());
    }

    private void registerBroadcastReceiver(Context context){
        IntentFilter filter = new IntentFilter("im.conversation.setting");
        LocalBroadcastManager.getInstance(context).registerReceiver(settingReceiver, filter);
    }

    private void unregisterBroadcastReceiver(Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(settingReceiver);
    }

    /**
     * "sms" maps to 2, "im" to 1, and anything else, null included, to 0.
     */
    private void makeSendStrategy(String contactType) {
        if(SMS_CONVERSATION_TYPE.equals(contactType)){
            this.conversationSendStrategy = 2;
        }else if(IM_CONVERSATION_TYPE.equals(contactType)){
            this.conversationSendStrategy = 1;
        }else{
            this.conversationSendStrategy = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty title is shown as an empty string.
        setToolBarTitle(TextUtils.isEmpty(title)? "" : title);
        IMServiceEngine.getInstance().getChannelModule().initTopics();
        // Rebuilt on every resume so the phone, setting and mute views reflect the latest mobile
        // and currentConversation.
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Cleanup runs only when the engine is initialised, matching onCreate, which returns early
        // otherwise.
        if (IMServiceEngine.isInitSuccess()){
            MessageService messageService = IMServiceEngine.getInstance().getMessageService();
            messageService.removeMessageCreatePipeline(sendStrategyPipeline);
            messageService.removeMessageCreatePipeline(receiverMobilePipeline);

            if (groupInfoLoader != null){
                groupInfoLoader.cancel();
            }
            unregisterBroadcastReceiver(getApplicationContext());
        }
    }

    private boolean checkEnv(){
        return IMServiceEngine.isInitSuccess();
    }

    /**
     * Pipelines are added in the order given, here sendStrategyPipeline then
     * receiverMobilePipeline.
     */
    private void addMessageCreatePipeline(MessageCreatePipeline... pipelines) {
        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        for (MessageCreatePipeline pipeline : pipelines) {
            messageService.addMessageCreatePipeline(pipeline);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // The views are looked up from the layout's im_toolbar view; getToolbar only decides
            // whether the toolbar exists at all.
            Toolbar toolbarView = (Toolbar) findViewById(R.id.im_toolbar);

            View cellPhone = toolbarView.findViewById(R.id.im_cellphone);

            // The call button appears only when a mobile is known.
            cellPhone.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);

            cellPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(transientPhone)){
                        PhoneCallUtils.requestCall(MessageActivity.this, transientPhone);
                    }else {
                        PhoneCallUtils.requestCall(MessageActivity.this, mobile);
                    }
                }
            });

            View setting = toolbarView.findViewById(R.id.im_setting);
            // The settings button appears only for group conversations, judged by the
            // conversation's type text.
            setting.setVisibility(currentConversation != null && currentConversation.getConversationType().equals(ConversationType.Group.getText()) ?
                    View.VISIBLE : View.GONE);

            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoConversationSetting();
                }
            });

            View mute = toolbarView.findViewById(R.id.im_mute);

            // The mute icon is shown for a muted group; otherwise, without a group or a setting,
            // its visibility is left as it was.
            if (currentConversation != null && currentConversation.getConversationType().equals(ConversationType.Group.getText())) {
                if (currentConversation.getSetting() != null) {
                    mute.setVisibility(currentConversation.getSetting().isMute() ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    private void gotoConversationSetting(){
        // Nothing to configure without a loaded conversation.
        if (currentConversation == null){
            return;
        }

        Intent intent = new Intent(this, ConversationSettingActivity.class);
        intent.putExtra(CURRENT_SESSION_ID_KEY, currentConversation.getConversationId());
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_message;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NAV_CARD_SENT_KEY, navCardSent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // 显示标题右侧的电话按钮
    private void showCellPhoneView() {
        if (getToolbar() != null) {
            Toolbar toolbarView = (Toolbar) findViewById(R.id.im_toolbar);
            final View cellPhone = toolbarView.findViewById(R.id.im_cellphone);

            // Posting to the view runs the change on the main thread, so convertListener can call
            // this from any thread.
            cellPhone.post(new Runnable() {
                @Override
                public void run() {
                    cellPhone.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The waybill number is wrapped in a one-element list, or passed as null when absent; replace
     * swaps out any fragment already in the container.
     */
    private void startMessageFragment(ConversationType conversationType, long sessionId, Contact receiver, String mobile) {
        List<String> mailNoList = null;
        if(mailNO != null) {
            mailNoList = new ArrayList<>();
            mailNoList.add(mailNO);
        }
        fragment = (CourierMessageFragment)CourierMessageFragment
                .newInstance(conversationType, sessionId, receiver, conversationSendStrategy, mobile,transientPhone,
                source, namespace, mailNoList);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_message, fragment)
                .commitAllowingStateLoss();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back press, the soft keyboard is closed if a view still holds focus.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onMessageLoaded() {
        dispatchNavCard();
    }

    // 有地址和运单号时发送订单卡片
    private void dispatchNavCard() {

        // Both values are only set on the URI path, so existing-conversation opens never send a
        // card. A fragment restored before the account exchange answered has no field yet, and a
        // card already sent is not sent again.
        if(TextUtils.isEmpty(address) || TextUtils.isEmpty(mailNO) || fragment == null || navCardSent) {
            return;
        }
        navCardSent = true;

        // The card's view holder is registered before sending so the card can be displayed.
        fragment.registerOrderCardViewHolder();
        Map<String,String> params = new HashMap<>();
        params.put("receiveAddress",address);
        // The waybill number is sent with a text label in front of it.
        params.put("mailNo","运单号 " + mailNO);

        fragment.getMessageSendProxy().sendNavCard(MsgDisplayType.DISPLAY,MSG_TYPE_CARD_FLAG,"",params);
    }
}
