package com.milavan.wireless.im.contact;

import com.milavan.wireless.im.data.AccountType;

import java.io.Serializable;

/**
 * A person in the IM system: the IM user id, the id in the courier (milavan) account system, and
 * how the person is shown.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long cnUserId;
    private String mobile;
    private String name;
    private String nick;
    private AccountType accountType;
    private String userAvatar;
    private String role;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(Long cnUserId) {
        this.cnUserId = cnUserId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
