/*
 * Response holding a status flag, status code, status message and a list of bill entries. Unlike
 * most response types here it does not extend BaseRO, so it carries its own status fields in
 * capitalized names instead of respCode and resMessage.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class GetByBillCodeRO
  implements Serializable
{
  /**
   * The field and the nested type share the name Data, which Java allows because fields and types
   * live in separate namespaces.
   */
  public List<Data> Data;
  /**
   * The field is named Status and the getter isStatus, so anything that maps by getter name sees
   * the property as status.
   */
  public boolean Status;
  public String StatusCode;
  public String StatusMessage;
  
  public List<Data> getData()
  {
    return this.Data;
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
  
  public void setData(List<Data> list)
  {
    this.Data = list;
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
  
  /**
   * Data is an inner class, not static, so each instance is tied to an enclosing GetByBillCodeRO
   * and code outside that class must create one with outer.new Data(). Its four fields are public,
   * so direct access and the accessors read the same value.
   */
  public class Data
  {
    /**
     * Amount is a float, so large or fractional amounts are stored only to float precision.
     */
    public float Amount;
    public String BillCode;
    public String BusinessType;
    public String CodeType;
    
    public Data() {}
    
    public float getAmount()
    {
      return this.Amount;
    }
    
    public String getBillCode()
    {
      return this.BillCode;
    }
    
    public String getBusinessType()
    {
      return this.BusinessType;
    }
    
    public String getCodeType()
    {
      return this.CodeType;
    }
    
    public void setAmount(float amount)
    {
      this.Amount = amount;
    }
    
    public void setBillCode(String billCode)
    {
      this.BillCode = billCode;
    }
    
    public void setBusinessType(String businessType)
    {
      this.BusinessType = businessType;
    }
    
    public void setCodeType(String codeType)
    {
      this.CodeType = codeType;
    }
  }
}
