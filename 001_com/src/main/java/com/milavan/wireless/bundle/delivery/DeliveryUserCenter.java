/*
 * Holds the delivery user session as a process-wide singleton. The current UserPO is kept in
 * memory and persisted as JSON in the "delivery_user" preferences under "user_data". autoLogin
 * restores a saved user at startup, and manualLogin stores a fresh one. Both start the waybill
 * manager and notify registered listeners; logout releases it and notifies them again. Expiry is
 * judged against server time with a one-hour margin.
 */
package com.milavan.wireless.bundle.delivery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginDataCenter;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.bundle.delivery.scan.manager.WaybillInfoManager;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;
import com.milavan.wireless.sdk.router.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class DeliveryUserCenter {

    private static final long ONE_HOUR_MILL_SECOND = 3600 * 1000L;
    private static final long TWO_DAY_MILL_SECOND = ONE_HOUR_MILL_SECOND * 24 * 2;

    /**
     * Never null: updateUser(null) replaces it with an empty UserPO, so getters can dereference it
     * without checks.
     */
    private @NonNull
    UserPO mUserPO = new UserPO();

    private static final DeliveryUserCenter ourInstance = new DeliveryUserCenter();

    public static DeliveryUserCenter getInstance() {
        return ourInstance;
    }

    private DeliveryUserCenter() {

    }

    /**
     * A LinkedHashSet notifies listeners in registration order, and adding the same listener twice
     * registers it once.
     */
    private Set<LoginStateListener> mLoginStateListeners = new LinkedHashSet<>();

    public interface LoginStateListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }

    public void addLoginStateListener(LoginStateListener listener) {
        if (listener != null) {
            mLoginStateListeners.add(listener);
        }
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        if (listener != null) {
            mLoginStateListeners.remove(listener);
        }
    }

    /**
     * Waybill data is initialised before listeners run, so they can rely on it being ready.
     */
    private void onLoginSuccess() {
        WaybillInfoManager.getInstance().init();
        for (LoginStateListener listener : mLoginStateListeners) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        }
    }

    private void onLogoutSuccess() {
        WaybillInfoManager.getInstance().release();
        for (LoginStateListener listener : mLoginStateListeners) {
            if (listener != null) {
                listener.onLogoutSuccess();
            }
        }
    }

    /**
     * An expired saved user is still loaded into memory, so hasLogined is true while isLogin is
     * false, but no login callbacks fire for it.
     */
    public void autoLogin(){
        UserPO user = getUserFromSP();
        if (user != null && !TextUtils.isEmpty(user.token)){
            mUserPO = user;
            if (isExpired(user.expireAt)){
                return;
            }
            onLoginSuccess();
        }
    }

    /**
     * Returns null when nothing is stored, when the stored value is empty (as clearUserFromSP
     * leaves it), or when the JSON cannot be parsed.
     */
    public static UserPO getUserFromSP() {
        String userData = DeliveryIniter.getContext().getSharedPreferences("delivery_user", Context.MODE_PRIVATE).getString("user_data", null);
        if (!TextUtils.isEmpty(userData)){
            try {
                return JSON.parseObject(userData, UserPO.class);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void clearUserFromSP() {
        // Stores an empty string instead of removing the key, which getUserFromSP treats the same
        // as no user.
        DeliveryIniter.getContext().getSharedPreferences("delivery_user", Context.MODE_PRIVATE).edit().putString("user_data", "").commit();
    }

    public static void saveUserToSP(UserPO userPO) {
        String value = JSON.toJSONString(userPO);
        DeliveryIniter.getContext().getSharedPreferences("delivery_user", Context.MODE_PRIVATE).edit().putString("user_data", value).commit();
    }

    /**
     * 距过期时间不足一个小时即视为已过期
     * @param userExpiredTime
     * @return
     */
    public boolean isExpired(long userExpiredTime) {
        // Example: server time T and expireAt T+30min gives T+30min-60min = T-30min < T, so the
        // session counts as expired already.
        if (userExpiredTime-ONE_HOUR_MILL_SECOND < TimeUtil.getServerTimeStamp()) { // 提前一个小时
            return true;
        }else {
            //登录未过期
            return false;
        }
    }

    public static boolean isStoCpCode() {
        IAccountService service = ServiceContainer.getInstance().getService(IAccountService.class);
        if (service == null) {
            return false;
        }

        // Looks up the default session's user from the shared account service, not this class's
        // own UserPO.
        User user = service.userInfo("type_session_default");
        if (user != null) {
            return StringUtil.equalString(user.getCpCode(), DeliveryIniter.STO_CP_CODE);
        }

        return false;
    }

    /**
     * A null user only resets memory; the saved copy stays until clearUserFromSP, which
     * clearUserData calls next.
     */
    private void updateUser(UserPO user) {
        if (user != null) {
            this.mUserPO = user;
            saveUserToSP(this.mUserPO);
        } else {
            this.mUserPO = new UserPO();
        }
    }

    /**
     * set token null
     */
    public void clearUserData() {
        updateUser(null);
        clearUserFromSP();
    }

    public boolean isExpired() {
        return isExpired(getUser().expireAt);
    }

    public String getCompanyCode() {
        return mUserPO.getCompanyCode();
    }

    public String getCompanyName() {
        return mUserPO.getCompanyName();
    }

    public String getEmployeCode() {
        return mUserPO.getEmployeCode();
    }

    public @NonNull UserPO getUser() {
        return mUserPO;
    }

    public String getUserCode() {
        return mUserPO.getCode();
    }

    public String getUserRealName() {
        return mUserPO.getRealName();
    }

    /**
     * Checks only that a token exists and ignores expiry; isLogin also requires the token to be
     * unexpired.
     */
    public boolean hasLogined() {
        return !TextUtils.isEmpty(mUserPO.token);
    }

    /**
     * Clears memory and preferences before notifying listeners, so callbacks already see a
     * logged-out state.
     */
    public void logout() {
        clearUserData();
        DeliveryLoginDataCenter.clear();
        onLogoutSuccess();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mUserPO.token) && !isExpired(mUserPO.expireAt);
    }

    public String getNickName() {
        return mUserPO.getNickname();
    }

    public String getUserToken() {
        return mUserPO.getToken();
    }

    /**
     * loginRO must be non-null. The new user is saved and listeners are told without any expiry
     * check, unlike autoLogin.
     */
    public void manualLogin(LoginRO loginRO){
        getInstance().updateUser(loginRO.data);
        onLoginSuccess();
    }

}
