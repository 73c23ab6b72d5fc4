/*
 * Holds one tracking record for a shipment. It carries the site name and phone for the sending,
 * current and target points, the signer and upload details, and a list of scan entries of type
 * TrackDetailScanListPO. Every value is kept as a String, so no date, time or phone format is
 * checked here. Each field is public and also has a getter and setter that only read or write it.
 * Both paths therefore reach the same state, and neither adds validation.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java default serialization writes each non-transient field under its declared name, so renaming
 * a field changes the serialized form.
 */
public class TrackDetailPO implements Serializable
{
    public String CurrentSiteMobile;
    public String CurrentSiteName;
    public String CurrentType;
    public String Id;
    /**
     * ScanList is null until it is set. An empty list and null are two separate states, and
     * callers must handle each before iterating.
     */
    public List<TrackDetailScanListPO> ScanList;
    public String SendMan;
    public String SendSiteMobile;
    public String SendSiteName;
    /**
     * SignMan and SignTime are set independently, so nothing here keeps them both null or both
     * filled.
     */
    public String SignMan;
    public String SignTime;
    public String TargetSiteMobile;
    public String TargetSiteName;
    public String UploadSiteName;
    public String UploadTime;

    public String getCurrentSiteMobile()
    {
        return this.CurrentSiteMobile;
    }
    public String getCurrentSiteName()
    {
        return this.CurrentSiteName;
    }
    public String getCurrentType()
    {
        return this.CurrentType;
    }
    public String getId()
    {
        return this.Id;
    }
    /**
     * Returns the stored list reference itself, so adding to or removing from the result changes
     * this record's scan list.
     */
    public List<TrackDetailScanListPO> getScanList()
    {
        return this.ScanList;
    }
    public String getSendMan()
    {
        return this.SendMan;
    }
    public String getSendSiteMobile()
    {
        return this.SendSiteMobile;
    }
    public String getSendSiteName()
    {
        return this.SendSiteName;
    }
    public String getSignMan()
    {
        return this.SignMan;
    }
    public String getSignTime()
    {
        return this.SignTime;
    }
    public String getTargetSiteMobile()
    {
        return this.TargetSiteMobile;
    }
    public String getTargetSiteName()
    {
        return this.TargetSiteName;
    }
    public String getUploadSiteName()
    {
        return this.UploadSiteName;
    }
    public String getUploadTime()
    {
        return this.UploadTime;
    }
    public void setCurrentSiteMobile(String currentSiteMobile)
    {
        this.CurrentSiteMobile = currentSiteMobile;
    }
    public void setCurrentSiteName(String currentSiteName)
    {
        this.CurrentSiteName = currentSiteName;
    }
    public void setCurrentType(String currentType)
    {
        this.CurrentType = currentType;
    }
    public void setId(String id)
    {
        this.Id = id;
    }
    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show through getScanList.
     */
    public void setScanList(List<TrackDetailScanListPO> scanList)
    {
        this.ScanList = scanList;
    }
    public void setSendMan(String sendMan)
    {
        this.SendMan = sendMan;
    }
    public void setSendSiteMobile(String sendSiteMobile)
    {
        this.SendSiteMobile = sendSiteMobile;
    }
    public void setSendSiteName(String sendSiteName)
    {
        this.SendSiteName = sendSiteName;
    }
    public void setSignMan(String signMan)
    {
        this.SignMan = signMan;
    }
    public void setSignTime(String signTime)
    {
        this.SignTime = signTime;
    }
    public void setTargetSiteMobile(String targetSiteMobile)
    {
        this.TargetSiteMobile = targetSiteMobile;
    }
    public void setTargetSiteName(String targetSiteName)
    {
        this.TargetSiteName = targetSiteName;
    }
    public void setUploadSiteName(String uploadSiteName)
    {
        this.UploadSiteName = uploadSiteName;
    }
    public void setUploadTime(String uploadTime)
    {
        this.UploadTime = uploadTime;
    }
}
