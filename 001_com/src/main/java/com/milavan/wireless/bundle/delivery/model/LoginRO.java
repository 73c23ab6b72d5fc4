/*
 * Login response: BaseRO's code and message plus the UserPO in data, which the login screen reads
 * and changes.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

public class LoginRO
  extends BaseRO
  implements Serializable
{
  public UserPO data;
  
  public UserPO getData()
  {
    return this.data;
  }
  
  public void setData(UserPO data)
  {
    this.data = data;
  }
}
