/*
 * Result of one scan operation: the waybill number, an operation code, a uuid and an error
 * description, all kept as public strings.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class ScanOperatePO
  implements Serializable
{
  /**
   * Stays null unless it is set, so a null here does not prove by itself that the operation
   * succeeded.
   */
  public String errorDescription;
  public String opCode;
  public String uuid;
  public String waybillNo;
  
  public String getErrorDescription()
  {
    return this.errorDescription;
  }
  
  public String getOpCode()
  {
    return this.opCode;
  }
  
  public String getUuid()
  {
    return this.uuid;
  }
  
  public String getWaybillNo()
  {
    return this.waybillNo;
  }
  
  public void setErrorDescription(String errorDescription)
  {
    this.errorDescription = errorDescription;
  }
  
  public void setOpCode(String opCode)
  {
    this.opCode = opCode;
  }
  
  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
  
  public void setWaybillNo(String waybillNo)
  {
    this.waybillNo = waybillNo;
  }
}
