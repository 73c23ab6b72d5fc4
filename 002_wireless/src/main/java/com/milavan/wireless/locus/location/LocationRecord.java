/*
 * Maps one stored row of the location_record table through litesuits ORM annotations. It has an
 * auto-increment Long primary key in the _id column and keeps t in the time column. Every other
 * annotated field maps to a column of the same name. Boxed fields such as suc, lat, lon, ec, sa
 * and the strings can be null, while cs, ac, be and sp default to 0.
 */
package com.milavan.wireless.locus.location;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.text.SimpleDateFormat;
import java.util.Date;

@Table("location_record")
public class LocationRecord {

    /**
     * Public names for the id and time columns, so query code can reuse these exact strings
     * instead of repeating them.
     */
    public static final String COL_ID = "_id";
    public static final String COL_TIME = "time";

    private static SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Assigned by the database through AUTO_INCREMENT; on a newly constructed object it is null.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COL_ID)
    private Long id;

    @Column("suc")
    private Boolean suc;

    @Column("cs")
    private int cs;

    /**
     * The Date t is stored under the column named by COL_TIME.
     */
    @Column(COL_TIME)
    private Date t;

    @Column("lat")
    private Double lat;

    @Column("lon")
    private Double lon;

    @Column("ac")
    private double ac;

    private int li;

    @Column("be")
    private double be;

    @Column("sp")
    private double sp;

    /**
     * Integer rather than int, so an unset value stays null instead of reading as 0.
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

    /**
     * Also boxed, so sa can be null; toString then prints it as 'null' inside quotes.
     */
    @Column("sa")
    private Integer sa;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getSuc() {
        return suc;
    }

    /**
     * Returns the same Boolean as getSuc, which may be null on an object whose suc was never set.
     */
    public Boolean isSuc() {
        return suc;
    }

    public void setSuc(Boolean suc) {
        this.suc = suc;
    }

    public int getCs() {
        return cs;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public Date getT() {
        return t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public double getAc() {
        return ac;
    }

    public void setAc(double ac) {
        this.ac = ac;
    }

    public double getBe() {
        return be;
    }

    public void setBe(double be) {
        this.be = be;
    }

    public double getSp() {
        return sp;
    }

    public void setSp(double sp) {
        this.sp = sp;
    }

    public Integer getEc() {
        return ec;
    }

    public void setEc(Integer ec) {
        this.ec = ec;
    }

    public String getEr() {
        return er;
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

    public void setLi(int li) {
        this.li = li;
    }

    public int getLi() {
        return this.li;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public void setSa(Integer sa) {
        this.sa = sa;
    }

    public Integer getSa() {
        return sa;
    }

    @Override
    public String toString() {
        // Prints id and every field, formatting t with the shared yyyy-MM-dd HH:mm:ss pattern.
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
