package com.milavan.wireless.im.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.util.KeyBoardUtil;

/**
 * The chat's input bar: a text field with a send button (shown while there is text), a switch to
 * the hold-to-talk button, an emoticon board and a "+" feature board. Typing the key word (e.g.
 * '@') is reported to its listener; a board's listener gets the board's container the first time
 * and each time it opens.
 */
public class ChatSendBar extends LinearLayout {

    public interface OnKeyBoardShowListener {
        void onShow();
    }

    public interface OnSendButtonClickListener {
        void onClick(Editable content);
    }

    public interface onExtraBoardShowListener {
        void onShow(View container);
    }

    private View actionBar;
    private EditText input;
    private RecordButton recordButton;
    private View voiceSwitch;
    private View sendButton;
    private View plusButton;
    private View emoticonBoard;
    private View featureBoard;
    private OnKeyBoardShowListener keyBoardShowListener;
    private OnSendButtonClickListener sendListener;
    private OnKeyWordInputListener keyWordListener;
    private onExtraBoardShowListener featureListener;
    private onExtraBoardShowListener emoticonListener;

    public ChatSendBar(Context context) {
        super(context);
        init(context);
    }

    public ChatSendBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_chat_send_bar, this, true);
        actionBar = findViewById(R.id.im_send_action_bar);
        input = (EditText) findViewById(R.id.im_send_input);
        recordButton = (RecordButton) findViewById(R.id.im_send_record);
        voiceSwitch = findViewById(R.id.im_send_voice_switch);
        sendButton = findViewById(R.id.im_send_button);
        plusButton = findViewById(R.id.im_send_plus);
        emoticonBoard = findViewById(R.id.im_send_emoticon_board);
        featureBoard = findViewById(R.id.im_send_feature_board);
    }

    /** Wires the bar to the screen it sits in. */
    public void setup(Activity activity) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (keyWordListener != null && count == 1 && s.charAt(start) == keyWordListener.getKeyWord()) {
                    keyWordListener.onInput(s.toString(), start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = !TextUtils.isEmpty(s);
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                plusButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoards();
                if (keyBoardShowListener != null) {
                    keyBoardShowListener.onShow();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null && !TextUtils.isEmpty(input.getText())) {
                    sendListener.onClick(input.getText());
                }
            }
        });
        voiceSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = recordButton.getVisibility() != VISIBLE;
                recordButton.setVisibility(toVoice ? VISIBLE : GONE);
                input.setVisibility(toVoice ? GONE : VISIBLE);
                hideBoards();
                if (toVoice) {
                    KeyBoardUtil.hideKeyBoard(input);
                }
            }
        });
        findViewById(R.id.im_send_emoticon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(emoticonBoard, featureBoard, emoticonListener);
                recordButton.setVisibility(GONE);
                input.setVisibility(VISIBLE);
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(featureBoard, emoticonBoard, featureListener);
            }
        });
    }

    private void toggle(View board, View other, onExtraBoardShowListener listener) {
        other.setVisibility(GONE);
        if (board.getVisibility() == VISIBLE) {
            board.setVisibility(GONE);
            return;
        }
        KeyBoardUtil.hideKeyBoard(input);
        board.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShow(board);
        }
    }

    private void hideBoards() {
        emoticonBoard.setVisibility(GONE);
        featureBoard.setVisibility(GONE);
    }

    public EditText getTextInputEdit() {
        return input;
    }

    public RecordButton getAudioInputButton() {
        return recordButton;
    }

    public void setOnKeyBoardShowListener(OnKeyBoardShowListener listener) {
        keyBoardShowListener = listener;
    }

    public void setOnSendButtonClickListener(OnSendButtonClickListener listener) {
        sendListener = listener;
    }

    public void setOnKeyWordInputListener(OnKeyWordInputListener listener) {
        keyWordListener = listener;
    }

    public void registerOnFeatureBoardShowListener(onExtraBoardShowListener listener) {
        featureListener = listener;
    }

    public void registerOnEmoticonShowListener(onExtraBoardShowListener listener) {
        emoticonListener = listener;
    }

    /** Closes the keyboard and the boards. */
    public void closeInput() {
        KeyBoardUtil.hideKeyBoard(input);
        hideBoards();
    }

    public void cleanTextInput() {
        input.setText("");
    }

    /** Shows or hides the input row (a read-only chat has none). */
    public void changeActionBarVisibility(boolean visible) {
        actionBar.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            hideBoards();
        }
    }
}
