/*
 * Response wrapper carrying a LoginDataDo payload; it is Serializable, and its payload can also be
 * assigned through setData.
 */
package com.milavan.wireless.bundle.delivery.model.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class ManualLoginDataDo extends BaseOutDo implements Serializable {
    private LoginDataDo data;

    @Override
    public LoginDataDo getData() {
        return data;
    }

    public void setData(LoginDataDo data){
        this.data = data;
    }

}
