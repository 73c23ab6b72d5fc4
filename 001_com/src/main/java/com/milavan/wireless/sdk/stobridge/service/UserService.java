/*
 * Implements the bridge's user interface on top of DeliveryUserCenter and the app routers.
 * autoLogin asks MAPI for a token and either stores the login or opens a redirect page.
 * manualLogin opens the delivery login page with a redirect back to /sto/login_redirect, where a
 * dynamic router hook runs the success task. Outcomes reach the caller through the Runnables
 * carried in LoginExtra, and only autoLogin ever runs the failure task. getUser copies the stored
 * UserPO into a bridge User, logout clears the center and pops /sto/ pages, and login-state
 * changes are passed on as codes 1 and 2.
 */
package com.milavan.wireless.sdk.stobridge.service;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.wireless.bridge.service.user.IUserService;
import com.milavan.wireless.bridge.service.user.LoginExtra;
import com.milavan.wireless.bridge.service.user.LogoutExtra;
import com.milavan.wireless.bridge.service.user.StateListener;
import com.milavan.wireless.bridge.service.user.StoUser;
import com.milavan.wireless.bridge.service.user.User;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.component.LoadingDialog;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.lifecycle.AppPopManager;

/**
 * Bridge 中登录、登出等服务的实现类
 */

public class UserService implements IUserService{

    @Override
    public boolean autoLogin(final LoginExtra loginExtra) {
        Activity activity = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
        // Created in every case, because both callbacks call hide on it whether or not it was
        // shown.
        final LoadingDialog loadingDialog = new LoadingDialog();
        if (activity instanceof FragmentActivity) {
            loadingDialog.setCancelable(false);
            loadingDialog.show((FragmentActivity)activity);
        }
        MAPI.autoLogin(new ApiResult<LoginDataDo>() {

            @Override
            public void onError(String code, String message) {
                loadingDialog.hide();
                // 自动登录失败，调用登录失败的回调
                doLoginFailure(loginExtra);
            }

            @Override
            public void onSuccess(LoginDataDo loginDataDo) {
                loadingDialog.hide();
                // An empty or null token counts as a failure even though the call itself
                // succeeded. When a redirect URL is given, that page is opened before the failure
                // task runs.
                if (TextUtils.isEmpty(loginDataDo.getToken())) {
                    // 需要提供登录页面
                    if (!TextUtils.isEmpty(loginDataDo.getRedirectUrl())) {
                        Router.getInstance().buildUrl(loginDataDo.getRedirectUrl()).route();
                    }
                    doLoginFailure(loginExtra);
                } else {
                    // 直接登录成功
                    LoginRO loginRO = MtopDoConvert.convert(loginDataDo);
                    // The login is stored before the success task runs.
                    DeliveryUserCenter.getInstance().manualLogin(loginRO);
                    doLoginSuccess(loginExtra);
                }
            }
        });
        return true;
    }

    @Override
    public User getUser() {
        UserPO userPO = DeliveryUserCenter.getInstance().getUser();
        User user = new User();
        user.mStoUser = new StoUser();
        user.mStoUser.setId(userPO.id);
        user.mStoUser.setCode(userPO.code);
        user.mStoUser.setRealName(userPO.realName);
        user.mStoUser.setNickname(userPO.nickname);
        user.mStoUser.setGender(userPO.gender);
        user.mStoUser.setSignature(userPO.signature);
        user.mStoUser.setIdcard(userPO.idcard);
        user.mStoUser.setBirthday(userPO.birthday);
        user.mStoUser.setDuty(userPO.duty);
        user.mStoUser.setScanRole(userPO.scanRole + "");
        user.mStoUser.setIsAir(userPO.isAir);
        user.mStoUser.setCompanyId(userPO.companyId);
        user.mStoUser.setCompanyCode(userPO.companyCode);
        user.mStoUser.setCompanyCategoryCode(userPO.companyCategoryCode);
        user.mStoUser.setCompanyName(userPO.companyName);
        user.mStoUser.setDepartmentId(userPO.departmentId);
        user.mStoUser.setDepartmentCode(userPO.departmentCode);
        user.mStoUser.setDepartmentName(userPO.departmentName);
        user.mStoUser.setProvinceId(userPO.provinceId);
        user.mStoUser.setProvince(userPO.province);
        user.mStoUser.setCityId(userPO.cityId);
        user.mStoUser.setCity(userPO.city);
        user.mStoUser.setDistrictId(userPO.districtId);
        user.mStoUser.setDistrict(userPO.district);
        user.mStoUser.setHomeAddress(userPO.homeAddress);
        user.mStoUser.setDescription(userPO.description);
        user.mStoUser.setMobile(userPO.mobile);
        user.mStoUser.setMobileValiated(userPO.mobileValiated);
        user.mStoUser.setAvatar(userPO.avatar);
        user.mStoUser.setDeviceStatus(userPO.deviceStatus);
        user.mStoUser.setRealNameStatus(userPO.realNameStatus);
        user.mStoUser.setToken(userPO.token);
        user.mStoUser.setExpireAt(userPO.expireAt + "");
        return user;
    }

