package com.milavan.sdk.common.webview.model;

import com.milavan.wireless.common.service.account.User;

/**
 * The signed-in user as handed to pages (field names are the pages' JSON keys). Built from a null
 * user it carries no user fields.
 */
public class UserModel {

    public String user_id;
    public String open_id;
    public String cp_code;
    public String name;
    public String phone;
    public String session_id;
    public boolean unbind_alipay_enabled;

    public UserModel(User user) {
        if (user != null) {
            user_id = user.getUserId();
            open_id = user.getOpenID();
            cp_code = user.getCpCode();
            name = user.getName();
            phone = user.getPhone();
        }
    }
}
