/*
 * Fills "$title$" placeholders in a template with attribute values and colours each inserted
 * value. setRichText stores the template and attributes, clears the old spans and calls
 * getSpanInfos. That method substitutes the placeholders and records a coloured range for each
 * inserted value. stringToRichString then turns those ranges into foreground-colour spans. An
 * optional remap shows attributes of one colour in another colour.
 */
package com.milavan.sdk.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.common.module.SpanInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class RichTextView extends TextView {

    int index;

    /**
     * Used only while mNeedChangeColor is true. Only the five-argument setRichText sets it, so the
     * three-argument overload keeps the previous values.
     */
    private int mBeforColor;

    private int mAfterColor;

    private String mContent;

    private SmsTemplateAttribute[] mSmsTemplateAttributes;

    /**
     * Builds up with each getSpanInfos call; setRichText clears it first, but calling getSpanInfos
     * again on its own adds duplicate ranges.
     */
    private ArrayList<SpanInfo> mSpanInfos = new ArrayList<>();

    private boolean mNeedChangeColor;


    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the substituted text and, as a side effect, fills mSpanInfos with ranges that index
     * into that returned text.
     */
    public String getSpanInfos() {
        String content = mContent;
        for(int i = 0; i< mSmsTemplateAttributes.length; i++) {
            // Each pass replaces only the first occurrence, so every occurrence gets its span.
            while(content.contains("$" + mSmsTemplateAttributes[i].getTitle() + "$"))  {
                // Example: in "Hi $name$!" with title "name" and value "Bob", the placeholder
                // starts at 3. The content becomes "Hi Bob!", and the span covers 3 to 6.
                int startIndex = content.indexOf("$" + mSmsTemplateAttributes[i].getTitle() + "$", 0);
                String value = mSmsTemplateAttributes[i].getValue();
                // A null or empty value deletes the placeholder and records a zero-length span.
                if(TextUtils.isEmpty(value)) {
                    value = "";
                }
                content = content.substring(0, startIndex) + value
                        + content.substring(startIndex + mSmsTemplateAttributes[i].getTitle().length() + 2);
                // The remap applies only when the attribute's colour exactly equals the before
                // colour.
                if(mNeedChangeColor && mSmsTemplateAttributes[i].getColor() == mBeforColor) {
                    mSpanInfos.add(new SpanInfo(startIndex, startIndex + value.length(), mAfterColor));
                } else {
                    mSpanInfos.add(new SpanInfo(startIndex, startIndex + value.length(), mSmsTemplateAttributes[i].getColor()));
                }
                // shift spans behind the replaced placeholder by the length difference
                Iterator<SpanInfo> iterator = mSpanInfos.iterator();
                while (iterator.hasNext()) {
                    SpanInfo info = iterator.next();
                    // Only spans starting after the replaced spot move. They shift by value length
                    // minus (title length + 2); in the "Bob" example that is 3 - 6 = -3. The new
                    // span starts exactly at startIndex, so it stays put.
                    if (info.getStartIndex() > startIndex) {
                        info.setStartIndex(info.getStartIndex() + value.length() - mSmsTemplateAttributes[i].getTitle().length() - 2);
                        info.setEndIndex(info.getEndIndex() + value.length() - mSmsTemplateAttributes[i].getTitle().length() - 2);
                    }
                }
            }
        }
        return content;
    }

    public void setRichText(String content, SmsTemplateAttribute[] smsTemplateAttributes) {
        mContent = content;
        mSmsTemplateAttributes = smsTemplateAttributes;
        mSpanInfos.clear();
        setText(stringToRichString(getSpanInfos()));
    }

    public void setRichText(String content, SmsTemplateAttribute[] smsTemplateAttributes, int beforeColor, int afterColor, boolean needChangeColor) {
        mContent = content;
        mSmsTemplateAttributes = smsTemplateAttributes;
        mSpanInfos.clear();
        mBeforColor = beforeColor;
        mAfterColor = afterColor;
        mNeedChangeColor = needChangeColor;
        setText(stringToRichString(getSpanInfos()));
    }

    public SpannableString stringToRichString(String content) {
        // Empty content returns an empty string with no spans, even when ranges were recorded.
        if(TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableString spanString = new SpannableString(content);
        for(int i = 0; i< mSpanInfos.size(); i++) {
            // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start takes its colour and text
            // inserted at its end does not.
            spanString.setSpan(new ForegroundColorSpan(mSpanInfos.get(i).getColor()), mSpanInfos.get(i).getStartIndex(), mSpanInfos.get(i).getEndIndex(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
