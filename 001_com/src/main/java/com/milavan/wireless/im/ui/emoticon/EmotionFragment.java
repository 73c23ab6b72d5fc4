/*
 * Hosts an emoticon panel and writes the chosen emoticons into an external EditText given through
 * setInputView, which must be set before any click. Selecting an emoticon inserts its key at the
 * cursor and spans that range with the icon. The delete item removes a trailing emoticon key
 * through EmoticonParser.lastEmoticonIndex.
 */
package com.milavan.wireless.im.ui.emoticon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.emoticon.view.EmoticonPanel;

public class EmotionFragment extends Fragment{

    private EditText editText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_emoticon_layout, container, false);
        addBasicDefaultEmotionPanel((ViewGroup)root);
        return root;
    }

    private void addBasicDefaultEmotionPanel(ViewGroup parent) {
        EmoticonPanel panel = new EmoticonPanel(parent.getContext(), 28);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        panel.setOnEmotionItemClickListener(new EmoticonPanel.OnEmotionItemClickListener() {

            @Override
            public void onItemClick(Emoticon emotion, boolean isDel) {

                // The panel reports its delete item through the same callback, flagged by isDel.
                if(isDel) {
                    deleteEmoticon();
                } else {
                    markTextToEmoticonInput(emotion);
                }
            }
        });

        panel.showCurrentPage();

        parent.addView(panel, params);
    }

    private void markTextToEmoticonInput(Emoticon em) {
        int start = editText.getSelectionStart();//获取当前光标的位置
        Editable editable = editText.getEditableText();
        // With no selection (-1), insertion goes to the end of the text.
        if (start < 0) {
            start = editable.length();
        }
        // end is computed before inserting, so it marks the end of the key just added, e.g. start
        // 4 and a 3-char key give end 7.
        int end = start + em.getKey().length();
        if (start < 0 || start >= editable.length()) {
            editable.append(em.getKey());
        }else {
            editable.insert(start,em.getKey());//光标所在位置插入文字
        }

        EmoticonParser.linkEmotionForEditText(getContext(),editText,em,start,end);
        // The cursor moves past the inserted key only when that position exists in the text.
        if (end <= editText.getEditableText().length()) {
            editText.setSelection(end);
        }
    }

    /**
     * Returns true only when it deleted something.
     */
    public boolean deleteEmoticon() {

        Editable editable = editText.getText();

        if(editable != null && editable.length() > 0) {

            String content = editable.toString();

            int currentCursorPosition = editText.getSelectionStart();

            // Only a key ending the whole text counts, so an emoticon followed by other text is
            // not found.
            int lastEmotionStart = EmoticonParser.lastEmoticonIndex(content);

            if(lastEmotionStart < 0) {

                return false;
            }

            // Deletes from the key's start up to the cursor, e.g. key at 5 and cursor at 8 remove
            // chars 5 to 7.
            if(lastEmotionStart >= 0 && lastEmotionStart <= currentCursorPosition) {

                editable.delete(lastEmotionStart, currentCursorPosition);

                return true;
            }

        }
        return false;
    }

    public void setInputView(EditText editText) {
        this.editText = editText;
    }
}
