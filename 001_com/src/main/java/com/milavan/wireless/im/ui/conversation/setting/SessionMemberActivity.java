/*
 * Lists a group conversation's members and, if the caller passed a "source" extra, returns the
 * tapped member as the result. onCreate reads the conversation id, the member count, an excluded
 * user id and whether to offer an everyone entry. It then starts a GroupMemberLoader whose
 * callback fills a MemberAdapter in linear mode. The loading view is shown before the load and
 * hidden on success or error, through a Handler so those callbacks may arrive on another thread.
 * onDestroy cancels the loader.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.load.GroupMemberLoader;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Predicate;
import com.milavan.wireless.im.support.Queryable;
import com.milavan.wireless.im.support.strategy.AvatarStrategy;
import com.milavan.wireless.im.ui.R;

import java.util.List;

/**
 * 群成员列表界面
 */
public class SessionMemberActivity extends AppCompatActivity implements MemberAdapter.OnMemberClickListener {

    private View loading;
    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    private TextView txtTitle;
    private GroupMemberLoader loader;
    private int memberCount;
    private long excludeUserId;
    private boolean isShowAtAll;

    /**
     * Gives every contact without a nick its name as the nick, and replaces every avatar with one
     * from AvatarStrategy.groupAvatar keyed by the user id. The passed contacts are changed in
     * place.
     */
    private void bindMember(final List<Contact> contacts) {
        Queryable.each(contacts, new Action<Contact>() {
            @Override
            public void done(Contact contact) {
                if (TextUtils.isEmpty(contact.getNick())) {
                    contact.setNick(contact.getName());
                }
                contact.setUserAvatar(AvatarStrategy.groupAvatar(String.valueOf(contact.getUserId())));
            }
        });

        // The predicate keeps every contact except the one whose cn user id is excludeUserId;
        // whatever the filter returns is the list that gets shown.
        List<Contact> tempContactList = Queryable.filter(contacts, new Predicate<Contact>() {
            @Override
            public boolean is(Contact contact) {
                return contact.getCnUserId() == null || contact.getCnUserId() != excludeUserId;
            }
        });

        // 可选"所有人"时在列表首位加入一个虚拟联系人
        if (isShowAtAll) {
            // The count is taken before the entry is added. For example, 5 contacts give a name
            // ending in (5), and inserting at index 0 makes 6 items. Because MemberAdapter keeps
            // only 15, at most this entry plus 14 members are shown.
            Contact everyOne = new Contact();
            everyOne.setCnUserId(-1L);
            everyOne.setName("所有人(" + tempContactList.size() + ")");
            everyOne.setNick(everyOne.getName());
            everyOne.setUserAvatar("https://static.example/avatar/postman");
            tempContactList.add(0, everyOne);
        }
        adapter.bindData(tempContactList);

        hideLoading();
    }

    /**
     * Posting to handler keeps the visibility change on the thread that created the Handler, so it
     * works when the loader calls back from another thread.
     */
    private void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(R.drawable.im_icon_blue_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation reports RESULT_CANCELED explicitly, matching the early exit in
                // onCreate.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        toolbar.setTitle("");
        txtTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // With memberCount 0 the title shows no count; with 12 it reads 群成员(12). The count comes
        // from the intent, not from the loaded list.
        txtTitle.setText(memberCount == 0 ? "群成员" : "群成员(" + memberCount + ")");
    }

    private void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Created together with the activity object, so it is bound to that thread's looper, which for
     * an activity is the main one.
     */
    Handler handler = new Handler();

    //点击事件处理
    @Override
    public void onClick(Contact contact) {
        // Without a "source" extra a tap does nothing, so the screen acts as a picker only when
        // the caller asks for a result this way.
        String source = getIntent().getStringExtra("source");
        if (source != null) {
            Intent data = new Intent();
            data.putExtra("contact", contact);

            this.setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_member);
        String conversationId = getIntent().getStringExtra("conversationId");
        if (TextUtils.isEmpty(conversationId)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        memberCount = getIntent().getIntExtra("memberCount", 0);
        excludeUserId = getIntent().getLongExtra("excludeUserId", 0);
         // isShowAtAll defaults to false and excludeUserId to 0 when the extras are missing.
         isShowAtAll = getIntent().getBooleanExtra("isShowAtAll",false);

        initToolbar();

        loading = findViewById(R.id.pgbLoading);
        recyclerView = (RecyclerView) findViewById(R.id.recyMember);
        adapter = new MemberAdapter(false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);
        loader = IMServiceEngine.getInstance().getConversationService().createMemberLoader();

        showLoading();
        loader.load(conversationId, new GroupMemberLoader.OnMemberLoading() {
            @Override
            public void OnSuccess(List<Contact> contacts) {
                bindMember(contacts);
            }

            @Override
            public void onError(String errorInfo, String errorDetail) {
                // On error the list stays empty and only the loading view is hidden.
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
