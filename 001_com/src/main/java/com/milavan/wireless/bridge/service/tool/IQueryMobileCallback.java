package com.milavan.wireless.bridge.service.tool;

public interface IQueryMobileCallback {

    void onResult(java.util.List<MobileBean> mobileBeans);
}
