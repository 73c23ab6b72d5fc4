/*
 * Intercept list response: BaseRO's code and message plus a list of InterceptWaybillRO records.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.util.List;

public class InterceptWaybillsRO
  extends BaseRO
{
  public List<InterceptWaybillRO> data;
  
  public List<InterceptWaybillRO> getData()
  {
    return this.data;
  }
  
  public void setData(List<InterceptWaybillRO> data)
  {
    this.data = data;
  }
}
