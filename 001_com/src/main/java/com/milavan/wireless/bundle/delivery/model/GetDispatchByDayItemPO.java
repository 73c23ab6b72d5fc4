/*
 * One row of per-day figures: a scan date kept as a string, plus dispatch and sign counts as ints.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class GetDispatchByDayItemPO
  implements Serializable
{
  /**
   * Plain int fields default to 0, so a row that never had its counts set reports 0 dispatched and
   * 0 signed.
   */
  private int dispatchcount;
  private String scandate;
  private int signcount;
  
  public int getDispatchcount()
  {
    return this.dispatchcount;
  }
  
  public String getScandate()
  {
    return this.scandate;
  }
  
  public int getSigncount()
  {
    return this.signcount;
  }
  
  public void setDispatchcount(int dispatchcount)
  {
    this.dispatchcount = dispatchcount;
  }
  
  public void setScandate(String scandate)
  {
    this.scandate = scandate;
  }
  
  public void setSigncount(int signcount)
  {
    this.signcount = signcount;
  }
}
