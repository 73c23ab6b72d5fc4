package com.milavan.wireless.common.service.account;

/**
 * A signed-in account of the host app.
 */
public class User {

    /**
     * Code of the carrier (CP) the account belongs to.
     */
    private String cpCode;
    private String userId;
    private String openID;
    private String name;
    private String phone;
    private String company;
    private String city;
    private String employeeNo;

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    private String identityCard;
    private String workStation;
    private boolean faceVerificationEnabled;
    /** -1 not verified, 0 reviewing, 1 succeeded, 2 failed. */
    private int faceVerificationStatus = -1;
    private boolean alipayBound;
    private String alipayAccount;

    public String getIdentityCard() { return identityCard; }
    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    public String getWorkStation() { return workStation; }
    public void setWorkStation(String workStation) { this.workStation = workStation; }
    public boolean isFaceVerificationEnabled() { return faceVerificationEnabled; }
    public void setFaceVerificationEnabled(boolean faceVerificationEnabled) { this.faceVerificationEnabled = faceVerificationEnabled; }
    public int getFaceVerificationStatus() { return faceVerificationStatus; }
    public void setFaceVerificationStatus(int faceVerificationStatus) { this.faceVerificationStatus = faceVerificationStatus; }
    public boolean isAlipayBound() { return alipayBound; }
    public void setAlipayBound(boolean alipayBound) { this.alipayBound = alipayBound; }
    public String getAlipayAccount() { return alipayAccount; }
    public void setAlipayAccount(String alipayAccount) { this.alipayAccount = alipayAccount; }
}
