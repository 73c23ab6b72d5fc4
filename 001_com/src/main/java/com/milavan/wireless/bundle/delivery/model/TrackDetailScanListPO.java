/*
 * Describes one scan entry of a track record, with its employee and picker details, upload site,
 * package number, pieces, weight, scan type and dates, an image URL and free text fields. All
 * twenty-three fields are Strings, including the counts, weight and dates, so any arithmetic or
 * date comparison needs the caller to parse first. The accessors are plain pass-throughs over the
 * public fields, with no checks or derived values.
 */
package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

/**
 * The default serialized form is keyed by these field names, so renaming any field changes how
 * earlier serialized data maps onto the class.
 */
public class TrackDetailScanListPO implements Serializable
{
    public String BanCi;
    public String EmployeeId;
    public String EmployeeMobile;
    public String EmployeeName;
    public String GoodsCategory;
    /**
     * This Id is separate from TrackDetailPO.Id. Nothing in this class links a scan to its parent
     * record except its place in that record's ScanList.
     */
    public String Id;
    /**
     * ImageUrl is kept as text only, and nothing here checks that it is a well-formed URL.
     */
    public String ImageUrl;
    public String Memo;
    public String PackageNo;
    public String PdaSn;
    public String PickerId;
    public String PickerMobile;
    public String PickerName;
    /**
     * Pieces and Weight are strings such as "3" or "1.5". Turning them into numbers needs parsing
     * that handles null and non-numeric text. For example, Integer.parseInt(null) throws
     * NumberFormatException and Double.parseDouble(null) throws NullPointerException.
     */
    public String Pieces;
    public String PreOrNext;
    public String Remark;
    /**
     * ScanDate and UploadDate are stored separately with no format enforced. Comparing them as
     * strings orders them by text, not by time, unless both use one fixed-width layout.
     */
    public String ScanDate;
    public String ScanType;
    public String UploadDate;
    /**
     * UploadSiteId, UploadSiteMobile and UploadSiteName are set one at a time. Updating the name
     * leaves the id unchanged, so callers must keep the three in step.
     */
    public String UploadSiteId;
    public String UploadSiteMobile;
    public String UploadSiteName;
    public String Weight;

    public String getBanCi()
    {
        return this.BanCi;
    }
    public String getEmployeeId()
    {
        return this.EmployeeId;
    }
    public String getEmployeeMobile()
    {
        return this.EmployeeMobile;
    }
    public String getEmployeeName()
    {
        return this.EmployeeName;
    }
    public String getGoodsCategory()
    {
        return this.GoodsCategory;
    }
    public String getId()
    {
        return this.Id;
    }
    public String getImageUrl()
    {
        return this.ImageUrl;
    }
    public String getMemo()
    {
        return this.Memo;
    }
    public String getPackageNo()
    {
        return this.PackageNo;
    }
    public String getPdaSn()
    {
        return this.PdaSn;
    }
    public String getPickerId()
    {
        return this.PickerId;
    }
    public String getPickerMobile()
    {
        return this.PickerMobile;
    }
    public String getPickerName()
    {
        return this.PickerName;
    }
    public String getPieces()
    {
        return this.Pieces;
    }
    public String getPreOrNext()
    {
        return this.PreOrNext;
    }
    public String getRemark()
    {
        return this.Remark;
    }
    public String getScanDate()
    {
        return this.ScanDate;
    }
    public String getScanType()
    {
        return this.ScanType;
    }
    public String getUploadDate()
    {
        return this.UploadDate;
    }
    public String getUploadSiteId()
    {
        return this.UploadSiteId;
    }
    public String getUploadSiteMobile()
    {
        return this.UploadSiteMobile;
    }
    public String getUploadSiteName()
    {
        return this.UploadSiteName;
    }
    public String getWeight()
    {
        return this.Weight;
    }
    public void setBanCi(String banCi)
    {
        this.BanCi = banCi;
    }
    public void setEmployeeId(String employeeId)
    {
        this.EmployeeId = employeeId;
    }
    public void setEmployeeMobile(String employeeMobile)
    {
        this.EmployeeMobile = employeeMobile;
    }
    public void setEmployeeName(String employeeName)
    {
        this.EmployeeName = employeeName;
    }
    public void setGoodsCategory(String goodsCategory)
    {
        this.GoodsCategory = goodsCategory;
    }
    public void setId(String id)
    {
        this.Id = id;
    }
    public void setImageUrl(String imageUrl)
    {
        this.ImageUrl = imageUrl;
    }
    public void setMemo(String memo)
    {
        this.Memo = memo;
    }
    public void setPackageNo(String packageNo)
    {
        this.PackageNo = packageNo;
    }
    public void setPdaSn(String pdaSn)
    {
        this.PdaSn = pdaSn;
    }
    public void setPickerId(String pickerId)
    {
        this.PickerId = pickerId;
    }
    public void setPickerMobile(String pickerMobile)
    {
        this.PickerMobile = pickerMobile;
    }
    public void setPickerName(String pickerName)
    {
        this.PickerName = pickerName;
    }
    public void setPieces(String pieces)
    {
        this.Pieces = pieces;
    }
    public void setPreOrNext(String preOrNext)
    {
        this.PreOrNext = preOrNext;
    }
    public void setRemark(String remark)
    {
        this.Remark = remark;
    }
    public void setScanDate(String scanDate)
    {
        this.ScanDate = scanDate;
    }
    public void setScanType(String scanType)
    {
        this.ScanType = scanType;
    }
    public void setUploadDate(String uploadDate)
    {
        this.UploadDate = uploadDate;
    }
    public void setUploadSiteId(String uploadSiteId)
    {
        this.UploadSiteId = uploadSiteId;
    }
    public void setUploadSiteMobile(String uploadSiteMobile)
    {
        this.UploadSiteMobile = uploadSiteMobile;
    }
    public void setUploadSiteName(String uploadSiteName)
    {
        this.UploadSiteName = uploadSiteName;
    }
    public void setWeight(String weight)
    {
        this.Weight = weight;
    }
}
