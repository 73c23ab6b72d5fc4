/*
 * One intercept record for a waybill, made of thirteen public String fields with a getter and
 * setter for each. Even id, versionNo and status are strings, so this class does no number parsing
 * or checks. Besides the single waybillNo it carries waybillStart and waybillEnd, along with the
 * creating organization's code and name, the data source and type, the intercept type and status,
 * and a remark. Because the fields are public, direct access and the accessors read and write the
 * same value.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class InterceptWaybillRO
  implements Serializable
{
  /**
   * Code and name of the creating organization are independent strings; setting one does not fill
   * in the other.
   */
  public String createOrgCode;
  public String createOrgName;
  public String dataSource;
  public String dataType;
  public String id;
  /**
   * interceptStatus and the general status further down are separate fields, and neither is
   * derived from the other.
   */
  public String interceptStatus;
  public String interceptType;
  public String remark;
  public String status;
  public String versionNo;
  /**
   * waybillStart and waybillEnd are kept as strings next to waybillNo, and nothing here checks
   * them against it or against each other.
   */
  public String waybillEnd;
  public String waybillNo;
  public String waybillStart;
  
  public String getCreateOrgCode()
  {
    return this.createOrgCode;
  }
  
  public String getCreateOrgName()
  {
    return this.createOrgName;
  }
  
  public String getDataSource()
  {
    return this.dataSource;
  }
  
  public String getDataType()
  {
    return this.dataType;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getInterceptStatus()
  {
    return this.interceptStatus;
  }
  
  public String getInterceptType()
  {
    return this.interceptType;
  }
  
  public String getRemark()
  {
    return this.remark;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public String getVersionNo()
  {
    return this.versionNo;
  }
  
  public String getWaybillEnd()
  {
    return this.waybillEnd;
  }
  
  public String getWaybillNo()
  {
    return this.waybillNo;
  }
  
  public String getWaybillStart()
  {
    return this.waybillStart;
  }
  
  public void setCreateOrgCode(String createOrgCode)
  {
    this.createOrgCode = createOrgCode;
  }
  
  public void setCreateOrgName(String createOrgName)
  {
    this.createOrgName = createOrgName;
  }
  
  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }
  
  public void setDataType(String dataType)
  {
    this.dataType = dataType;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setInterceptStatus(String interceptStatus)
  {
    this.interceptStatus = interceptStatus;
  }
  
  public void setInterceptType(String interceptType)
  {
    this.interceptType = interceptType;
  }
  
  public void setRemark(String remark)
  {
    this.remark = remark;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public void setVersionNo(String versionNo)
  {
    this.versionNo = versionNo;
  }
  
  public void setWaybillEnd(String waybillEnd)
  {
    this.waybillEnd = waybillEnd;
  }
  
  public void setWaybillNo(String waybillNo)
  {
    this.waybillNo = waybillNo;
  }
  
  public void setWaybillStart(String waybillStart)
  {
    this.waybillStart = waybillStart;
  }
}
