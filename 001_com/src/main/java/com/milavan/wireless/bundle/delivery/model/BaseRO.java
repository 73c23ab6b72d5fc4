/*
 * Shared base for several response objects: a response code and message, as public fields with
 * getters and setters, made Serializable for every subclass.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public abstract class BaseRO
  implements Serializable
{
  public String resMessage;
  public String respCode;
  
  public String getResMessage()
  {
    return this.resMessage;
  }
  
  public String getRespCode()
  {
    return this.respCode;
  }
  
  public void setResMessage(String resMessage)
  {
    this.resMessage = resMessage;
  }
  
  public void setRespCode(String respCode)
  {
    this.respCode = respCode;
  }
}
