/*
 * Maps the numeric sync-method codes 1, 2 and 3 to ADD, MODIFY and DELETE.
 */
package com.milavan.wireless.transfer.locus.model;

public enum DataSyncMethod {
    ADD(1),

    MODIFY(2),

    DELETE(3);

    private int method;

    DataSyncMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Looks up the code with a linear scan; an unknown code returns null, for example get(4).
     */
    public static DataSyncMethod get(int method) {
        for (DataSyncMethod s : DataSyncMethod.values()) {
            if (s.method == method) {
                return s;
            }
        }
        return null;
    }
}
