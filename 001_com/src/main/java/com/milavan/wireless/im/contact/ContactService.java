package com.milavan.wireless.im.contact;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.contact.load.ContactLoader;
import com.milavan.wireless.im.data.AccountType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts the engine has met (the user, conversation members, message authors), by IM id.
 */
public class ContactService {

    private final Map<Long, Contact> mContacts = new ConcurrentHashMap<>();

    public ContactLoader createContactLoader() {
        return new ContactLoader(this);
    }

    public void put(Contact contact) {
        if (contact != null && contact.getUserId() != null) {
            mContacts.put(contact.getUserId(), contact);
        }
    }

    public Contact get(Long userId) {
        return userId == null ? null : mContacts.get(userId);
    }

    public static Contact fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Contact c = new Contact();
        c.setUserId(json.getLong("userId"));
        c.setCnUserId(json.getLong("cnUserId"));
        c.setName(json.getString("name"));
        c.setNick(json.getString("nick"));
        c.setMobile(json.getString("mobile"));
        c.setUserAvatar(json.getString("avatar"));
        c.setRole(json.getString("role"));
        c.setAccountType(json.getLong("cnUserId") != null ? AccountType.MILAVAN : AccountType.OTHER);
        return c;
    }
}
