package com.milavan.wireless.bundle.delivery.scan.adapter;

/**
 * One row of a scan list: the waybill number, a subtitle (the courier, the signer or the problem),
 * its check state and what a failed submit said about it.
 */
public class ScanItemData {

    private final String mWaybillNo;
    private final String mSubTitle;
    private String mMobile;
    private boolean mCheck;
    private boolean mHightlightTitle;
    private boolean mShowLabel;
    private String mErrorDescription;
    private String mRecieverSignoff;
    private String mIssueType;
    private String mIssusDesc;
    private String mReasonType;
    private String mReasonDesc;

    public ScanItemData(String waybillNo, String subTitle) {
        mWaybillNo = waybillNo;
        mSubTitle = subTitle;
    }

    public String getWaybillNo() {
        return mWaybillNo;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getMobile() {
        return mMobile;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }

    public boolean isHightlightTitle() {
        return mHightlightTitle;
    }

    public boolean isShowLabel() {
        return mShowLabel;
    }

    public void setHightlightTitle(boolean hightlightTitle) {
        mHightlightTitle = hightlightTitle;
    }

    public void setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        mErrorDescription = errorDescription;
    }

    public String getRecieverSignoff() {
        return mRecieverSignoff;
    }

    public void setRecieverSignoff(String recieverSignoff) {
        mRecieverSignoff = recieverSignoff;
    }

    public void setIssueType(String issueType) {
        mIssueType = issueType;
    }

    public void setIssusDesc(String issusDesc) {
        mIssusDesc = issusDesc;
    }

    public String getReasonType() {
        return mReasonType;
    }

    public void setReasonType(String reasonType) {
        mReasonType = reasonType;
    }

    public void setReasonDesc(String reasonDesc) {
        mReasonDesc = reasonDesc;
    }
}
