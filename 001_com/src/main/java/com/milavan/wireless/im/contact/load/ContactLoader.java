package com.milavan.wireless.im.contact.load;

import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.contact.ContactService;

/**
 * Looks contacts up among those the engine knows; a copy is given, so callers may change it.
 */
public class ContactLoader {

    private final ContactService mService;

    public ContactLoader(ContactService service) {
        mService = service;
    }

    /** The contact with this IM id, or null when the engine has not met it. */
    public Contact queryById(Long userId) {
        Contact known = mService.get(userId);
        if (known == null) {
            return null;
        }
        Contact c = new Contact();
        c.setUserId(known.getUserId());
        c.setCnUserId(known.getCnUserId());
        c.setName(known.getName());
        c.setNick(known.getNick());
        c.setMobile(known.getMobile());
        c.setUserAvatar(known.getUserAvatar());
        c.setRole(known.getRole());
        c.setAccountType(known.getAccountType());
        return c;
    }
}
