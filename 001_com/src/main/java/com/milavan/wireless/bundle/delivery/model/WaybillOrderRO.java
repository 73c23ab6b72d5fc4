/*
 * Carries the full order record for one waybill: identifiers, customer, sender and receiver
 * addresses split into Prov, City, Area and Town parts with matching Id fields, plus assignment,
 * signing, cancellation, site, stock, goods, weights and status. All seventy-two fields are
 * Strings, so numbers, flags and dates arrive as text and are never parsed or checked. The getters
 * and setters are pure pass-throughs to the public fields, so writing a field directly has the
 * same effect as calling its setter. Nothing ties related fields together, and each keeps whatever
 * value was last written.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

/**
 * The default serialized form writes each field under its declared name, so renaming a field
 * breaks reading data serialized before the rename.
 */
public class WaybillOrderRO implements Serializable
{
    /**
     * AssignDate, AssignMan, AssignManCode and the AssignSite trio are all written independently.
     * Setting AssignMan leaves AssignManCode unchanged, so callers must update each pair together.
     */
    public String AssignDate;
    public String AssignMan;
    public String AssignManCode;
    public String AssignSiteCode;
    public String AssignSiteId;
    public String AssignSiteName;
    /**
     * BillCode, Id and OrderId are three separate strings. None is derived from another, and no
     * uniqueness or equality between them is enforced here.
     */
    public String BillCode;
    /**
     * CancelCause and CancelDate are independent. A record can hold a cause with a null date or
     * the reverse, so check each one before use.
     */
    public String CancelCause;
    public String CancelDate;
    /**
     * CreateBy and CreateOn are ordinary settable fields, and nothing here stamps them
     * automatically when an instance is created.
     */
    public String CreateBy;
    public String CreateOn;
    /**
     * CustomerCode and CustomerName are distinct from RecCustomerCode and RecCustomerName, and
     * changing one pair never touches the other.
     */
    public String CustomerCode;
    public String CustomerName;
    public String Datoubi;
    /**
     * FastType and FastProductType are separate strings with no cross-check between them.
     */
    public String FastProductType;
    public String FastType;
    public String GoodsName;
    public String GoodsType;
    /**
     * GoodsValue is text, so turning it into a number needs parsing that handles null, empty and
     * non-numeric input. For example, new BigDecimal("12.50") works, but new BigDecimal("") throws
     * NumberFormatException.
     */
    public String GoodsValue;
    public String Id;
    /**
     * IsCod is a String rather than a boolean, so tests must compare text. When the field is null,
     * calling IsCod.equals(...) throws NullPointerException, while a constant's equals(IsCod) just
     * returns false.
     */
    public String IsCod;
    /**
     * OrderDate, RecDate, AssignDate, SignDate, CancelDate and CreateOn are all text with no
     * enforced format. Ordering them requires parsing with a layout the caller knows.
     */
    public String OrderDate;
    public String OrderId;
    public String OrderSource;
    public String OrderSourceCode;
    /**
     * Pieces is a String: Integer.parseInt("2") gives 2, while Integer.parseInt(null) throws
     * NumberFormatException.
     */
    public String Pieces;
    /**
     * RecAddress is stored apart from the RecProv, RecCity, RecArea and RecTown parts. Nothing
     * builds one from the others, so updating the parts leaves RecAddress as it was.
     */
    public String RecAddress;
    /**
     * Each Rec place-name field has an Id partner, such as RecArea with RecAreaId. The pairs are
     * set separately, so a new name can sit beside an old Id unless both setters are called.
     */
    public String RecArea;
    public String RecAreaId;
    public String RecCity;
    public String RecCityId;
    public String RecCustomerCode;
    public String RecCustomerName;
    public String RecDate;
    /**
     * RecMan and RecManCode follow the same pattern as AssignMan and AssignManCode: two fields
     * with no link between them.
     */
    public String RecMan;
    public String RecManCode;
    /**
     * RecMobile and RecPhone are two distinct fields, and neither falls back to the other when
     * null.
     */
    public String RecMobile;
    public String RecName;
    public String RecPhone;
    /**
     * Postcodes are kept as text, so leading zeros survive. Converting one to a number would drop
     * them, for example "012345" would become 12345.
     */
    public String RecPostcode;
    public String RecProv;
    public String RecProvId;
    public String RecTown;
    public String RecTownId;
    /**
     * RecWeight, Weight and VolumeWeight are three unrelated strings. No getter computes one from
     * the others or picks the larger.
     */
    public String RecWeight;
    public String Remark;
    /**
     * The Send address fields mirror the Rec ones (Prov, City, Area and Town with Id partners,
     * plus Address and Postcode) and follow the same rule: each is written alone.
     */
    public String SendAddress;
    public String SendArea;
    public String SendAreaId;
    public String SendCity;
    public String SendCityId;
    /**
     * SendImId and SendImType are stored as a pair, with no check that a type accompanies an id.
     */
    public String SendImId;
    public String SendImType;
    public String SendName;
    public String SendPhone;
    public String SendPostcode;
    public String SendProv;
    public String SendProvId;
    public String SendTown;
    public String SendTownId;
    /**
     * SignDate and the SignSite code, id and name are set separately, so a record may hold a sign
     * date without a site or the reverse.
     */
    public String SignDate;
    public String SignSiteCode;
    public String SignSiteId;
    public String SignSiteName;
    /**
     * SiteCode, SiteId and SiteName are distinct from the Assign and Sign site trios, and each
     * trio is independent of the others.
     */
    public String SiteCode;
    public String SiteId;
    public String SiteName;
    /**
     * Status is a String here, unlike the boolean Status in TrackDetailRO, so code handling both
     * must not treat them alike.
     */
    public String Status;
    /**
     * StockCode and StockName are set separately, like every code and name pair in this class.
     */
    public String StockCode;
    public String StockName;
    public String VolumeWeight;
    public String Weight;

