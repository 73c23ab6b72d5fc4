/*
 * Holds one entry of the phone decrypt result, pairing a mobile value with its decrypted form as
 * listed in PhoneDecryptResponse.
 */
package com.milavan.sdk.msg.template.phone;

public class DecryptMobileDto {
    public String getDecrypt_mobile() {
        return decrypt_mobile;
    }

    public void setDecrypt_mobile(String decrypt_mobile) {
        this.decrypt_mobile = decrypt_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String decrypt_mobile;
    private String mobile;
}
