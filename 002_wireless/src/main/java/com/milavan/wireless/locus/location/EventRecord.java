/*
 * Holds one event record as a Parcelable: a Boolean suc, a Date t, two Double fields lat and lon,
 * and three ints rt, ti and ri. writeToParcel and the Parcel constructor must use the same field
 * order. The Date travels as epoch millis, with -1 standing for null. The TYPE_ constants list
 * four int codes from 0 to 3.
 */
package com.milavan.wireless.locus.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventRecord implements Parcelable {

    /* type */
    public final static int TYPE_LOCATION = 0;
    public final static int TYPE_OPEN_TRACK = 1;
    public final static int TYPE_CLOSE_TRACK = 2;
    public final static int TYPE_UPDATE_INTERNAL = 3;

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Boolean suc;

    private Date t;

    private Double lat;

    private Double lon;

    private int rt;

    private int ti;

    private int ri;

    /**
     * Starts with suc false, lat and lon at 0, rt at 1, and ti and ri at 0. t stays null until
     * setT is called.
     */
    public EventRecord() {
        suc = false;

        lat = 0d;

        lon = 0d;

        rt = 1;

        ti = 0;

        ri = 0;
    }

    public Boolean getSuc() {
        return suc;
    }

    /**
     * Returns the same Boolean as getSuc, so either accessor name works.
     */
    public Boolean isSuc() {
        return suc;
    }

    public void setSuc(Boolean suc) {
        this.suc = suc;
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

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public int getTi() {
        return ti;
    }

    public void setTi(int ti) {
        this.ti = ti;
    }

    public int getRi() {
        return ri;
    }

    public void setRi(int ri) {
        this.ri = ri;
    }

    @Override
    public String toString() {
        return "LocationRecord{" +
                " suc=" + suc +
                ", t=" + (t != null ? format.format(t) : null) +
                ", lat=" + lat +
                ", lon=" + lon +
                ", rt=" + rt +
                ", ti=" + ti +
                ", ri=" + ri +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the boxed Boolean and Doubles with their type, so null values survive
        // the round trip through readValue.
        dest.writeValue(this.suc);
        // Example: a Date at 1500 ms is written as 1500 and read back as a Date at 1500 ms; a null
        // Date is written as -1 and read back as null.
        dest.writeLong(t != null ? t.getTime() : -1);
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);
        dest.writeInt(this.rt);
        dest.writeInt(this.ti);
        dest.writeInt(this.ri);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    protected EventRecord(Parcel in) {
        this.suc = (Boolean) in.readValue(Boolean.class.getClassLoader());
        long tmpT = in.readLong();
        this.t = tmpT == -1 ? null : new Date(tmpT);
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lon = (Double) in.readValue(Double.class.getClassLoader());
        this.rt = in.readInt();
        this.ti = in.readInt();
        this.ri = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<EventRecord> CREATOR = new Creator<EventRecord>() {
        @Override
        public EventRecord createFromParcel(Parcel source) {
            return new EventRecord(source);
        }

        @Override
        public EventRecord[] newArray(int size) {
            return new EventRecord[size];
        }
    };
}
