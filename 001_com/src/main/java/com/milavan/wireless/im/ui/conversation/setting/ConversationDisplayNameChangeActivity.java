/*
 * Lets the user edit a conversation's display name and returns the new name to the caller.
 * onCreate reads conversationId and displayName from the intent and closes at once if the id is
 * empty. Otherwise it hosts a SessionDisplayNameFragment seeded with both values. The toolbar's
 * finish button asks the fragment to submit the change. On success the new name goes back in the
 * "displayName" extra with RESULT_OK.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.conversation.modify.OnModifiedChangeListener;
import com.milavan.wireless.im.ui.R;

/**
 * 修改会话显示名称的页面
 */
public class ConversationDisplayNameChangeActivity extends AppCompatActivity implements View.OnClickListener{

    private SessionDisplayNameFragment fragment;

    /**
     * Runs on every onResume, so the title and the listeners are set up again each time the page
     * returns to the front. The support action bar is hidden and the Toolbar itself is shown, with
     * its own title text view used in place of the default title.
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
        // The title text comes from the fragment, so fragment must already be set here, which
        // onCreate does before onResume.
        title.setText(fragment.title());
        TextView finish = (TextView) toolbar.findViewById(R.id.toolbar_finish);
        finish.setOnClickListener(this);
    }

    protected int getLayoutResource() {
        return R.layout.im_converstation_display_name;
    }

    @Override
    public void onClick(View v) {
        fragment.occurChangeName(new OnModifiedChangeListener() {
            @Override
            public void onError(String conversationId, String errorInfo) {

            }

            @Override
            public void onSuccess(String result, String info) {
                // Only this success path sets a result. Leaving with the navigation icon finishes
                // without one, which the caller receives as RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra("displayName", result);
                ConversationDisplayNameChangeActivity.this.setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        String conversationId = getIntent().getStringExtra("conversationId");
        String displayName = getIntent().getStringExtra("displayName");
        if (TextUtils.isEmpty(conversationId)) {
            finish();
            return;
        }

        fragment = new SessionDisplayNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conversationId", conversationId);
        bundle.putString("displayName", displayName);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initToolbar();
    }
}
