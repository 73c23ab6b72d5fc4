/*
 * Holds the result of the phone decrypt call: a list of DecryptMobileDto entries, each pairing a
 * mobile value with its decrypted form.
 */
package com.milavan.sdk.msg.template.phone;

import java.util.List;

public class PhoneDecryptResponse {
    public List<DecryptMobileDto> getDecrypt_mobile_list() {
        return decrypt_mobile_list;
    }

    public void setDecrypt_mobile_list(List<DecryptMobileDto> decrypt_mobile_list) {
        this.decrypt_mobile_list = decrypt_mobile_list;
    }

    private List<DecryptMobileDto> decrypt_mobile_list;
}
