/*
 * Per-day dispatch response holding a status string, a message and the GetDispatchByDayItemPO
 * rows. It does not extend BaseRO; its fields are private and reached only through the accessors.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class GetDispatchByDayRO
  implements Serializable
{
  private String msg;
  /**
   * rows stays null until setRows is called, so callers must check for null before iterating.
   */
  private List<GetDispatchByDayItemPO> rows;
  private String status;
  
  public String getMsg()
  {
    return this.msg;
  }
  
  public List<GetDispatchByDayItemPO> getRows()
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
  
  public void setRows(List<GetDispatchByDayItemPO> rows)
  {
    this.rows = rows;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
}
