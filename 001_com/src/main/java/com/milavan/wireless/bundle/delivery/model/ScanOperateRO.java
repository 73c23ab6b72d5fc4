/*
 * Scan operation response: BaseRO's code and message plus a list of ScanOperatePO results, one for
 * each scanned item.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;
import java.util.List;

public class ScanOperateRO
  extends BaseRO
  implements Serializable
{
  public List<ScanOperatePO> data;
  
  public List<ScanOperatePO> getData()
  {
    return this.data;
  }
  
  public void setData(List<ScanOperatePO> data)
  {
    this.data = data;
  }
}
