/*
 * Turns emoticon keys in text into image spans. A regex built once from every base emoticon key
 * finds the keys. parser and setEmoticonWithTextView span every match in a whole string, while
 * linkEmotionForEditText spans one known range in an editable input. lastEmoticonIndex tells
 * whether the text ends with a base emoticon key so a delete can remove it whole.
 */
package com.milavan.wireless.im.ui.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.milavan.wireless.im.ui.emoticon.view.EmoticonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {

    /**
     * Built in the static initializer, so the base emoticon set must be available when this class
     * is first loaded.
     */
    private static final Pattern mPattern;

    static {
        mPattern = getEmotionTextPattern();
    }

    public static Pattern getEmotionTextPattern() {

        StringBuilder patternString = new StringBuilder();

        // Joins each quoted key with '|' inside one group, then swaps the trailing '|' for ')',
        // e.g. keys a and b give (\Qa\E|\Qb\E).
        patternString.append('(');

        for (Emoticon e : EmoticonFactory.getInstance().getBaseEmoticons()) {
            patternString.append(Pattern.quote(e.getKey())).append('|');
        }

        patternString.replace(
            patternString.length() - 1,
            patternString.length(),
            ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * Returns the start of a base emoticon key that runs to the end of text, or -1.
     */
    public static int lastEmoticonIndex(String text) {

        if (text.length() < EmoticonFactory.getInstance().getMinBaseEmoticonKeyLength()) {
            return -1;
        }

        // Only keys beginning with "/:" are considered, and only the last occurrence.
        int lastEmoticonIndex = text.lastIndexOf("/:");

        // A tail longer than the longest key cannot be a single key, e.g. length 10 with the last
        // "/:" at 2 leaves 8 chars, rejected if the maximum is below 8.
        if (text.length() - lastEmoticonIndex > EmoticonFactory.getInstance().getMaxBaseEmoticonKeyLength()) {
            return -1;
        }

        if (lastEmoticonIndex >= 0) {
            if (lastEmoticonIndex > text.length()) {
                return -1;
            }
            String lastEmoticonKey = text.substring(lastEmoticonIndex);
            // The whole suffix must equal a base key exactly, not merely start with one.
            if (EmoticonFactory.getInstance().isBaseEmoticon(lastEmoticonKey)) {
                return lastEmoticonIndex;
            }
        }


        return -1;
    }

    public static void linkEmotionForEditText(Context context, TextView inputView, Emoticon emoticon, int sIndex, int eIndex) {
        Editable editable = inputView.getEditableText();

        if (sIndex >= eIndex) return;
        if (eIndex > editable.length()) return;

        ImageSpan span = null;

        try {
            Drawable drawable = context.getResources().getDrawable(emoticon.getResId());
            // Icons in the input are drawn square at 18sp converted to pixels.
            int width = EmoticonUtils.sp2px(context, 18);
            drawable.setBounds(0, 0, width, width);
            span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        if (span != null) {
            editable.setSpan(span, sIndex, eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static CharSequence parser(Context context, CharSequence cs) {
        SpannableStringBuilder sb = new SpannableStringBuilder(cs);
        Matcher matcher = mPattern.matcher(cs);
        while (matcher.find()){
            String emotionText = matcher.group();
            int iconResId = EmoticonFactory.getInstance().getBaseEmoticonResId(emotionText);
            // Uses the drawable at its intrinsic size, unlike setEmoticonWithTextView, which
            // scales to the line height.
            ImageSpan span = new ImageSpan(context, iconResId);
            sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return  sb;
    }

    public static void setEmoticonWithTextView(CharSequence cs, TextView inputView) {
        SpannableStringBuilder sb = new SpannableStringBuilder(cs);
        Matcher matcher = mPattern.matcher(cs);
        while (matcher.find()){
            String emotionText = matcher.group();
            int iconResId = EmoticonFactory.getInstance().getBaseEmoticonResId(emotionText);
            Drawable drawable = inputView.getContext().getResources().getDrawable(iconResId);
            drawable.setBounds(0, 0, inputView.getLineHeight(), inputView.getLineHeight());//按照文字大小来调整图片大小
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        inputView.setText(sb);
    }
}