    @Override
    public boolean isExpired() {
        return DeliveryUserCenter.getInstance().isExpired();
    }

    @Override
    public boolean isLogin() {
        return DeliveryUserCenter.getInstance().hasLogined();
    }

    @Override
    public boolean logout(LogoutExtra logoutExtra) {
        DeliveryUserCenter.getInstance().logout();
        popStoPages();
        return true;
    }

    @Override
    public boolean manualLogin(final LoginExtra loginExtra) {
        StringBuilder sb = new StringBuilder();
        sb.append("bgx");
        sb.append("://");
        sb.append("sto");
        sb.append("/sto/login_redirect");
        String loginSuccessUrl = sb.toString();
        // The hook is added before the launch so it is in place when the login page routes back.
        // Each call adds another hook.
        Router.getInstance().addDynamicHook(new Hook("/sto/login_redirect")  {
            @Override
            public void hook(Postcard postcard) {
                doLoginSuccess(loginExtra);
            }
        });
        StringBuilder sb2 = new StringBuilder();
        // Uri.encode escapes ':' and '/', so the address travels as a single query value,
        // bgx%3A%2F%2Fsto%2Fsto%2Flogin_redirect.
        sb2.append("delivery_login?").append("redirectUrl=").append(Uri.encode(loginSuccessUrl));
        String loginSchemeUrl = sb2.toString();
        CommonRouter.getInstance().launch(loginSchemeUrl);
        return true;
    }

    @Override
    public void registerStateListener(final StateListener stateListener) {
        DeliveryUserCenter.getInstance().addLoginStateListener(new DeliveryUserCenter.LoginStateListener() {
            @Override
            public void onLoginSuccess() {
                if (stateListener != null) {
                    stateListener.onStateChanged(1);
                }
            }

            @Override
            public void onLogoutSuccess() {
                if (stateListener != null) {
                    stateListener.onStateChanged(2);
                }
            }
                                                              });
    }

    /**
     * A null LoginExtra or a null task makes this a no-op; doLoginFailure behaves the same way for
     * the failure task.
     */
    private void doLoginSuccess(LoginExtra loginExtra) {
        if (loginExtra != null && loginExtra.mLoginSuccessTask != null) {
            loginExtra.mLoginSuccessTask.run();
        }
    }

    private void doLoginFailure(LoginExtra loginExtra) {
        if (loginExtra != null && loginExtra.mLoginFailureTask != null) {
            loginExtra.mLoginFailureTask.run();
        }
    }

    /**
     * Builds a PopData that targets route paths matching /sto/.* and hands it to AppPopManager.
     * The four flags set how the anchor and the pages around it are treated.
     */
    private static void popStoPages() {
        AppPopManager.PopData popData = new AppPopManager.PopData();
        popData.anchorLastMost(true);
        popData.popAnchor(true);
        popData.popStackAfterAnchor(false);
        popData.popNonAnchorTargets(true);
        AppPopManager.PopData.Component target = new AppPopManager.PopData.Component(null, null);
        target.mPathRegex = "/sto/.*";
        popData.targetComponent(target);
        AppPopManager.getInstance().pop(popData);
    }
}
