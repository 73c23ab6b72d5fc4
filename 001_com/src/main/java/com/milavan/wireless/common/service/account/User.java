package com.milavan.wireless.common.service.account;

/**
 * A signed-in account of the host app.
 */
public class User {

    /**
     * Code of the carrier (CP) the account belongs to.
     */
    private String cpCode;

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }
}
