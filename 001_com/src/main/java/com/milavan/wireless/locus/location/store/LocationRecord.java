/*
 * Holds one location fix as a LiteOrm entity in the location_record table, building on BaseRecord
 * for id and the time field t. Boxed fields can stay null, meaning no value was recorded, while
 * primitive fields default to zero. LocationStore reads suc, lat and lon to decide whether a fix
 * is usable before keeping it as the last location. The li field has no @Column name of its own,
 * unlike the other fields.
 */
package com.milavan.wireless.locus.location.store;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

@Table("location_record")
public class LocationRecord extends BaseRecord {

    /**
     * Boxed and possibly null; LocationStore counts a record as successful only when this is
     * exactly Boolean.TRUE.
     */
    @Column("suc")
    private Boolean suc;

    /**
     * A null lat or lon makes LocationStore.isLocationOK reject the record.
     */
    @Column("lat")
    private Double lat;

    @Column("lon")
    private Double lon;

    /**
     * Primitive, so an unset accuracy reads as 0.0 rather than null; be and sp behave the same
     * way.
     */
    @Column("ac")
    private double ac;

    @Column("be")
    private double be;

    @Column("sp")
    private double sp;

    /**
     * Boxed, so null is kept apart from an error code of 0.
     */
    @Column("ec")
    private Integer ec;

    @Column("er")
    private String er;

    @Column("eis")
    private String eis;

    @Column("ep")
    private String ep;

    @Column("ext")
    private String ext;

    @Column("cs")
    private int cs;

    @Column("sa")
    private Integer sa;

    private int li;

    /**
     * Sets the inherited dt to 0 after the base constructor, so each new location record starts
     * from that value whatever BaseRecord assigned.
     */
    public LocationRecord() {
        super();
        dt = 0;
    }

    public Boolean getSuc() {
        return suc;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public double getAc() {
        return ac;
    }

    public double getBe() {
        return be;
    }

    public Integer getEc() {
        return ec;
    }

    public String getEr() {
        return er;
    }

    public int getLi() {
        return li;
    }

    public void setLi(int li) {
        this.li = li;
    }

    public double getSp() {
        return sp;
    }

    public void setSuc(Boolean suc) {
        this.suc = suc;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setAc(double ac) {
        this.ac = ac;
    }

    public void setBe(double be) {
        this.be = be;
    }

    public void setSp(double sp) {
        this.sp = sp;
    }

    public void setEc(Integer ec) {
        this.ec = ec;
    }

    public void setEr(String er) {
        this.er = er;
    }

    public String getEis() {
        return eis;
    }

    public void setEis(String eis) {
        this.eis = eis;
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getExt() {
        return ext;
    }

    public int getCs() {
        return cs;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Integer getSa() {
        return sa;
    }

    public void setSa(Integer sa) {
        this.sa = sa;
    }

    /**
     * Returns the same boxed value as getSuc, which can be null; unboxing it directly in a
     * condition would throw, hence the Boolean.TRUE.equals checks in callers.
     */
    public Boolean isSuc() {
        return suc;
    }

    /**
     * Formats t via format.format; a t never set prints as null.
     */
    @Override
    public String toString() {
        // er, ep, ext and sa print inside quotes, so a null shows as 'null', while eis and the
        // numeric fields print bare.
        return "LocationRecord{" +
                "id=" + id +
                ", suc=" + suc +
                ", cs=" + cs +
                ", t=" + (t != null ? format.format(t) : null) +
                ", lat=" + lat +
                ", lon=" + lon +
                ", ac=" + ac +
                ", li=" + li +
                ", be=" + be +
                ", sp=" + sp +
                ", ec=" + ec +
                ", er='" + er + '\'' +
                ", eis=" + eis +
                ", ep='" + ep + '\'' +
                ", ext='" + ext + '\'' +
                ", sa='" + sa + '\'' +
                '}';
    }
}
