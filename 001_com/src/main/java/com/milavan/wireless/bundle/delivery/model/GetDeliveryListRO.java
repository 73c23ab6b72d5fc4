/*
 * Delivery list response: BaseRO's code and message plus a list of WaybillPO items in data.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class GetDeliveryListRO
  extends BaseRO
  implements Serializable
{
  public List<WaybillPO> data;
  
  public List<WaybillPO> getData()
  {
    return this.data;
  }
  
  public void setData(List<WaybillPO> data)
  {
    this.data = data;
  }
}
