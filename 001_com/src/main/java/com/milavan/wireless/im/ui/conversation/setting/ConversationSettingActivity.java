/*
 * Shows the chat settings page for one conversation. It hosts a SessionSettingFragment built from
 * the intent's conversationId, under a toolbar with a back icon and a fixed title. An empty or
 * missing id closes the page before any fragment is added.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

public class ConversationSettingActivity extends AppCompatActivity {

    /**
     * Called from onResume rather than onCreate, so it runs again each time the page comes back.
     * The back icon simply finishes the activity.
     */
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
                finish();
            }
        });

        toolbar.setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("聊天设置");
    }

    protected int getLayoutResource() {
        return R.layout.im_activity_conversation_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        String conversationId = getIntent().getStringExtra("conversationId");
        // Finishing here returns before the fragment transaction. An activity finished in onCreate
        // does not reach onResume, so initToolbar is not run either.
        if (TextUtils.isEmpty(conversationId)) {
            finish();
            return;
        }

        SessionSettingFragment fragment = SessionSettingFragment.newInstance(conversationId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initToolbar();
    }
}
