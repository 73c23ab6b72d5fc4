package com.milavan.sdk.user.login;

import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.Session;
import com.milavan.wireless.common.service.account.User;

/**
 * The app's account service: the logged-in courier is the delivery bundle's stored login
 * (DeliveryUserCenter); every session type answers with that one account. Null when no
 * courier is logged in or the stored login has expired.
 */
public class CourierAccountService implements IAccountService {

    @Override
    public User userInfo(String sessionType) {
        DeliveryUserCenter center = DeliveryUserCenter.getInstance();
        if (!center.isLogin()) {
            return null;
        }
        UserPO po = center.getUser();
        User user = new User();
        user.setUserId(po.id);
        user.setOpenID(po.id);
        user.setName(po.realName);
        user.setPhone(po.mobile);
        user.setCompany(po.companyName);
        user.setCity(po.city);
        user.setEmployeeNo(po.getEmployeCode());
        user.setIdentityCard(po.idcard);
        user.setWorkStation(po.departmentName);
        user.setCpCode(po.cpCode);
        user.setFaceVerificationEnabled(po.faceVerificationEnabled);
        user.setFaceVerificationStatus(po.faceVerificationStatus);
        return user;
    }

    @Override
    public User userInfo() {
        return userInfo(null);
    }

    @Override
    public Session session(String sessionType) {
        DeliveryUserCenter center = DeliveryUserCenter.getInstance();
        return center.isLogin() ? new Session(center.getUserToken()) : null;
    }

    @Override
    public Session session() {
        return session(null);
    }
}