    /**
     * Getters return field values as stored, so a field that was never written returns null, not
     * an empty string.
     */
    public String getAssignDate()
    {
        return this.AssignDate;
    }
    public String getAssignMan()
    {
        return this.AssignMan;
    }
    public String getAssignManCode()
    {
        return this.AssignManCode;
    }
    public String getAssignSiteCode()
    {
        return this.AssignSiteCode;
    }
    public String getAssignSiteId()
    {
        return this.AssignSiteId;
    }
    public String getAssignSiteName()
    {
        return this.AssignSiteName;
    }
    public String getBillCode()
    {
        return this.BillCode;
    }
    public String getCancelCause()
    {
        return this.CancelCause;
    }
    public String getCancelDate()
    {
        return this.CancelDate;
    }
    public String getCreateBy()
    {
        return this.CreateBy;
    }
    public String getCreateOn()
    {
        return this.CreateOn;
    }
    public String getCustomerCode()
    {
        return this.CustomerCode;
    }
    public String getCustomerName()
    {
        return this.CustomerName;
    }
    public String getDatoubi()
    {
        return this.Datoubi;
    }
    public String getFastProductType()
    {
        return this.FastProductType;
    }
    public String getFastType()
    {
        return this.FastType;
    }
    public String getGoodsName()
    {
        return this.GoodsName;
    }
    public String getGoodsType()
    {
        return this.GoodsType;
    }
    public String getGoodsValue()
    {
        return this.GoodsValue;
    }
    public String getId()
    {
        return this.Id;
    }
    public String getIsCod()
    {
        return this.IsCod;
    }
    public String getOrderDate()
    {
        return this.OrderDate;
    }
    public String getOrderId()
    {
        return this.OrderId;
    }
    public String getOrderSource()
    {
        return this.OrderSource;
    }
    public String getOrderSourceCode()
    {
        return this.OrderSourceCode;
    }
    public String getPieces()
    {
        return this.Pieces;
    }
    public String getRecAddress()
    {
        return this.RecAddress;
    }
    public String getRecArea()
    {
        return this.RecArea;
    }
    public String getRecAreaId()
    {
        return this.RecAreaId;
    }
    public String getRecCity()
    {
        return this.RecCity;
    }
    public String getRecCityId()
    {
        return this.RecCityId;
    }
    public String getRecCustomerCode()
    {
        return this.RecCustomerCode;
    }
    public String getRecCustomerName()
    {
        return this.RecCustomerName;
    }
    public String getRecDate()
    {
        return this.RecDate;
    }
    public String getRecMan()
    {
        return this.RecMan;
    }
    public String getRecManCode()
    {
        return this.RecManCode;
    }
    public String getRecMobile()
    {
        return this.RecMobile;
    }
    public String getRecName()
    {
        return this.RecName;
    }
    public String getRecPhone()
    {
        return this.RecPhone;
    }
    public String getRecPostcode()
    {
        return this.RecPostcode;
    }
    public String getRecProv()
    {
        return this.RecProv;
    }
    public String getRecProvId()
    {
        return this.RecProvId;
    }
    public String getRecTown()
    {
        return this.RecTown;
    }
    public String getRecTownId()
    {
        return this.RecTownId;
    }
    public String getRecWeight()
    {
        return this.RecWeight;
    }
    public String getRemark()
    {
        return this.Remark;
    }
    public String getSendAddress()
    {
        return this.SendAddress;
    }
    public String getSendArea()
    {
        return this.SendArea;
    }
    public String getSendAreaId()
    {
        return this.SendAreaId;
    }
    public String getSendCity()
    {
        return this.SendCity;
    }
    public String getSendCityId()
    {
        return this.SendCityId;
    }
    public String getSendImId()
    {
        return this.SendImId;
    }
    public String getSendImType()
    {
        return this.SendImType;
    }
    public String getSendName()
    {
        return this.SendName;
    }
    public String getSendPhone()
    {
        return this.SendPhone;
    }
    public String getSendPostcode()
    {
        return this.SendPostcode;
    }
    public String getSendProv()
    {
        return this.SendProv;
    }
    public String getSendProvId()
    {
        return this.SendProvId;
    }
    public String getSendTown()
    {
        return this.SendTown;
    }
    public String getSendTownId()
    {
        return this.SendTownId;
    }
    public String getSignDate()
    {
        return this.SignDate;
    }
    public String getSignSiteCode()
    {
        return this.SignSiteCode;
    }
    public String getSignSiteId()
    {
        return this.SignSiteId;
    }
    public String getSignSiteName()
    {
        return this.SignSiteName;
    }
    public String getSiteCode()
    {
        return this.SiteCode;
    }
    public String getSiteId()
    {
        return this.SiteId;
    }
    public String getSiteName()
    {
        return this.SiteName;
    }
    public String getStatus()
    {
        return this.Status;
    }
    public String getStockCode()
    {
        return this.StockCode;
    }
    public String getStockName()
    {
        return this.StockName;
    }
    public String getVolumeWeight()
    {
        return this.VolumeWeight;
    }
    public String getWeight()
    {
        return this.Weight;
    }
    /**
     * Setters store their argument as is, including null or empty text, with no trimming,
     * validation or change notification.
     */
    public void setAssignDate(String assignDate)
    {
        this.AssignDate = assignDate;
    }
    public void setAssignMan(String assignMan)
    {
        this.AssignMan = assignMan;
    }
    public void setAssignManCode(String assignManCode)
    {
        this.AssignManCode = assignManCode;
    }
    public void setAssignSiteCode(String assignSiteCode)
    {
        this.AssignSiteCode = assignSiteCode;
    }
    public void setAssignSiteId(String assignSiteId)
    {
        this.AssignSiteId = assignSiteId;
    }
    public void setAssignSiteName(String assignSiteName)
    {
        this.AssignSiteName = assignSiteName;
    }
    public void setBillCode(String billCode)
    {
        this.BillCode = billCode;
    }
    public void setCancelCause(String cancelCause)
    {
        this.CancelCause = cancelCause;
    }
    public void setCancelDate(String cancelDate)
    {
        this.CancelDate = cancelDate;
    }
    public void setCreateBy(String createBy)
    {
        this.CreateBy = createBy;
    }
    public void setCreateOn(String createOn)
    {
        this.CreateOn = createOn;
    }
    public void setCustomerCode(String customerCode)
    {
        this.CustomerCode = customerCode;
    }
    public void setCustomerName(String customerName)
    {
        this.CustomerName = customerName;
    }
    public void setDatoubi(String datoubi)
    {
        this.Datoubi = datoubi;
    }
    public void setFastProductType(String fastProductType)
    {
        this.FastProductType = fastProductType;
    }
    public void setFastType(String fastType)
    {
        this.FastType = fastType;
    }
    public void setGoodsName(String goodsName)
    {
        this.GoodsName = goodsName;
    }
    public void setGoodsType(String goodsType)
    {
        this.GoodsType = goodsType;
    }
    public void setGoodsValue(String goodsValue)
    {
        this.GoodsValue = goodsValue;
    }
    public void setId(String id)
    {
        this.Id = id;
    }
    public void setIsCod(String isCod)
    {
        this.IsCod = isCod;
    }
    public void setOrderDate(String orderDate)
    {
        this.OrderDate = orderDate;
    }
    public void setOrderId(String orderId)
    {
        this.OrderId = orderId;
    }
    public void setOrderSource(String orderSource)
    {
        this.OrderSource = orderSource;
    }
    public void setOrderSourceCode(String orderSourceCode)
    {
        this.OrderSourceCode = orderSourceCode;
    }
    public void setPieces(String pieces)
    {
        this.Pieces = pieces;
    }
    public void setRecAddress(String recAddress)
    {
        this.RecAddress = recAddress;
    }
    public void setRecArea(String recArea)
    {
        this.RecArea = recArea;
    }
    public void setRecAreaId(String recAreaId)
    {
        this.RecAreaId = recAreaId;
    }
    public void setRecCity(String recCity)
    {
        this.RecCity = recCity;
    }
    public void setRecCityId(String recCityId)
    {
        this.RecCityId = recCityId;
    }
    public void setRecCustomerCode(String recCustomerCode)
    {
        this.RecCustomerCode = recCustomerCode;
    }
    public void setRecCustomerName(String recCustomerName)
    {
        this.RecCustomerName = recCustomerName;
    }
    public void setRecDate(String recDate)
    {
        this.RecDate = recDate;
    }
    public void setRecMan(String recMan)
    {
        this.RecMan = recMan;
    }
    public void setRecManCode(String recManCode)
    {
        this.RecManCode = recManCode;
    }
    public void setRecMobile(String recMobile)
    {
        this.RecMobile = recMobile;
    }
    public void setRecName(String recName)
    {
        this.RecName = recName;
    }
    public void setRecPhone(String recPhone)
    {
        this.RecPhone = recPhone;
    }
    public void setRecPostcode(String recPostcode)
    {
        this.RecPostcode = recPostcode;
    }
    public void setRecProv(String recProv)
    {
        this.RecProv = recProv;
    }
    public void setRecProvId(String recProvId)
    {
        this.RecProvId = recProvId;
    }
    public void setRecTown(String recTown)
    {
        this.RecTown = recTown;
    }
    public void setRecTownId(String recTownId)
    {
        this.RecTownId = recTownId;
    }
    public void setRecWeight(String recWeight)
    {
        this.RecWeight = recWeight;
    }
    public void setRemark(String remark)
    {
        this.Remark = remark;
    }
    public void setSendAddress(String sendAddress)
    {
        this.SendAddress = sendAddress;
    }
    public void setSendArea(String sendArea)
    {
        this.SendArea = sendArea;
    }
    public void setSendAreaId(String sendAreaId)
    {
        this.SendAreaId = sendAreaId;
    }
    public void setSendCity(String sendCity)
    {
        this.SendCity = sendCity;
    }
    public void setSendCityId(String sendCityId)
    {
        this.SendCityId = sendCityId;
    }
    public void setSendImId(String sendImId)
    {
        this.SendImId = sendImId;
    }
    public void setSendImType(String sendImType)
    {
        this.SendImType = sendImType;
    }
    public void setSendName(String sendName)
    {
        this.SendName = sendName;
    }
    public void setSendPhone(String sendPhone)
    {
        this.SendPhone = sendPhone;
    }
    public void setSendPostcode(String sendPostcode)
    {
        this.SendPostcode = sendPostcode;
    }
    public void setSendProv(String sendProv)
    {
        this.SendProv = sendProv;
    }
    public void setSendProvId(String sendProvId)
    {
        this.SendProvId = sendProvId;
    }
    public void setSendTown(String sendTown)
    {
        this.SendTown = sendTown;
    }
    public void setSendTownId(String sendTownId)
    {
        this.SendTownId = sendTownId;
    }
    public void setSignDate(String signDate)
    {
        this.SignDate = signDate;
    }
    public void setSignSiteCode(String signSiteCode)
    {
        this.SignSiteCode = signSiteCode;
    }
    public void setSignSiteId(String signSiteId)
    {
        this.SignSiteId = signSiteId;
    }
    public void setSignSiteName(String signSiteName)
    {
        this.SignSiteName = signSiteName;
    }
    public void setSiteCode(String siteCode)
    {
        this.SiteCode = siteCode;
    }
    public void setSiteId(String siteId)
    {
        this.SiteId = siteId;
    }
    public void setSiteName(String siteName)
    {
        this.SiteName = siteName;
    }
    /**
     * Replaces the text with no check on allowed values, so any String, including null, is
     * accepted.
     */
    public void setStatus(String status)
    {
        this.Status = status;
    }
    public void setStockCode(String stockCode)
    {
        this.StockCode = stockCode;
    }
    public void setStockName(String stockName)
    {
        this.StockName = stockName;
    }
    public void setVolumeWeight(String volumeWeight)
    {
        this.VolumeWeight = volumeWeight;
    }
    public void setWeight(String weight)
    {
        this.Weight = weight;
    }
}
