/*
 * Columns every uploaded record shares: the row id (the stores page and delete by _id), the time,
 * the data type dt (0 location, 1 event, 2 exception) and the SDK version stamped by PackManager.
 */
package com.milavan.wireless.locus.location.store;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseRecord {

    public static final int DT_LOCATION = 0;
    public static final int DT_EVENT = 1;
    public static final int DT_EXCEPTION = 2;

    protected static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    protected Long id;

    @Column("time")
    protected Date t;

    @Column("dt")
    protected int dt;

    @Column("sdkv")
    protected String sdkVersion;

    public Long getId() {
        return id;
    }

    public Date getT() {
        return t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public void setTime(Date time) {
        this.t = time;
    }

    public int getDt() {
        return dt;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
