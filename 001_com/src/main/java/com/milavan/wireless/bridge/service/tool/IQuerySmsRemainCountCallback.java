package com.milavan.wireless.bridge.service.tool;

public interface IQuerySmsRemainCountCallback {

    void onResult(int count);
}
