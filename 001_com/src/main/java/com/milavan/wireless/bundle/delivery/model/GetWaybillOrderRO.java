/*
 * Waybill order response that extends BaseRO and also declares its own Status, StatusCode,
 * StatusMessage and ResultValue.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.util.List;

public class GetWaybillOrderRO
  extends BaseRO
{
  /**
   * BaseRO's respCode and resMessage sit beside StatusCode and StatusMessage here as separate
   * fields, and setting one pair leaves the other untouched. The class is Serializable only
   * through BaseRO.
   */
  public List<WaybillOrderRO> data;
  public String ResultValue;
  public boolean Status;
  public String StatusCode;
  public String StatusMessage;
  
  public List<WaybillOrderRO> getData()
  {
    return this.data;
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
  
  public void setData(List<WaybillOrderRO> data)
  {
    this.data = data;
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
