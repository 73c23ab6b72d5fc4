/*
 * Login reply of the MTOP gateway: the courier profile with a session token and its expiry time
 * in milliseconds, or, when no session can be given, an empty token and the page to log in at.
 */
package com.milavan.wireless.bundle.delivery.model.mtop;

import java.io.Serializable;

public class LoginDataDo implements Serializable {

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
    public String mobilePhone;
    public String mobileValiated;
    public String avatar;
    public String deviceStatus;
    public String realNameStatus;
    public String token;
    public long expireAt;
    public String redirectUrl;
    public String cpCode;
    public boolean faceVerificationEnabled;
    public int faceVerificationStatus;

    public String getId() { return id; }
    public String getCode() { return code; }
    public String getRealName() { return realName; }
    public String getNickname() { return nickname; }
    public String getGender() { return gender; }
    public String getSignature() { return signature; }
    public String getIdcard() { return idcard; }
    public String getBirthday() { return birthday; }
    public String getDuty() { return duty; }
    public int getScanRole() { return scanRole; }
    public String getIsAir() { return isAir; }
    public String getCompanyId() { return companyId; }
    public String getCompanyCode() { return companyCode; }
    public String getCompanyCategoryCode() { return companyCategoryCode; }
    public String getCompanyName() { return companyName; }
    public String getDepartmentId() { return departmentId; }
    public String getDepartmentCode() { return departmentCode; }
    public String getDepartmentName() { return departmentName; }
    public String getProvinceId() { return provinceId; }
    public String getProvince() { return province; }
    public String getCityId() { return cityId; }
    public String getCity() { return city; }
    public String getDistrictId() { return districtId; }
    public String getDistrict() { return district; }
    public String getHomeAddress() { return homeAddress; }
    public String getDescription() { return description; }
    public String getMobilePhone() { return mobilePhone; }
    public String getMobileValiated() { return mobileValiated; }
    public String getAvatar() { return avatar; }
    public String getDeviceStatus() { return deviceStatus; }
    public String getRealNameStatus() { return realNameStatus; }
    public String getToken() { return token; }
    public long getExpireAt() { return expireAt; }
    public String getRedirectUrl() { return redirectUrl; }
    public String getCpCode() { return cpCode; }
    public boolean isFaceVerificationEnabled() { return faceVerificationEnabled; }
    public int getFaceVerificationStatus() { return faceVerificationStatus; }
}
