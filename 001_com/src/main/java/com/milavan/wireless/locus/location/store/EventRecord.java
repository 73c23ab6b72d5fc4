/*
 * A tracking event (type 1 start, 2 end, 3 interval change) with the intervals in force; PackManager
 * adds battery, device traffic and permission bits before upload. Travels to the report service
 * in an intent, so it is Parcelable.
 */
package com.milavan.wireless.locus.location.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

@Table("event_record")
public class EventRecord extends BaseRecord implements Parcelable {

    public static final Creator<EventRecord> CREATOR = new EventRecordCreator();

    @Column("rt")
    private int reportType;

    @Column("ti")
    private int trackInternal;

    @Column("ri")
    private int reportInternal;

    @Column("bat")
    private int battery;

    @Column("up")
    private long uploadNetworkPackets;

    @Column("down")
    private long downloadNetworkPackets;

    @Column("ap")
    private long accessPermissions;

    public EventRecord() {
        dt = DT_EVENT;
    }

    EventRecord(Parcel in) {
        this();
        long time = in.readLong();
        t = time < 0 ? null : new Date(time);
        sdkVersion = in.readString();
        reportType = in.readInt();
        trackInternal = in.readInt();
        reportInternal = in.readInt();
        battery = in.readInt();
        uploadNetworkPackets = in.readLong();
        downloadNetworkPackets = in.readLong();
        accessPermissions = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(t == null ? -1 : t.getTime());
        dest.writeString(sdkVersion);
        dest.writeInt(reportType);
        dest.writeInt(trackInternal);
        dest.writeInt(reportInternal);
        dest.writeInt(battery);
        dest.writeLong(uploadNetworkPackets);
        dest.writeLong(downloadNetworkPackets);
        dest.writeLong(accessPermissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getTrackInternal() {
        return trackInternal;
    }

    public void setTrackInternal(int trackInternal) {
        this.trackInternal = trackInternal;
    }

    public int getReportInternal() {
        return reportInternal;
    }

    public void setReportInternal(int reportInternal) {
        this.reportInternal = reportInternal;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getUploadNetworkPackets() {
        return uploadNetworkPackets;
    }

    public void setUploadNetworkPackets(long uploadNetworkPackets) {
        this.uploadNetworkPackets = uploadNetworkPackets;
    }

    public long getDownloadNetworkPackets() {
        return downloadNetworkPackets;
    }

    public void setDownloadNetworkPackets(long downloadNetworkPackets) {
        this.downloadNetworkPackets = downloadNetworkPackets;
    }

    public long getAccessPermissions() {
        return accessPermissions;
    }

    public void setAccessPermissions(long accessPermissions) {
        this.accessPermissions = accessPermissions;
    }
}
