/*
 * Local copy of one CDSS data row (the sync library's DataRowDO), filled from the remote object
 * through fastjson by BaseInvocationHandler: the row's JSON data, its sync method (DataSyncMethod
 * code) and its ids.
 */
package com.milavan.wireless.transfer.locus.model;

import java.io.Serializable;

public class DataRowDO implements Serializable {

    public String data;

    public String localId;

    public int method;

    public String uuid;

    @Override
    public String toString() {
        return "DataRowDO{" + "uuid='" + uuid + '\'' + ", method=" + method + ", data='" + data + '\'' + '}';
    }
}
