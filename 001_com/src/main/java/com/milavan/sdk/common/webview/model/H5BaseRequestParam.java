package com.milavan.sdk.common.webview.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The base info a page asks for: the user and session, the device user agent and the app's
 * extend and config data (field names are the pages' JSON keys).
 */
public class H5BaseRequestParam {

    public String user_id;
    public String session_code;
    public String cp_code;
    public UserModel userinfo;
    public JSONObject user_agent;
    public JSONObject extend_data;
    public JSONObject config_data;

    /**
     * Copies the session code and user id into the user info where it has none of its own; without user info
     * there is nothing to fill.
     */
    public void assignSessionAndUid() {
        if (userinfo == null) {
            return;
        }
        if (userinfo.session_id == null) {
            userinfo.session_id = session_code;
        }
        if (userinfo.user_id == null) {
            userinfo.user_id = user_id;
        }
        if (userinfo.cp_code == null) {
            userinfo.cp_code = cp_code;
        }
    }
}
