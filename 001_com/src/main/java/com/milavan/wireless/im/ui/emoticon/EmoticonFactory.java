package com.milavan.wireless.im.ui.emoticon;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base emoticons: each key starts with "/:" and stands for one picture.
 */
public class EmoticonFactory {

    private static final EmoticonFactory INSTANCE = new EmoticonFactory();

    private final Map<String, Emoticon> base = new LinkedHashMap<>();
    private int minKeyLength = Integer.MAX_VALUE;
    private int maxKeyLength;

    private EmoticonFactory() {
        add("/:^_^", R.drawable.im_emoticon_0);
        add("/:^$^", R.drawable.im_emoticon_1);
        add("/:Q", R.drawable.im_emoticon_2);
        add("/:815", R.drawable.im_emoticon_3);
        add("/:809", R.drawable.im_emoticon_4);
        add("/:^O^", R.drawable.im_emoticon_5);
        add("/:081", R.drawable.im_emoticon_6);
        add("/:thanks", R.drawable.im_emoticon_7);
    }

    private void add(String key, int resId) {
        base.put(key, new Emoticon(key, resId));
        minKeyLength = Math.min(minKeyLength, key.length());
        maxKeyLength = Math.max(maxKeyLength, key.length());
    }

    public static EmoticonFactory getInstance() {
        return INSTANCE;
    }

    public List<Emoticon> getBaseEmoticons() {
        return Collections.unmodifiableList(new ArrayList<>(base.values()));
    }

    public int getMinBaseEmoticonKeyLength() {
        return minKeyLength;
    }

    public int getMaxBaseEmoticonKeyLength() {
        return maxKeyLength;
    }

    public boolean isBaseEmoticon(String key) {
        return base.containsKey(key);
    }

    /** The picture of the key, 0 for a key that is not a base emoticon. */
    public int getBaseEmoticonResId(String key) {
        Emoticon e = base.get(key);
        return e == null ? 0 : e.getResId();
    }
}
