/*
 * Keeps the last successful login (company code, account, password) as one JSON string under key
 * login_data in the private SharedPreferences file delivery_login. save serializes a LoginData
 * with fastjson, get parses it back, and clear overwrites it with an empty string.
 */
package com.milavan.wireless.bundle.delivery.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;

import java.io.Serializable;

public class DeliveryLoginDataCenter {
    /**
     * Writes "" instead of removing the key; get treats an empty string like a missing key and
     * returns null.
     */
    public static void clear() {
        DeliveryIniter.getContext().getSharedPreferences("delivery_login", Context.MODE_PRIVATE).edit().putString("login_data", "").apply();
    }

    /**
     * Returns null in three cases: the key is absent, the value is empty, or parsing throws, in
     * which case the stack trace is printed.
     */
    public static LoginData get() {
        String json = DeliveryIniter.getContext().getSharedPreferences("delivery_login", Context.MODE_PRIVATE).getString("login_data", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, LoginData.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * get right after sees the new value.
     */
    public static void save(LoginData loginData) {
        String json = JSON.toJSONString(loginData);
        DeliveryIniter.getContext().getSharedPreferences("delivery_login", Context.MODE_PRIVATE).edit().putString("login_data", json).apply();
    }

    /**
     * The public no-argument constructor and the setters let fastjson rebuild this object in get.
     */
    public static class LoginData
            implements Serializable {
        public String cmpCode;
        public String password;
        public String userCode;

        public LoginData() {
        }

        public LoginData(String cmpCode, String userCode, String password) {
            this.cmpCode = cmpCode;
            this.userCode = userCode;
            this.password = password;
        }

        public String getCmpCode() {
            return this.cmpCode;
        }

        public String getPassword() {
            return this.password;
        }

        public String getUserCode() {
            return this.userCode;
        }

        public void setCmpCode(String cmpCode) {
            this.cmpCode = cmpCode;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }
    }
}
