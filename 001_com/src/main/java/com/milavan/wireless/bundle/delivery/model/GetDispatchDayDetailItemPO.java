/*
 * One line of a day's dispatch detail: waybill number, scan date and sign date, all kept as
 * strings.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class GetDispatchDayDetailItemPO
  implements Serializable
{
  private String scandate;
  /**
   * Stored as a string like scandate, so no date parsing or check happens here.
   */
  private String signdate;
  private String wayBillNo;
  
  public String getScandate()
  {
    return this.scandate;
  }
  
  public String getSigndate()
  {
    return this.signdate;
  }
  
  public String getWayBillNo()
  {
    return this.wayBillNo;
  }
  
  public void setScandate(String scandate)
  {
    this.scandate = scandate;
  }
  
  public void setSigndate(String signdate)
  {
    this.signdate = signdate;
  }
  
  public void setWayBillNo(String wayBillNo)
  {
    this.wayBillNo = wayBillNo;
  }
}
