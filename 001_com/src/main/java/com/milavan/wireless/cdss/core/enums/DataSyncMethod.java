package com.milavan.wireless.cdss.core.enums;

public enum DataSyncMethod {
    ADD(1), MODIFY(2), DELETE(3);

    private final int method;

    DataSyncMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public static DataSyncMethod get(int method) {
        for (DataSyncMethod m : values()) {
            if (m.method == method) {
                return m;
            }
        }
        return null;
    }
}
