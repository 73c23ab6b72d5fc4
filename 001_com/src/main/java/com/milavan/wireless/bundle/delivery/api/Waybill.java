/*
 * Plain holder of public string fields for one waybill and an error reported for it.
 */
package com.milavan.wireless.bundle.delivery.api;

public class Waybill {
	public String recieverSignoff;
	public String waybillNo;
	public String reasonType;
	public String errorDescription;

}
