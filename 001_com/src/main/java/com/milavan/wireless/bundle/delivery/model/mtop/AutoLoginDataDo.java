/*
 * Response wrapper whose getData exposes the LoginDataDo payload held in data.
 */
package com.milavan.wireless.bundle.delivery.model.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class AutoLoginDataDo extends BaseOutDo {

    private LoginDataDo data;

    @Override
    public LoginDataDo getData() {
        return data;
    }

}
