/*
 * Builds a LoginRO holding a UserPO from either of two login sources. One is a raw JSON response
 * whose user fields sit under a "data" object; the other is a typed LoginDataDo. Both overloads
 * fill the same UserPO fields, so the user center gets the same shape whichever path produced it,
 * and a field added to UserPO has to be mapped in both. Null input, or JSON without "data", gives
 * null rather than an empty object.
 */
package com.milavan.wireless.bundle.delivery.helper;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.bundle.delivery.util.JsonHelper;

public class MtopDoConvert {
    public static LoginRO convert( JSONObject json ){
        if(json == null ) return null;

        // Fields are read from this nested object, not from the top level. A response that carries
        // them at the top level gives null here, and the method returns null.
        JSONObject dataObj = json.getJSONObject("data");
        if(dataObj == null) return null;

        LoginRO loginRO = new LoginRO();
        loginRO.data = new UserPO();

        // The second argument of each read is its fallback: null for the string fields, 0 for
        // the int fields and 0L for expireAt.
        JsonHelper jsonHelper = new JsonHelper(dataObj);
        loginRO.data.id = jsonHelper.getParamString("id",null);
        loginRO.data.code = jsonHelper.getParamString("code",null);
        loginRO.data.realName = jsonHelper.getParamString("realName",null);
        loginRO.data.nickname = jsonHelper.getParamString("nickname",null);
        loginRO.data.gender = jsonHelper.getParamString("gender",null);
        loginRO.data.signature = jsonHelper.getParamString("signature",null);
        loginRO.data.idcard = jsonHelper.getParamString("idcard",null);
        loginRO.data.birthday = jsonHelper.getParamString("birthday",null);
        loginRO.data.duty = jsonHelper.getParamString("duty",null);
        // scanRole is an int field, so it uses the int getter.
        loginRO.data.scanRole = jsonHelper.getParamInt("scanRole",0);
        loginRO.data.isAir = jsonHelper.getParamString("isAir",null);
        loginRO.data.companyId = jsonHelper.getParamString("companyId",null);
        loginRO.data.companyCode = jsonHelper.getParamString("companyCode",null);
        loginRO.data.companyCategoryCode = jsonHelper.getParamString("companyCategoryCode",null);
        loginRO.data.companyName = jsonHelper.getParamString("companyName",null);
        loginRO.data.departmentId = jsonHelper.getParamString("departmentId",null);
        loginRO.data.departmentCode = jsonHelper.getParamString("departmentCode",null);
        loginRO.data.departmentName = jsonHelper.getParamString("departmentName",null);
        loginRO.data.provinceId = jsonHelper.getParamString("provinceId",null);
        loginRO.data.province = jsonHelper.getParamString("province",null);
        loginRO.data.cityId = jsonHelper.getParamString("cityId",null);
        loginRO.data.city = jsonHelper.getParamString("city",null);
        loginRO.data.districtId = jsonHelper.getParamString("districtId",null);
        loginRO.data.district = jsonHelper.getParamString("district",null);
        loginRO.data.homeAddress = jsonHelper.getParamString("homeAddress",null);
        loginRO.data.description = jsonHelper.getParamString("description",null);
        // The JSON key is mobilePhone while the UserPO field is mobile; every other key matches
        // its field name.
        loginRO.data.mobile = jsonHelper.getParamString("mobilePhone",null);
        loginRO.data.mobileValiated = jsonHelper.getParamString("mobileValiated",null);
        loginRO.data.avatar = jsonHelper.getParamString("avatar",null);
        loginRO.data.deviceStatus = jsonHelper.getParamString("deviceStatus",null);
        loginRO.data.realNameStatus = jsonHelper.getParamString("realNameStatus",null);
        loginRO.data.token = jsonHelper.getParamString("token",null);
        // expireAt is the only long field, read with the long getter.
        loginRO.data.expireAt = jsonHelper.getParamLong("expireAt",0L);
        loginRO.data.cpCode = jsonHelper.getParamString("cpCode",null);
        loginRO.data.faceVerificationEnabled = dataObj.getBooleanValue("faceVerificationEnabled");
        loginRO.data.faceVerificationStatus = jsonHelper.getParamInt("faceVerificationStatus",0);

        return loginRO;
    }

    /**
     * Copies each getter of the typed response one to one. No field is checked or given a
     * fallback, so null values pass through unchanged.
     */
    public static LoginRO convert(LoginDataDo da) {
        if (da == null) {
            return null;
        }

        LoginRO loginRO = new LoginRO();
        loginRO.data = new UserPO();
        loginRO.data.id = da.getId();
        loginRO.data.code = da.getCode();
        loginRO.data.realName = da.getRealName();
        loginRO.data.nickname = da.getNickname();
        loginRO.data.gender = da.getGender();
        loginRO.data.signature = da.getSignature();
        loginRO.data.idcard = da.getIdcard();
        loginRO.data.birthday = da.getBirthday();
        loginRO.data.duty = da.getDuty();
        loginRO.data.scanRole = da.getScanRole();
        loginRO.data.isAir = da.getIsAir();
        loginRO.data.companyId = da.getCompanyId();
        loginRO.data.companyCode = da.getCompanyCode();
        loginRO.data.companyCategoryCode = da.getCompanyCategoryCode();
        loginRO.data.companyName = da.getCompanyName();
        loginRO.data.departmentId = da.getDepartmentId();
        loginRO.data.departmentCode = da.getDepartmentCode();
        loginRO.data.departmentName = da.getDepartmentName();
        loginRO.data.provinceId = da.getProvinceId();
        loginRO.data.province = da.getProvince();
        loginRO.data.cityId = da.getCityId();
        loginRO.data.city = da.getCity();
        loginRO.data.districtId = da.getDistrictId();
        loginRO.data.district = da.getDistrict();
        loginRO.data.homeAddress = da.getHomeAddress();
        loginRO.data.description = da.getDescription();
        // Same renaming as the JSON path: getMobilePhone feeds the mobile field.
        loginRO.data.mobile = da.getMobilePhone();
        loginRO.data.mobileValiated = da.getMobileValiated();
        loginRO.data.avatar = da.getAvatar();
        loginRO.data.deviceStatus = da.getDeviceStatus();
        loginRO.data.realNameStatus = da.getRealNameStatus();
        loginRO.data.token = da.getToken();
        loginRO.data.expireAt = da.getExpireAt();
        loginRO.data.cpCode = da.getCpCode();
        loginRO.data.faceVerificationEnabled = da.isFaceVerificationEnabled();
        loginRO.data.faceVerificationStatus = da.getFaceVerificationStatus();

        return loginRO;
    }
}
