/*
 * Shows and edits the settings of one conversation. It reads a conversation id from its arguments
 * and loads the conversation and its members through a setting loader. The result is posted to the
 * main thread, where bindView fills the title, description, icon, mute and display-name rows and a
 * five-column member grid. Tapping the mute row saves the new flag and broadcasts it locally. The
 * display-name row opens an editing activity whose result updates the label, and the more-members
 * view opens the full member list. onDestroy drops any pending bind and cancels the loader.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationSetting;
import com.milavan.wireless.im.conversation.load.ConversationSettingLoader;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.support.strategy.AvatarStrategy;
import com.milavan.wireless.im.ui.R;

import java.util.List;

public class SessionSettingFragment extends Fragment implements View.OnClickListener{

    private String conversationId;

    private IImageAdapter mImageAdapter;

    private ConversationSettingLoader loader;

    private MemberAdapter adapter;

    /**
     * Bound to the main looper so the bind runs on the UI thread, whichever thread the loader
     * calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the conversation and members fields when it runs, not when it is posted, so it binds
     * the latest loaded values.
     */
    private Runnable bindViewRunnable = new Runnable() {
        @Override
        public void run() {
            bindView(conversation, members);
        }
    };

    private Conversation conversation;

    private List<Contact> members;

    private TextView txtSessionTitle;

    private TextView txtSessionDesc;

    private ImageView imgSessionIcon;

    private RecyclerView lstSessionMembers;

    private View viewMoreMembers;

    private View layoutSessionMute;

    private CheckBox chbSessionMute;

    private View layoutSessionDisplayName;

    private TextView txtSessionDisplayName;

    /**
     * Request code for the display-name editor; onActivityResult matches on it to pick up the new
     * name.
     */
    final int CHANGE_NAME_REQUEST_CODE = 1;

    /**
     * Does nothing until both the conversation and the member list are present, so a partial load
     * leaves the inflated defaults untouched.
     */
    private void bindView(Conversation conversation, List<Contact> members) {

        if(conversation == null) {
            return;
        }

        if(members == null) {
            return;
        }

        // Empty titles and descriptions keep whatever text the layout already holds instead of
        // blanking it.
        if(!TextUtils.isEmpty(conversation.getTitle())) {
            txtSessionTitle.setText(conversation.getTitle());
        }

        if(!TextUtils.isEmpty(conversation.getDescription())) {
            txtSessionDesc.setText(conversation.getDescription());
        }

        mImageAdapter.loadImage(imgSessionIcon, conversation.getSessionIcon());

        ConversationSetting setting = conversation.getSetting();

        // With no setting, the mute and display-name rows are hidden entirely rather than shown
        // with stale values.
        if(setting != null) {

            chbSessionMute.setChecked(setting.isMute());
            String dn;
            // Falls back to the user name when no display name is set.
            if(TextUtils.isEmpty(setting.getDisplayName())) {
                dn = setting.getUserName();
            } else {
                dn = setting.getDisplayName();
            }
            txtSessionDisplayName.setText(dn);
        } else {
            layoutSessionMute.setVisibility(View.GONE);
            layoutSessionDisplayName.setVisibility(View.GONE);
        }

        // The more-members entry appears only above 15 members, e.g. 16 shows it and 15 hides it.
        viewMoreMembers.setVisibility(members.size() > 15 ? View.VISIBLE : View.GONE);

        bindMember(members);
    }

    /**
     * Mutates the contacts in place before handing them to the adapter, so the same list objects
     * carry the filled-in nick and avatar afterwards.
     */
    private void bindMember(List<Contact> contacts) {

        Queryable.each(contacts, new Action<Contact>() {

            @Override
            public void done(Contact contact) {
                // Contacts without a nick show their name instead.
                if(TextUtils.isEmpty(contact.getNick())) {
                    contact.setNick(contact.getName());
                }
                // The avatar is derived from the user id's decimal string, replacing any avatar
                // the contact already had.
                contact.setUserAvatar(AvatarStrategy.groupAvatar(String.valueOf(contact.getUserId())));
            }
        });

        // A fresh adapter is created on every bind, so a second load replaces the grid rather than
        // appending to it.
        adapter = new MemberAdapter(true);

        lstSessionMembers.setAdapter(adapter);

        adapter.bindData(contacts);

        GridLayoutManager glm = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);

        lstSessionMembers.setLayoutManager(glm);

        lstSessionMembers.setHasFixedSize(true);
    }

    private void initViews(View root) {

        txtSessionTitle = (TextView) root.findViewById(R.id.session_title);

        txtSessionDesc = (TextView) root.findViewById(R.id.session_desc);

        imgSessionIcon = (ImageView) root.findViewById(R.id.session_icon);

        lstSessionMembers = (RecyclerView) root.findViewById(R.id.session_members);

        viewMoreMembers = root.findViewById(R.id.session_more_members);

        // Both the row layouts and their inner widgets register this fragment, and onClick treats
        // either id as the same action, so a tap anywhere on a row works.
        viewMoreMembers.setOnClickListener(this);

        layoutSessionMute = root.findViewById(R.id.layout_session_mute);

        layoutSessionMute.setOnClickListener(this);

        chbSessionMute = (CheckBox) root.findViewById(R.id.session_mute);

        chbSessionMute.setOnClickListener(this);

        layoutSessionDisplayName = root.findViewById(R.id.layout_session_display_name);

        layoutSessionDisplayName.setOnClickListener(this);

        txtSessionDisplayName = (TextView) root.findViewById(R.id.session_display_name);

        txtSessionDisplayName.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_im_session_setting, container, false);

        initViews(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loading starts here, after the view exists, because the callback eventually binds into
        // the views found in onCreateView.
        super.onActivityCreated(savedInstanceState);

        // Without arguments or a non-empty conversationId nothing is loaded, and the screen keeps
        // its inflated defaults.
        if(getArguments() == null) {
            return;
        }

        conversationId = getArguments().getString("conversationId");

        if(TextUtils.isEmpty(conversationId)) {
            return;
        }

        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);

        loader = IMServiceEngine.getInstance().getConversationService().createSettingLoader();

        loader.load(conversationId, new ConversationSettingLoader.OnSettingLoading() {

            @Override
            public void onSuccess(Conversation conv, List<Contact> contacts) {
                // Results are stored in fields first so bindViewRunnable, and the later mute and
                // member-list actions, can use them.
                conversation = conv;
                members = contacts;
                handler.post(bindViewRunnable);
            }

            @Override
            public void onError(String message, String errType) {

            }
        });
    }

    /**
     * Ignored until the conversation has loaded.
     */
    private void switchMute() {
        if(conversation == null) {
            return;
        }

        ConversationSetting setting = conversation.getSetting();

        // Flips the in-memory flag first; the checkbox, the stored value and the broadcast all
        // read the flipped value, e.g. false becomes true in all three.
        setting.setIsMute(!setting.isMute());

        chbSessionMute.setChecked(setting.isMute());

        // 修改数据库

        long userId = IMServiceEngine.getInstance().currentUserId();

        // Persists the mute flag for the current user and this conversation.
        IMServiceEngine.getInstance().getConversationService().muteConversation(
                conversation.getConversationId(),
                userId,
                setting.isMute());

        // 设置免打扰通知

        Intent muteIntent = new Intent("im.conversation.setting");

        // The local broadcast carries only the conversation id, so receivers must re-read the
        // setting to learn the new state.
        muteIntent.putExtra("conversationId", setting.getConversationId());

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(muteIntent);
    }

    private void changeDisplayName() {
        Intent intent = new Intent(getActivity(), ConversationDisplayNameChangeActivity.class);
        intent.putExtra("conversationId", conversationId);
        // Passes the name currently shown so the editor can start from it.
        intent.putExtra("displayName", txtSessionDisplayName.getText().toString());
        startActivityForResult(intent, CHANGE_NAME_REQUEST_CODE);
    }

    private void gotoMemberList() {
        Intent intent = new Intent(getActivity(), SessionMemberActivity.class);
        intent.putExtra("conversationId", conversationId);
        // memberCount is sent only once the conversation has loaded; before that the member
        // activity receives the id alone.
        if (null != conversation) {
            intent.putExtra("memberCount", conversation.getMemberNumber());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if(id == R.id.layout_session_mute || id == R.id.session_mute) {
            switchMute();
        } else if(id == R.id.layout_session_display_name || id == R.id.session_display_name) {
            changeDisplayName();
        } else if(id == R.id.session_more_members) {
            gotoMemberList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the label unchanged.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // 昵称
            case CHANGE_NAME_REQUEST_CODE:
                // Only the label is updated here; the conversation's setting object is not
                // changed.
                String userDisplayName = data.getStringExtra("displayName");
                txtSessionDisplayName.setText(userDisplayName);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable and cancelling the loader keeps bindView from touching
        // views after the fragment is gone.
        handler.removeCallbacks(bindViewRunnable);
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Stores the id under the same "conversationId" key that onActivityCreated reads back.
     */
    public static SessionSettingFragment newInstance(String conversationId) {
        SessionSettingFragment fragment = new SessionSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("conversationId", conversationId);
        fragment.setArguments(arguments);
        return fragment;
    }
}
