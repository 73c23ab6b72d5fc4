package com.milavan.wireless.im.phrase.orm;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.common.service.account.User;
import com.milavan.wireless.im.phrase.FavoritePhrase;

import java.util.ArrayList;
import java.util.List;

/**
 * The courier's quick phrases kept on the device (per user, in the SDK preferences), so the list
 * shows without a round trip.
 */
public class PhraseStore {

    private static String key() {
        User user = CourierSDK.instance().accountService() == null ? null : CourierSDK.instance().accountService().userInfo();
        return "im_favorite_phrases" + (user == null ? "" : user.getUserId());
    }

    private static synchronized List<FavoritePhrase> all() {
        List<FavoritePhrase> list = JSON.parseArray(CourierSDK.instance().preferences().getString(key(), "[]"), FavoritePhrase.class);
        return list == null ? new ArrayList<FavoritePhrase>() : list;
    }

    private static synchronized void write(List<FavoritePhrase> list) {
        CourierSDK.instance().preferences().edit().putString(key(), JSON.toJSONString(list)).commit();
    }

    /** Stores the phrase, replacing one with the same id. */
    public synchronized void save(FavoritePhrase phrase) {
        List<FavoritePhrase> list = all();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).usualId == phrase.usualId) {
                list.remove(i);
            }
        }
        list.add(phrase);
        write(list);
    }

    public synchronized void delete(long usualId) {
        List<FavoritePhrase> list = all();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).usualId == usualId) {
                list.remove(i);
            }
        }
        write(list);
    }

    /** The phrases of a page (all of them for a null source), oldest first. */
    public synchronized List<FavoritePhrase> query(String source) {
        List<FavoritePhrase> result = new ArrayList<>();
        for (FavoritePhrase phrase : all()) {
            if (source == null || source.equals(phrase.source)) {
                result.add(phrase);
            }
        }
        return result;
    }
}
