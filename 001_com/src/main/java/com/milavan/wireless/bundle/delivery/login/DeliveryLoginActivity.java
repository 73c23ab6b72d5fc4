/*
 * Runs the delivery login screen, reached at router path /delivery/login. onCreate sets the layout
 * and title, then calls init to bind the views and listeners, then initData to prefill the form
 * from DeliveryLoginDataCenter; initData relies on the views init has bound. Tapping login checks
 * that the company, account and password fields are filled and calls MAPI.manualLogin. On success
 * the reply becomes a LoginRO stamped with the typed account and is passed to DeliveryUserCenter.
 * The credentials are then saved, the screen routes to an optional target URI and finishes. Either
 * clear icon empties its field and wipes the whole saved record.
 */
package com.milavan.wireless.bundle.delivery.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.ToastUtil;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.uikit.CNToast;

@Route(path="/delivery/login")
public class DeliveryLoginActivity extends BaseDeliveryActivity {
    /**
     * Clear icon for the account field; its text watcher shows it only while the field holds text.
     */
    private ImageView mAccountClear;
    private EditText mAccountEdit;
    /**
     * Clear icon for the company field, shown and hidden the same way as the account one.
     */
    private ImageView mCompanyClear;
    private EditText mCompEdit;
    private Button mLoginBtn;
    private EditText mPasswordEdit;
    private ImageView mPwdVisibility;
    /**
     * Starts false and flips on each tap of mPwdVisibility; it picks both the eye icon and the
     * password field's input type.
     */
    private boolean isPwdVisibility = false;

    /**
     * Must run after setContentView, because findViewById searches the layout that call set.
     */
    private void init() {
        mAccountEdit = (EditText) findViewById(R.id.user_account);
        mAccountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // 0 is View.VISIBLE and 8 is View.GONE: typing "a" (length 1) shows the icon, and
                // deleting back to length 0 hides it. mAccountClear is assigned further down in
                // init, which works because this only fires on a text change, and the first change
                // comes in initData after init has finished.
                DeliveryLoginActivity.this.mAccountClear.setVisibility(sequence.length() > 0 ? 0 : 8);
            }
        });
        mPasswordEdit = (EditText) findViewById(R.id.user_password);
        mCompEdit = (EditText) findViewById(R.id.user_company);
        mCompEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                DeliveryLoginActivity.this.mCompanyClear.setVisibility(sequence.length() > 0 ? 0 : 8);
            }
        });
        mLoginBtn = ((Button) findViewById(R.id.login_btn));
        mPwdVisibility = ((ImageView) findViewById(R.id.pwd_visibility));
        mCompanyClear = ((ImageView) findViewById(R.id.company_clear));
        mCompanyClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliveryLoginActivity.this.mCompEdit.setText("");
                // clear() wipes all three saved values, not just the company code, so the next
                // launch prefills nothing; the account and password fields on screen keep their
                // text.
                DeliveryLoginDataCenter.clear();
            }
        });
        mAccountClear = ((ImageView) findViewById(R.id.account_clear));
        mAccountClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliveryLoginActivity.this.mAccountEdit.setText("");
                DeliveryLoginDataCenter.clear();
            }
        });
        mPwdVisibility.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeliveryLoginActivity.this.isPwdVisibility = (!DeliveryLoginActivity.this.isPwdVisibility);
                DeliveryLoginActivity.this.mPwdVisibility.setImageResource(DeliveryLoginActivity.this.isPwdVisibility ? R.drawable.delivery_login_pwd_visible : R.drawable.delivery_login_pwd_invisible);
                // 145 = visible password text, 129 = hidden password text
                DeliveryLoginActivity.this.mPasswordEdit.setInputType(DeliveryLoginActivity.this.isPwdVisibility ? 145 : 129);
            }
        });
        findViewById(R.id.select_phone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This tab only shows a toast and records a click; the form keeps account login.
                ToastUtil.toastMutexBottom(1, "手机登录暂未开放");
                CNStatisticHelper.click("phone_tab", null);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The three values are read once per tap and kept final so the callback below can
                // save the same values that were sent.
                final String account = DeliveryLoginActivity.this.mAccountEdit.getText().toString();
                final String pwd = DeliveryLoginActivity.this.mPasswordEdit.getText().toString();
                final String comp = DeliveryLoginActivity.this.mCompEdit.getText().toString();
                CNStatisticHelper.click("account_login", null);
                // TextUtils.isEmpty is true for null or length 0, so a field holding only spaces
                // passes, while any empty field stops the request before it is sent.
                if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(pwd)) || (TextUtils.isEmpty(comp))) {
                    CNToast.showShort(DeliveryLoginActivity.this, "帐号或者密码或者网点空");
                    return;
                }
                MAPI.manualLogin(comp, account, pwd, new ApiResult<LoginDataDo>() {
                    // On failure the message from the API is shown in a long toast, and nothing is
                    // saved or routed.
                    public void onError(String code, String message) {
                        CNToast.showLong(DeliveryLoginActivity.this, "登录出错了: " + message);
                    }

                    public void onSuccess(LoginDataDo loginDataDo) {
                        LoginRO loginRO = MtopDoConvert.convert(loginDataDo);
                        // Replaces the employee code in the converted data with the account typed
                        // here. This needs convert to return a LoginRO whose getData() is
                        // non-null.
                        loginRO.getData().setEmployeCode(account);
                        DeliveryUserCenter.getInstance().manualLogin(loginRO);

                        // Credentials are saved only after a successful login, and the constructor
                        // order is company, account, password.
                        DeliveryLoginDataCenter.save(new DeliveryLoginDataCenter.LoginData(comp, account, pwd));

                        // getNickName is called after manualLogin(loginRO) has been handed the new
                        // login.
                        CNToast.showShort(DeliveryLoginActivity.this, "登录成功 : " + DeliveryUserCenter.getInstance().getNickName());

                        // target_router_uri is an optional intent extra that defaults to null;
                        // when it is absent the screen just finishes.
                        String targetUri = new BundleWarp(DeliveryLoginActivity.this.getIntent()).getString("target_router_uri", null);
                        if (targetUri != null) {
                            Router.getInstance().buildUrl(targetUri).route();
                        }
                        DeliveryLoginActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * get() returns null when nothing was saved, the record was cleared, or the JSON failed to
     * parse, and in those cases the fields stay as laid out. Setting text here fires the watchers,
     * so the clear icons show for any prefilled field.
     */
    private void initData() {
        DeliveryLoginDataCenter.LoginData loginData = DeliveryLoginDataCenter.get();
        if (loginData != null) {
            mAccountEdit.setText(loginData.getUserCode());
            mCompEdit.setText(loginData.getCmpCode());
            mPasswordEdit.setText(loginData.getPassword());
        }
    }

    public String getPageName() {
        return "delivery_login";
    }

    /**
     * Layout first, then init to bind the views, then initData to fill them; swapping the last two
     * would call setText on null fields.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_login_layout);
        getController().title("派件功能开放");
        init();
        initData();
    }
}
