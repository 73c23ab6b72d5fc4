package com.milavan.wireless.bundle.delivery.model;

import java.io.Serializable;

/**
 * The logged-in courier as the login reply describes it; stored by DeliveryUserCenter as a
 * fastjson dump. expireAt is in milliseconds.
 */
public class UserPO implements Serializable {

    public String id;
    public String code;
    public String realName;
    public String nickname;
    public String gender;
    public String signature;
    public String idcard;
    public String birthday;
    public String duty;
    public int scanRole;
    public String isAir;
    public String companyId;
    public String companyCode;
    public String companyCategoryCode;
    public String companyName;
    public String departmentId;
    public String departmentCode;
    public String departmentName;
    public String provinceId;
    public String province;
    public String cityId;
    public String city;
    public String districtId;
    public String district;
    public String homeAddress;
    public String description;
    public String mobile;
    public String mobileValiated;
    public String avatar;
    public String deviceStatus;
    public String realNameStatus;
    public String token;
    public long expireAt;
    public String cpCode;
    public boolean faceVerificationEnabled;
    public int faceVerificationStatus;
    /**
     * The account typed on the login page.
     */
    private String employeCode;

    public String getCode() {
        return code;
    }

    public String getRealName() {
        return realName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getToken() {
        return token;
    }

    public String getEmployeCode() {
        return employeCode;
    }

    public void setEmployeCode(String employeCode) {
        this.employeCode = employeCode;
    }
}
