/*
 * Holds the text field for a conversation's new display name and submits it through a
 * ConversationSettingModifier. onCreateView builds the view first. onActivityCreated then sets the
 * modifier, the id and the starting name from the arguments. occurChangeName works only after both
 * have run.
 */
package com.milavan.wireless.im.ui.conversation.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.modify.ConversationSettingModifier;
import com.milavan.wireless.im.conversation.modify.OnModifiedChangeListener;
import com.milavan.wireless.im.ui.R;

/**
 * 用于修改会话显示名称，带输入框
 */
public class SessionDisplayNameFragment extends Fragment implements View.OnClickListener{

    private ConversationSettingModifier modifier;
    private String displayName;
    private String conversationId;

    private View btnDelete;
    private TextView txtName;

    /**
     * Sends the field's current text as the new name, with null as the third argument, and leaves
     * the outcome to the given listener.
     */
    public void occurChangeName(OnModifiedChangeListener listener) {
        modifier.modify(conversationId, txtName.getText().toString(), null, listener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        modifier = IMServiceEngine.getInstance().getConversationService().createModifier();

        conversationId = getArguments().getString("conversationId");
        displayName = getArguments().getString("displayName");

        // txtName already exists here because onCreateView runs before onActivityCreated.
        this.txtName.setText(displayName);
    }

    @Override
    public void onClick(View v) {
        // The delete icon clears only the text field, not the conversation or its stored name.
        if (v.getId() == R.id.imgDelete) {
            txtName.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.im_fragment_change_display_name, container, false);

        txtName = (TextView) fragmentView.findViewById(R.id.txtName);
        btnDelete = fragmentView.findViewById(R.id.imgDelete);
        btnDelete.setOnClickListener(this);

        return fragmentView;
    }

    public String title() {
        // Needs the fragment to be attached, since getString reads the host's resources.
        return getString(R.string.im_nick_in_group);
    }
}
