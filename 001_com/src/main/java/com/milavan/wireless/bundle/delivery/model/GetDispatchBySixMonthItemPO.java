/*
 * One month's dispatch count, with the month kept as a string and the count as an int that
 * defaults to 0.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class GetDispatchBySixMonthItemPO
  implements Serializable
{
  private int dispatchcount;
  private String month;
  
  public int getDispatchcount()
  {
    return this.dispatchcount;
  }
  
  public String getMonth()
  {
    return this.month;
  }
  
  public void setDispatchcount(int dispatchcount)
  {
    this.dispatchcount = dispatchcount;
  }
  
  public void setMonth(String month)
  {
    this.month = month;
  }
}
