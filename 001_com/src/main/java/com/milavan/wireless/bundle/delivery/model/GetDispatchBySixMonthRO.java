/*
 * Six-month dispatch response holding a status string, a message and GetDispatchBySixMonthItemPO
 * rows. Like the per-day response, it keeps its own status fields instead of extending BaseRO.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class GetDispatchBySixMonthRO
  implements Serializable
{
  private String msg;
  /**
   * Null until setRows is called, so an unset response yields null rather than an empty list.
   */
  private List<GetDispatchBySixMonthItemPO> rows;
  private String status;
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public List<GetDispatchBySixMonthItemPO> getRows()
  {
    return this.rows;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setMsg(String msg)
  {
    this.msg = msg;
  }
  
  public void setRows(List<GetDispatchBySixMonthItemPO> rows)
  {
    this.rows = rows;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
}
