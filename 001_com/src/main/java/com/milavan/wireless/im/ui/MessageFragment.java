/*
 * Runs the chat screen for one session and acts as the view for a MessagePresenter. onCreate reads
 * the session id, target contact, conversation type and page size from the arguments, builds the
 * presenter and registers a pipeline that stamps outgoing messages. onCreateView wires the send
 * bar, message list, unread indicator, recorder, pull-to-refresh and notice bar, and
 * onActivityCreated fetches services from IMServiceEngine before posting the first page load to a
 * background task. Presenter callbacks such as bindList and moreMessages post their adapter
 * updates to the UI thread through Coordinator. A bind listener fills author names and avatars
 * just before each row binds, using services set in onActivityCreated. In group chats, typing '@'
 * opens a member picker whose result becomes a ContactAtSpannable span, and the intact spans
 * decide whether a text or an @-message is sent.
 */
package com.milavan.wireless.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.contact.ContactService;
import com.milavan.wireless.im.contact.load.ContactLoader;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.ConversationSetting;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.support.strategy.AvatarStrategy;
import com.milavan.wireless.im.ui.conversation.setting.SessionMemberActivity;
import com.milavan.wireless.im.ui.emoticon.EmotionFragment;
import com.milavan.wireless.im.ui.feature.FeatureFragment;
import com.milavan.wireless.im.ui.support.ContactAtSpannable;
import com.milavan.wireless.im.ui.support.Emission;
import com.milavan.wireless.im.ui.viewholder.AutoAudioPlayer;
import com.milavan.wireless.im.ui.viewholder.MessageAdapter;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.OnBindViewHolderListener;
import com.milavan.wireless.im.ui.viewholder.OnViewHolderCreateListener;
import com.milavan.wireless.im.ui.viewholder.UserViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;
import com.milavan.wireless.im.ui.viewholder.ViewHolderFactory;
import com.milavan.wireless.im.ui.widget.ChatSendBar;
import com.milavan.wireless.im.ui.widget.ClickableRecyclerView;
import com.milavan.wireless.im.ui.widget.OnKeyWordInputListener;
import com.milavan.wireless.im.ui.widget.RecordDialog;
import com.milavan.wireless.im.ui.widget.Recorder;
import com.milavan.wireless.im.util.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements MessageContract.View {

    private static final String TAG = "MessageFragment";

    /**
     * Request code for the member picker opened when '@' is typed; onActivityResult matches it to
     * insert the chosen contact.
     */
    private static final int atRequestCode = 1;

    /**
     * Argument key for the number of messages per page; onCreate keeps the default of 10 when the
     * bundle lacks it.
     */
    public static final String LOAD_PAGE_SIZE_KEY = "im_load_message_page_size";

    private MessageService messageService;

    private ConversationService conversationService;

    private ContactService contactService;

    private ContactLoader contactLoader;

    private OnBindViewHolderListener onBindAuthorInfo;

    private RecyclerView mRecyclerView;

    private ViewHolderFactory viewHolderFactory;

    private MessageAdapter mAdapter;

    /**
     * Read with getLong, so it is 0 when the argument is missing; it is passed as a string to the
     * member picker and to per-conversation setting lookups.
     */
    private Long mSessionId;

    /**
     * Other party of the chat; may be null, in which case the bind listener takes avatars from
     * AvatarStrategy and leaves empty names unfilled.
     */
    private Contact mTargetContact;

    private ConversationType mConversationType;

    /**
     * Number of older rows prepended by the last pull-to-refresh, computed in moreMessages.
     */
    private int mItemChangedCount = 0;

    /**
     * Adapter size recorded by onRefresh before older messages are requested; moreMessages
     * subtracts it from the new size.
     */
    private int mOriginalSize = 0;

    private MessagePresenter mPresenter;

    private View mRootView;

    private ChatSendBar sendBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private AutoAudioPlayer autoAudioPlayer;

    private Emission mEmission;

    /**
     * Read from the "namespace" and "openSource" arguments, which newInstance does not write, so
     * they stay null unless the caller adds them; messageSourcePipeline copies them into outgoing
     * messages.
     */
    protected String mOpenSource;
    protected String mNamespace;
    protected LinearLayout mLabelViewContainer;

    private Recorder recorder;

    private FeatureFragment featureFragment;

    private EmotionFragment emotionFragment;

    /**
     * Index of the '@' that opened the member picker; setupAtContact inserts the chosen name right
     * after it.
     */
    private int currentAtStart;

    private OnFirstSendListener onFirstSendListener;

    /**
     * Messages requested per load, for both the first page and each pull-to-refresh.
     */
    private int pageSize = 10;

    /**
     * Registered on the send bar only in group chats. It watches for '@' and opens
     * SessionMemberActivity for this session, excluding the current user and offering an at-all
     * choice.
     */
    private OnKeyWordInputListener occurAtMessage = new OnKeyWordInputListener() {
        @Override
        public char getKeyWord() {
            return '@';
        }

        @Override
        public void onInput(String whole, int startIndex) {
            // Saved now because the picker's result arrives later in onActivityResult, which needs
            // to know where the '@' was.
            currentAtStart = startIndex;
            Intent intent = new Intent(getActivity(), SessionMemberActivity.class);
            intent.putExtra("source", "group");
            intent.putExtra("conversationId", String.valueOf(mSessionId));
            intent.putExtra("excludeUserId",
                    IMServiceEngine.getInstance().currentContact().getCnUserId());
            intent.putExtra("isShowAtAll", true);
            startActivityForResult(intent, atRequestCode);
        }
    };

    /**
     * Host activity, set in onAttach only when it implements OnMessageLoadListener; cleared in
     * onDetach.
     */
    private OnMessageLoadListener onMessageLoadListener;

    /**
     * Group notice bar views, found in initNoticeBar and filled by showGroupNotice.
     */
    private ViewGroup mGroupNoticeContainter;
    private ImageView mGroupNoticeIcon;
    private TextView mGroupNoticeContent;
    /**
     * Image loader found through AdapterManager; used for the group notice icon.
     */
    private IImageAdapter imageAdapter;

    public MessageFragment() {
        // Fills in author details before each row binds. A message without an author gets a
        // Contact built from its author user id. For received messages the avatar comes from
        // mTargetContact when it has one; otherwise AvatarStrategy picks it. For received
        // messages, a name that is still empty falls back to the target contact's name.
        onBindAuthorInfo = new OnBindViewHolderListener() {
            @Override
            public Message beforeBind(MessageViewHolder holder, Message message) {

                Contact contact = message.getAuthor();
                if (contact == null) {
                    contact = new Contact();
                    contact.setUserId(message.getAuthorUserId());
                    message.setAuthor(contact);
                }
                // A supplied author may lack a CN user id; the user id is then reset from the
                // message so the lookups below have an id.
                if (contact.getCnUserId() == null) {
                    contact.setUserId(message.getAuthorUserId());
                }
                if (TextUtils.isEmpty(contact.getUserAvatar())) {
                    if (mTargetContact == null || TextUtils.isEmpty(mTargetContact.getUserAvatar())
                            || message.isMsgSender()) {
                        contact.setUserAvatar(
                                AvatarStrategy.adaptAvatar(mConversationType, message));
                    } else {
                        contact.setUserAvatar(mTargetContact.getUserAvatar());
                    }
                }
                // Runs before the target-contact fallback below, so a name found by the contact
                // loader takes precedence over the target contact's name.
                bindContactName(contact);

                if (TextUtils.isEmpty(contact.getName())
                        && mTargetContact != null
                        && !message.isMsgSender()) {
                    contact.setNick(mTargetContact.getName());
                    contact.setName(mTargetContact.getName());
                }
                // Sender names show on rows only in group and work-notify chats; unread counts
                // only in group chats.
                if (holder instanceof UserViewHolder) {
                    ((UserViewHolder) holder).setIsShowUserName(
                            ConversationType.Group.equals(mConversationType)
                                    || ConversationType.WorkNotify.equals(mConversationType));
                }

                if (holder instanceof UserViewHolder) {
                    ((UserViewHolder) holder).setIsDisplayUnreadNumber(
                            ConversationType.Group.equals(mConversationType));
                }
                // The same message instance is returned, now carrying the filled author.
                return message;
            }

            @Override
            public Message afterBind(MessageViewHolder holder, Message message) {
                return message;
            }
        };
    }

    /**
     * Sets the author's name from the contact loader, then its nick: the loader's nick when
     * non-empty, otherwise the per-conversation display name from ConversationSetting, otherwise
     * the nick is left as it was. Needs conversationService and contactLoader, which are set in
     * onActivityCreated.
     */
    private void bindContactName(Contact contact) {
        ConversationSetting
                conversationSetting = conversationService.querySetting(String.valueOf(mSessionId),
                contact.getUserId());
        Contact c = contactLoader.queryById(contact.getUserId());
        if (c != null) {
            contact.setName(c.getName());
        }
        String displayName = null;
        String nickName = null;
        if (conversationSetting != null) {
            displayName = conversationSetting.getDisplayName();
        }
        if (c != null) {
            nickName = c.getNick();
        }
        // The loader's nick wins; the return skips the display name.
        if (!TextUtils.isEmpty(nickName)) {
            contact.setNick(nickName);
            return;
        }

        if (!TextUtils.isEmpty(displayName)) {
            contact.setNick(displayName);
        }
    }

    /**
     * Stamps outgoing messages with appCode, namespace and openSource inside the JSON extend
     * field, while received messages pass through unchanged. Keys already present are kept, so a
     * value set earlier is not overwritten. Example: an extend of {"a":1} comes out holding "a"
     * plus the three added keys.
     */
    private MessageCreatePipeline messageSourcePipeline = new MessageCreatePipeline() {
        @Override
        public Message apply(Message message) {
            if (!message.isMsgSender()) {
                return message;
            }
            String exts = message.getExtend();
            JSONObject extendData;
            // An empty extend starts a fresh object; a non-empty one is parsed as a JSON object
            // and then merged into.
            if (TextUtils.isEmpty(exts)) {
                extendData = new JSONObject();
            } else {
                extendData = JSON.parseObject(exts);
            }
            if (!extendData.containsKey("appCode")) {
                String appCode = IMServiceEngine.getInstance().getAppCode();
                extendData.put("appCode", appCode);
            }
            if (!extendData.containsKey("namespace")) {
                extendData.put("namespace", mNamespace);
            }
            if (!extendData.containsKey("openSource")) {
                extendData.put("openSource", mOpenSource);
            }
            // The merged object replaces the previous extend string.
            message.setExtend(extendData.toJSONString());
            return message;
        }
    };

    /**
     * Uses a page size of 10 and, through the next overload, a P2P conversation.
     */
    public static MessageFragment newInstance(long sessionId, Contact c) {
        return newInstance(sessionId, c, 10);
    }

    public static MessageFragment newInstance(long sessionId, Contact c, int psize) {
        return newInstance(sessionId, c, ConversationType.P2P, psize);
    }

    /**
     * Stores all four values as fragment arguments, which Android keeps across fragment
     * recreation; onCreate reads them back under the same keys.
     */
    public static MessageFragment newInstance(long sessionId, Contact c, ConversationType type,
            int psize) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bundle.putSerializable("targetContact", c);
        bundle.putSerializable("conversationType", type);
        bundle.putInt(LOAD_PAGE_SIZE_KEY, psize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up once here; only showGroupNotice uses it.
        imageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);

        // initSendBar calls equals on mConversationType, so arguments carrying a conversation type
        // must be set before the view is created.
        if (getArguments() != null) {
            mSessionId = getArguments().getLong("sessionId");
            mTargetContact = (Contact) getArguments().getSerializable("targetContact");
            mConversationType = (ConversationType) getArguments()
                    .getSerializable("conversationType");
            // containsKey keeps the field's default of 10 when no page size was given.
            if (getArguments().containsKey(LOAD_PAGE_SIZE_KEY)) {
                pageSize = getArguments().getInt(LOAD_PAGE_SIZE_KEY, 10);
            }
            mNamespace = getArguments().getString("namespace");
            mOpenSource = getArguments().getString("openSource");
        }
        // The presenter exists from here on, before the views and services; it receives the
        // services later in onActivityCreated.
        mPresenter = new MessagePresenter(this);
        mPresenter.setSessionContext(mSessionId, mTargetContact);
        // Relays the presenter's first successful send to the listener from
        // setOnFirstSendListener. The field is checked at call time, so that listener may be set
        // after onCreate.
        mPresenter.setOnFirstSendListener(new OnFirstSendListener() {
            @Override
            public void onSuccessSend(long sessionId) {
                if (onFirstSendListener != null) {
                    onFirstSendListener.onSuccessSend(sessionId);
                }
            }
        });
        // Added to the engine's MessageService here and removed in onDestroy.
        addMessageCreatePipeline(messageSourcePipeline);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The init order matters: initSendBar must run before initAudioRecorder, which takes the
        // send bar's audio button, and initListAndViewHolder before initUnReadEmission, which
        // wraps mRecyclerView.
        mRootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        initSendBar();
        initListAndViewHolder();
        initUnReadEmission();
        initAudioRecorder();
        initSwipeRefreshLayout();
        initNoticeBar();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These services back the bind listener's name lookups and the presenter; no row can
        // resolve names before they are set.
        messageService = IMServiceEngine.getInstance().getMessageService();
        conversationService = IMServiceEngine.getInstance().getConversationService();
        contactService = IMServiceEngine.getInstance().getContactService();
        contactLoader = contactService.createContactLoader();
        // The presenter gets its services before the first load is posted below.
        mPresenter.onCreate(messageService, conversationService);
        // The first page of pageSize messages is requested on a background task, off the UI
        // thread.
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadMessagesBySessionId(pageSize);
            }
        });
        // Signals onMessageLoaded on the UI thread after a fixed 150 ms delay; the timing does not
        // depend on when the load above finishes.
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                if (onMessageLoadListener != null) {
                    onMessageLoadListener.onMessageLoaded();
                }
            }
        }, 150);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener only if it implements the interface; otherwise an
        // error is logged and the field stays null.
        try {
            onMessageLoadListener = (OnMessageLoadListener) context;
        } catch (ClassCastException ce) {
            Log.e(TAG, "No implementation for OnMessageLoadListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the delayed onMessageLoaded call, which checks for null, does not reach a
        // detached activity.
        onMessageLoadListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // Cancels any recording in progress when the screen leaves the foreground.
        if (recorder != null) {
            recorder.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        // An exception from any step is printed rather than thrown, and the steps after the
        // failing one in this block do not run.
        try {
            mPresenter.onDestroy();
            removeMessageCreatePipeline(messageSourcePipeline);
            removeOnBindViewHolderListener(this.onBindAuthorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pipeline is added to the engine's MessageService in argument order.
     */
    private void addMessageCreatePipeline(MessageCreatePipeline... pipelines) {
        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        for (MessageCreatePipeline pipeline : pipelines) {
            messageService.addMessageCreatePipeline(pipeline);
        }
    }

    private void removeMessageCreatePipeline(MessageCreatePipeline... pipelines) {
        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        for (MessageCreatePipeline pipeline : pipelines) {
            messageService.removeMessageCreatePipeline(pipeline);
        }
    }

    /**
     * Wires the send bar. Keyboard showing scrolls to the newest message, delete keys go through
     * mention and emoticon removal, and the send button chooses between a text message and an
     * @-message. The bar is hidden for work-notify and public-account chats, and '@' watching is
     * turned on only for group chats.
     */
    private void initSendBar() {
        sendBar = (ChatSendBar) mRootView.findViewById(R.id.message_control_panel);
        sendBar.setup(getActivity());
        sendBar.setOnKeyBoardShowListener(new ChatSendBar.OnKeyBoardShowListener() {
            @Override
            public void onShow() {
                scrollToLatestMessage();
            }
        });

        sendBar.getTextInputEdit().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                // Acts on the key going down only. The mention check runs first. If the caret sits
                // at the end of an @-span, the whole mention is deleted and the key is consumed.
                // Otherwise the return value comes from the emoticon fragment, which decides
                // whether the key event is consumed.
                if (keycode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (deleteInput()) {
                        return true;
                    }
                    if (emotionFragment != null) {
                        return emotionFragment.deleteEmoticon();
                    }
                }
                return false;
            }
        });
        sendBar.setOnSendButtonClickListener((new ChatSendBar.OnSendButtonClickListener() {
            @Override
            public void onClick(Editable content) {
                // A non-empty list of intact mentions sends an @-message with the raw text;
                // otherwise the text goes out as a plain message.
                List<Contact> s = checkValidContactSpannable(content);
                if (s != null && s.size() > 0) {
                    mPresenter.sendAtMessage(s, content.toString());
                } else {
                    mPresenter.sendTextMessage(content.toString());
                }
            }
        }));
        registerFeatureLayout(sendBar);
        if (mConversationType.equals(ConversationType.WorkNotify)
                || mConversationType.equals(ConversationType.PublicAccount)) {
            sendBar.setVisibility(View.GONE);
        }
        if (mConversationType.equals(ConversationType.Group)) {
            sendBar.setOnKeyWordInputListener(occurAtMessage);
        }
    }

    /**
     * Returns the mentioned contacts whose spans are still intact. A span is skipped when its
     * bounds lie past the current text length, or when the text at those bounds no longer
     * equals the text recorded in the span. Partially edited mentions are therefore dropped. The
     * result is never null; it may be empty.
     */
    private List<Contact> checkValidContactSpannable(Editable editable) {
        ContactAtSpannable[] spans =
                editable.getSpans(0, editable.length(),
                        ContactAtSpannable.class);
        List<Contact> result = new ArrayList<>();
        for (ContactAtSpannable span : spans) {
            if (editable.getSpanStart(span) > editable.length() || editable.getSpanEnd(span) > editable.length()) {
                continue;
            }
            CharSequence text = editable.subSequence(editable.getSpanStart(span), editable.getSpanEnd(span));
            if (text.toString().equals((span.getText()).toString())) {
                result.add(span.getContact());
            }
        }
        return result;
    }

    /**
     * Reuses a single EmotionFragment, points it at the given input view before each replace, and
     * swaps it into the container whose id the send bar passed.
     */
    private void setEmoticon(int smiley_container, final EditText inputView) {
        FragmentManager fragmentManager = getFragmentManager();
        if (emotionFragment == null) {
            emotionFragment = new EmotionFragment();
        }
        emotionFragment.setInputView(inputView);
        fragmentManager.beginTransaction().replace(smiley_container, emotionFragment, "EMOTICON")
                .commit();
    }

    /**
     * Reuses a single FeatureFragment, hands it the presenter, session id and target user id, then
     * swaps it into the given container. ctUserId is null when there is no target contact and
     * empty when that contact has no user id.
     */
    private void setFeature(int plus_container) {
        FragmentManager fragmentManager = getFragmentManager();
        if (featureFragment == null) {
            featureFragment = new FeatureFragment();
        }
        String ctUserId = null;
        if (mTargetContact != null) {
            ctUserId = mTargetContact.getUserId() != null
                    ? mTargetContact.getUserId().toString() : "";
        }
        featureFragment.setSendPresenter(mPresenter, mSessionId, ctUserId);
        fragmentManager.beginTransaction().replace(plus_container, featureFragment, "FEATURE")
                .commit();
    }

    /**
     * Built once per fragment. The supplier looks up the record module each time get is called,
     * and a finished recording is sent as an audio message with its path, size and duration.
     */
    private void initAudioRecorder() {
        if (recorder == null) {
            Supplier<IAudioRecordModule> audioRecordSupplier =
                    new Supplier<IAudioRecordModule>() {
                        @Override
                        public IAudioRecordModule get() {
                            return IMServiceEngine.getInstance().getAudioRecordModule();
                        }
                    };
            RecordDialog dialog = (RecordDialog) mRootView.findViewById(R.id.record_dialog);
            recorder =
                    new Recorder(getContext(), audioRecordSupplier, dialog,
                            sendBar.getAudioInputButton());
            recorder.setOnRecordFinish(new Recorder.onRecordFinish() {
                @Override
                public void onFinish(String path, int time, String size) {
                    mPresenter.sendAudioMessage(path, size, time);
                }
            });
        }
    }

    /**
     * Builds the list only when message_list is a RecyclerView; otherwise mAdapter stays null and
     * the bind listener is not registered. A ClickableRecyclerView also gets a tap handler.
     */
    private void initListAndViewHolder() {
        View messageListView = mRootView.findViewById(R.id.message_list);
        if (messageListView instanceof RecyclerView) {
            Context context = messageListView.getContext();
            mRecyclerView = (RecyclerView) messageListView;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            Supplier<IMediaPlayerModule> mediaPlayerSupplier =
                    new Supplier<IMediaPlayerModule>() {
                        @Override
                        public IMediaPlayerModule get() {
                            return IMServiceEngine.getInstance().getMediaPlayerModule();
                        }
                    };
            autoAudioPlayer = new AutoAudioPlayer(mRecyclerView);
            viewHolderFactory =
                    new ViewHolderFactory(mPresenter, mediaPlayerSupplier, mPresenter,
                            autoAudioPlayer);
            mAdapter = new MessageAdapter(viewHolderFactory);
            mRecyclerView.setAdapter(mAdapter);
            // Long-press menus are built by the row's view holder when the menu info comes from
            // ClickableRecyclerView, the holder implements OnCreateContextMenuListener and the
            // adapter has a message at that position.
            mRecyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                        ContextMenu.ContextMenuInfo menuInfo) {
                    if (!isViewHolderMenuItem(menuInfo)) {
                        return;
                    }
                    ClickableRecyclerView.MenuInfo info =
                            (ClickableRecyclerView.MenuInfo) menuInfo;
                    RecyclerView.ViewHolder vh = info.getViewHolder();
                    int flatPosition = info.position;
                    Message message = mAdapter.getMessage(flatPosition);
                    if (isCreateContextMenuListener(vh) && message != null) {
                        ((MessageViewHolder.OnCreateContextMenuListener) vh)
                                .onCreateContextMenu(menu, v, message);
                    }
                }
            });
            // Adds a 25 dp gap above the first row.
            mRecyclerView
                    .addItemDecoration(new FirstItemDecoration(context, 25));
            // Must follow the adapter's creation, because the add method delegates to mAdapter.
            addOnBindViewHolderListener(this.onBindAuthorInfo);
        }

        if (messageListView instanceof ClickableRecyclerView) {
            ((ClickableRecyclerView) messageListView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the list closes the keyboard if it is showing, then calls the
                    // onListViewClick hook.
                    if (sendBar != null && KeyBoardUtil
                            .isKeyBoardShow(view.getContext(), sendBar.getTextInputEdit())) {
                        sendBar.closeInput();
                    }
                    onListViewClick();
                }
            });
        }
    }

    /**
     * Needs mRecyclerView, so it runs after initListAndViewHolder.
     */
    private void initUnReadEmission() {
        View unreadEmission = mRootView.findViewById(R.id.unreadEmission);
        TextView unreadCount = (TextView) mRootView.findViewById(R.id.unreadCount);
        ProgressBar downloadProgress =
                (ProgressBar) mRootView.findViewById(R.id.download_progress);
        mEmission = new Emission(mRecyclerView, unreadEmission, unreadCount, downloadProgress);
    }

    /**
     * instanceof already fails for null, so the null test only makes that case explicit.
     */
    private boolean isViewHolderMenuItem(ContextMenu.ContextMenuInfo info) {
        if (info == null || !(info instanceof ClickableRecyclerView.MenuInfo)) {
            return false;
        }
        return true;
    }

    private boolean isCreateContextMenuListener(RecyclerView.ViewHolder vh) {
        if (vh == null || !(vh instanceof MessageViewHolder.OnCreateContextMenuListener)) {
            return false;
        }
        return true;
    }

    private boolean isContextItemSelectedListener(RecyclerView.ViewHolder vh) {
        if (vh == null || !(vh instanceof MessageViewHolder.onContextItemSelectedListener)) {
            return false;
        }
        return true;
    }

    /**
     * Sends a chosen menu item back to the same row's view holder together with its message. Items
     * from other menus, or holders that do not handle selection, fall through to the default
     * handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (isViewHolderMenuItem(menuInfo)) {

            ClickableRecyclerView.MenuInfo info =
                    (ClickableRecyclerView.MenuInfo) menuInfo;
            Message message = mAdapter.getMessage(info.position);
            RecyclerView.ViewHolder vh = info.getViewHolder();
            if (isContextItemSelectedListener(vh)) {
                return ((MessageViewHolder.onContextItemSelectedListener) vh)
                        .onContextItemSelected(item, message);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Empty hook for subclasses, called after each tap on the list.
     */
    protected void onListViewClick() {

    }

    @Override
    public void bindList(final List<Message> list) {
        // Null or empty pages are ignored, so the refresh spinner is not stopped for them.
        if (list == null || list.size() == 0) {
            return;
        }
        // Binding and scrolling to the last row happen on the UI thread, while readMessages below
        // is called at once on the calling thread.
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                mAdapter.bindMessage(list);
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
        mPresenter.readMessages(list);
    }

    /**
     * 加载会话更多消息
     *
     * @param latest
     */
    @Override
    public void moreMessages(final boolean latest, final List<Message> list) {
        // Older messages from a pull-to-refresh are prepended; newer ones leave the list scrolled
        // to the bottom.
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                mAdapter.addReceiverNewMessages(list);
                if (latest) {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    // Counts the rows added since onRefresh recorded mOriginalSize. Example: 10
                    // rows before and 18 after gives 8, so positions 0 to 7 are announced as
                    // inserted.
                    mItemChangedCount = mAdapter.getItemCount() - mOriginalSize;
                    mAdapter.notifyItemRangeInserted(0, mItemChangedCount);
                }
            }
        });
        mPresenter.readMessages(list);
    }

    @Override
    public void markMsgStatus(List<Message> list) {
        final List<Message> lst = list;
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                // The adapter reports whether the list should scroll back to the newest message
                // after the statuses change.
                boolean reScroll = mAdapter.markMsgStatus(lst);
                if (reScroll) {
                    scrollToLatestMessage();
                }
            }
        });

    }

    @Override
    public void markMsgStatus(String msgTempId, Long messageId, int status) {
        // Updates the adapter directly, without posting to the UI thread as the list overload
        // does.
        mAdapter.markMsgStatus(msgTempId, messageId, status);
    }

    @Override
    public void onMessageStartSend(Message message) {
        // Appends the outgoing message and scrolls to it right away, without posting.
        mAdapter.addMessage(message);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onMessageSendSuccess(final Message message) {
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessage(message);
            }
        });
    }

    @Override
    public void onMessageSendFail(final Message message, String code, String info) {
        // The row is refreshed on the UI thread; the error text is logged and a short toast is
        // shown.
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessage(message);
            }
        });
        IMServiceEngine.getInstance().getLog().e(TAG, info);
        Toast.makeText(getContext(), R.string.message_send_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSendBar(boolean show) {
        // Any value other than true hides the bar; nothing happens before the send bar exists.
        int showValue = View.GONE;
        if (show) {
            showValue = View.VISIBLE;
        }
        if (sendBar != null) {
            sendBar.setVisibility(showValue);
        }
    }

    @Override
    public void cleanTextInput() {
        sendBar.cleanTextInput();
    }

    /**
     * 输入@
     *
     * @param context
     */
    private void setupAtContact(Contact context) {
        // Inserts the contact's nick, or its name when the nick is empty, plus a space right after
        // the '@', then spans the '@' through the space. Example: '@' at 4 and nick "Ann" inserts
        // "Ann " at 5, so the span covers 4 to 9, the text "@Ann ".
        Editable editable = sendBar.getTextInputEdit().getEditableText();
        String text;
        if (TextUtils.isEmpty(context.getNick())) {
            text = context.getName();
        } else {
            text = context.getNick();
        }
        text = text + " ";
        editable.insert(currentAtStart + 1, text);
        int end = currentAtStart + 1 + text.length();
        ContactAtSpannable span =
                new ContactAtSpannable(editable.subSequence(currentAtStart, end),
                        context, currentAtStart, end);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span;
        // checkValidContactSpannable later compares the covered text with the text stored in the
        // span.
        editable.setSpan(span, span.getStart(),
                span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Removes a whole mention when the caret sits exactly at its end. This makes a mention
     * deletable as one unit. Returns whether a mention was removed.
     */
    private boolean deleteInput() {
        EditText editText = sendBar.getTextInputEdit();
        Editable editable = editText.getEditableText();
        ContactAtSpannable[] spans = editable.getSpans(0, editable.length(),
                ContactAtSpannable.class);

        // No spans means the delete key goes on to the emoticon handling.
        if (spans == null) {
            return false;
        }
        if (spans.length == 0) {
            return false;
        }

        // Only the first span whose end matches the caret is deleted.
        for (ContactAtSpannable s : spans) {
            if (sendBar.getTextInputEdit().getSelectionEnd() == editable.getSpanEnd(s)) {
                editable.delete(editable.getSpanStart(s), editable.getSpanEnd(s));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; the picker's result carries the chosen Contact
        // under "contact".
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case atRequestCode:
                setupAtContact((Contact) data.getSerializableExtra("contact"));
                break;
        }
    }

    /**
     * Each extra board, when shown, gets its fragment swapped into the shown view's id, and the
     * list scrolls to the newest message.
     */
    protected void registerFeatureLayout(ChatSendBar sendBar) {
        sendBar.registerOnFeatureBoardShowListener(
                new ChatSendBar.onExtraBoardShowListener() {
                    @Override
                    public void onShow(View v) {
                        setFeature(v.getId());
                        scrollToLatestMessage();
                    }
                });
        sendBar.registerOnEmoticonShowListener(
                new ChatSendBar.onExtraBoardShowListener() {
                    @Override
                    public void onShow(View v) {
                        setEmoticon(v.getId(), sendBar.getTextInputEdit());
                        scrollToLatestMessage();
                    }
                });
    }


    /**
     * Passes the conversation's unread count to the unread indicator, or an empty id and 0 when
     * there is no conversation. Public-account conversations also hide the send bar's action bar,
     * comparing the type by its text form.
     */
    @Override
    public void onUnreadTipView(Conversation c) {
        if (c != null) {
            mEmission.handleUnreadCount(c.getConversationId(), c.getUnReadCount());
            if (ConversationType.PublicAccount.getText().equals(c.getConversationType())) {
                sendBar.changeActionBarVisibility(false);
            }
        } else {
            mEmission.handleUnreadCount("", 0);
        }
    }
    /**
     * Only looks up the notice views; showGroupNotice decides their visibility and content.
     */
    private void initNoticeBar() {
        mGroupNoticeContainter = (ViewGroup) mRootView
                .findViewById(R.id.im_group_notice);
        mGroupNoticeIcon = (ImageView) mRootView
                .findViewById(R.id.im_group_notice_icon);
        mGroupNoticeContent = (TextView) mRootView
                .findViewById(R.id.im_group_notice_content);
    }

    /**
     * Pull-to-refresh loads older messages. It records the current size for moreMessages, uses the
     * first row's creation time as the cursor and requests pageSize messages on a background task.
     * An empty list ends the refresh at once, and otherwise the unread indicator is dismissed.
     */
    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.msg_sfl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mOriginalSize = mAdapter.getItemCount();
                final Message message = mAdapter.getMessage(0);
                if (message == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                Coordinator.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.loadMoreMessagesBySessionId(
                                message.getGmtCreate().getTime(), pageSize);
                    }
                });
                mEmission.dismiss();
            }
        });
    }

    /**
     * Implemented by the host activity to receive the delayed signal posted in onActivityCreated.
     */
    public interface OnMessageLoadListener {
        void onMessageLoaded();
    }

    /**
     * Acts only for group chats whose conversation has non-empty extra data. Empty notice content
     * hides the bar; otherwise the text is shown and made selected and focusable, which a TextView
     * marquee needs in order to scroll. A positive notice period sets the marquee repeat count,
     * and the icon loads only when a URL is present.
     */
    public void showGroupNotice(Conversation conv) {
        if (!mConversationType.equals(ConversationType.Group))
            return;

        if (conv == null)
            return;
        if (TextUtils.isEmpty(conv.getExtra())) {
            return;
        }
        String content = conv.getNoticeContent();
        if (TextUtils.isEmpty(content)) {
            mGroupNoticeContainter.setVisibility(View.GONE);
            return;
        } else {
            mGroupNoticeContainter.setVisibility(View.VISIBLE);
        }
        mGroupNoticeContent.setText(content);
        mGroupNoticeContent.setSelected(true);
        mGroupNoticeContent.setFocusable(true);

        Integer times = conv.getNoticePeriod();
        if (times > 0)
            mGroupNoticeContent.setMarqueeRepeatLimit(times);

        String iconUrl = conv.getNoticeIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        } else {
            imageAdapter.loadImage(mGroupNoticeIcon, iconUrl);
        }
    }

    /**
     * Adds a top gap, converted from dp to pixels, above adapter position 0. It remembers that
     * view so the gap is kept while the same view briefly has no adapter position.
     */
    private class FirstItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private View preView;

        public FirstItemDecoration(Context context, int DP) {
            this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DP, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if(view == this.preView && pos == RecyclerView.NO_POSITION) {
                outRect.top = space;
            }
            if (pos == 0) {
                outRect.top = space;
                this.preView = view;
            }
        }
    }

    /**
     * Delegates to mAdapter, so it works only after onCreateView has built the list.
     */
    public void addOnBindViewHolderListener(OnBindViewHolderListener onBindViewHolderListener) {
        mAdapter.addOnBindViewHolderListener(onBindViewHolderListener);
    }

    public void removeOnBindViewHolderListener(OnBindViewHolderListener onBindViewHolderListener) {
        mAdapter.removeOnBindViewHolderListener(onBindViewHolderListener);
    }

    public void addOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        mAdapter.addOnViewHolderCreateListener(listener);
    }

    public void removeOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        mAdapter.removeOnViewHolderCreateListener(listener);
    }

    /**
     * Does nothing while the adapter is missing or empty.
     */
    public void scrollToLatestMessage() {
        if(mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * All three proxy getters return the same presenter, which exists from onCreate on.
     */
    public MessageReadProxy getMessageReadProxy() {
        return mPresenter;
    }

    public MessageSendProxy getMessageSendProxy() {
        return mPresenter;
    }

    public MessageReSendProxy getMessageReSendProxy() {
        return mPresenter;
    }

    public void setOnFirstSendListener(OnFirstSendListener onFirstSendListener) {
        this.onFirstSendListener = onFirstSendListener;
    }

    /**
     * Needs the root view, so call it after onCreateView. Each call adds one more view to the
     * label container and makes the container visible.
     */
    public void registerLabelView(View labelView) {
        if(labelView == null) {
            Log.e(TAG,"Invalid label view");
            return;
        }
        if(mRootView != null) {
            mLabelViewContainer = (LinearLayout)mRootView.findViewById(R.id.label_view_container);
            mLabelViewContainer.addView(labelView);
            mLabelViewContainer.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG,"Root view of message fragment is null.");
        }
    }

    /**
     * Accepts only NAVIGATION message types with a non-empty navType. The view type key is the
     * hash code of the message type, an underscore and navType, and it is registered with the
     * creator the function maps from false. Needs viewHolderFactory, which exists after
     * onCreateView.
     */
    public void registerNavViewHolder(MessageType messageType, String navType, Func<Boolean, ViewHolderCreator> viewHolderCreatorFunc) {
        if(messageType == null || TextUtils.isEmpty(navType) || viewHolderCreatorFunc == null) {
            return;
        }
        if(MessageType.isEquals(messageType, MessageType.NAVIGATION)) {
            StringBuilder typeNameBuilder = new StringBuilder();
            typeNameBuilder.append(messageType).append('_').append(navType);
            String viewTypeName = typeNameBuilder.toString();
            viewHolderFactory.putViewType(viewTypeName.hashCode(), viewHolderCreatorFunc.map(false));
        }
    }

    /**
     * 注册全局消息类型对应的ViewHolder，为某种消息类型必须注册ViewHolder
     * @param messageType 消息类型
     * @param viewHolderCreatorFunc viewHolder creator function.
     */
    public void registerViewHolder(MessageType messageType, Func<Boolean, ViewHolderCreator> viewHolderCreatorFunc) {
        // Skipped silently before onCreateView has made the factory. Two entries are registered,
        // one for each boolean passed to makeKey and to the creator function, so both variants of
        // the message type get a holder.
        if(viewHolderFactory != null) {
            int viewType;
            viewType = ViewHolderFactory.makeKey(true, messageType.getText());
            viewHolderFactory.putViewType(viewType, viewHolderCreatorFunc.map(true));
            viewType = ViewHolderFactory.makeKey(false, messageType.getText());
            viewHolderFactory.putViewType(viewType, viewHolderCreatorFunc.map(false));
        }
    }
}
