/*
 * Shows a dialog with a text field, a live count of trimmed characters shown against 30, and OK
 * and Cancel buttons. OK validates the text and hands it to the listener set through setListener.
 * Cancel only dismisses. OK never dismisses the dialog itself, so the listener must. If no
 * listener is set, OK does nothing, not even validation.
 */
package com.milavan.wireless.im.ui.phrase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.im.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc 添加快捷语的弹框
 */
public class AddPhraseDialog extends AlertDialog implements TextWatcher {

    public interface OnOKClickListener {
        /**
         * 处理点击事件
         * @param text
         */
        void onClick(String text);
    }

    /**
     * Matches any single character in the listed ranges; used with find(), so one such character
     * anywhere in the text is enough to reject it.
     */
    private static final Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * The 30 appears only as display text here; nothing in this class stops longer input.
     */
    private final String formatTemplate = "%s/30";

    private OnOKClickListener listener;

    private EditText editText;
    private TextView txtCount;

    protected AddPhraseDialog(Context context) {
        super(context);
    }

    /**
     * Returns true if the text contains at least one character matching emojiPattern.
     */
    private boolean isEmoji(String text) {
        Matcher matcher = emojiPattern.matcher(text);
        return matcher.find();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许弹框内的输入框获取焦点并弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.im_phrase_add_dialog);
        editText = (EditText) findViewById(R.id.txtInput);
        editText.addTextChangedListener(this);
        txtCount = (TextView) findViewById(R.id.txtCount);
        findViewById(R.id.txtOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only when a listener is present; without one the OK press is
                // ignored silently.
                if (listener != null) {
                    String text = String.valueOf(editText.getText());
                    // Blank and whitespace-only input are both rejected, because the check trims
                    // first.
                    if (TextUtils.isEmpty(text.trim())) {
                        Toast.makeText(getContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isEmoji(text)) {
                        Toast.makeText(getContext(), "暂不支持添加该表情", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The original untrimmed text is passed on, even though the check and the
                    // counter use the trimmed form.
                    listener.onClick(text);
                }
            }
        });
        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit and shows the trimmed length, e.g. "  hi " shows "2/30".
     */
    @Override
    public void afterTextChanged(Editable s) {
        try{
            String trimmed = s.toString().trim();
            txtCount.setText(String.format(formatTemplate, trimmed.length()));
        }catch (Throwable ignored) {
        }
    }

    /**
     * Must be called before the user presses OK for that press to have any effect.
     */
    public void setListener(AddPhraseDialog.OnOKClickListener listener) {
        this.listener = listener;
    }
}
