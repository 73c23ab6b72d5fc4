package com.milavan.wireless.cdss.orm.model;

import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * Base of every CDSS entity: the local row id, the sync uuid (DORADO_UUID, shared by a parent and
 * its children) and the owning user (DORADO_USER_ID).
 */
public class BaseDO implements Serializable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UUID = "DORADO_UUID";
    public static final String COLUMN_USER_ID = "DORADO_USER_ID";

    @PrimaryKey
    @Column(COLUMN_ID)
    public Long id;

    @Column(COLUMN_UUID)
    public String uuid;

    @Column(COLUMN_USER_ID)
    public String userId;
}
