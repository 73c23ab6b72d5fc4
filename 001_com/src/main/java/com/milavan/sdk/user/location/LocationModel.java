package com.milavan.sdk.user.location;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A courier location kept in the local database until it is uploaded.
 */
@Table("location_model")
public class LocationModel {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long id;

    @Column("latitude")
    public double latitude;

    @Column("longitude")
    public double longitude;

    @Column("time")
    public long time;
}
