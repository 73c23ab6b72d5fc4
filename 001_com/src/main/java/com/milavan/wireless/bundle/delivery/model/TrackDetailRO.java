/*
 * Wraps a response made of a list of TrackDetailPO records, a record count, a status flag with a
 * code and message, and a result value. Its accessors only read and write the public fields.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class TrackDetailRO implements Serializable
{
    public List<TrackDetailPO> Data;
    /**
     * RecordCount is an int that starts at 0 and is not tied to the size of Data. Setting one
     * never updates the other.
     */
    public int RecordCount;
    public String ResultValue;
    /**
     * Status defaults to false. Its getter uses the boolean form isStatus instead of getStatus.
     */
    public boolean Status;
    public String StatusCode;
    public String StatusMessage;

    public List<TrackDetailPO> getData()
    {
        return this.Data;
    }
    public int getRecordCount()
    {
        return this.RecordCount;
    }
    public String getResultValue()
    {
        return this.ResultValue;
    }
    public String getStatusCode()
    {
        return this.StatusCode;
    }
    public String getStatusMessage()
    {
        return this.StatusMessage;
    }
    public boolean isStatus()
    {
        return this.Status;
    }
    public void setData(List<TrackDetailPO> data)
    {
        this.Data = data;
    }
    public void setRecordCount(int recordCount)
    {
        this.RecordCount = recordCount;
    }
    public void setResultValue(String resultValue)
    {
        this.ResultValue = resultValue;
    }
    public void setStatus(boolean status)
    {
        this.Status = status;
    }
    public void setStatusCode(String statusCode)
    {
        this.StatusCode = statusCode;
    }
    public void setStatusMessage(String statusMessage)
    {
        this.StatusMessage = statusMessage;
    }
}
