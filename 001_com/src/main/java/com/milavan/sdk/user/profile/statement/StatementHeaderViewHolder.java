/*
 * Fills the statement page header with wallet totals, and drives its single action button, which
 * shows either withdraw or bind-Alipay depending on whether the current user has Alipay bound.
 * setPresenter is the entry point: it stores the presenter, looks up every child view, starts the
 * presenter and sets the button state, so it must run before setAccount. setAccount then fills the
 * amounts and re-derives the button state from the new account. The presenter reports bind results
 * through the contract callbacks, which flip the button between its two states. It uses the
 * Activity from setActivity for provideActivity and the progress dialog.
 */
package com.milavan.sdk.user.profile.statement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.BaseViewHolder;
import com.milavan.sdk.common.base.ToolbarActivity;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.helper.WVNavhelper;
import com.milavan.sdk.user.R;
import com.milavan.sdk.user.api.HighLightError;
import com.milavan.sdk.user.entity.Account;
import com.milavan.sdk.user.entity.AlipayAuthResult;
import com.milavan.sdk.user.face.FaceAuthHelper;
import com.milavan.wireless.common.service.account.User;

public class StatementHeaderViewHolder extends BaseViewHolder implements BindAlipayContract.View {

    private TextView deliveryFee;
    private TextView todayIncome;
    private TextView moneyView;
    private TextView totalGgCoin;
    private TextView serviceFee;
    private TextView depositGgCoin;
    private TextView freezeGgCoin;
    private TextView freezeIncome;

    /**
     * Returned to the presenter by provideActivity and cast to ToolbarActivity for the progress
     * dialog, so it must be set before either is used.
     */
    private Activity activity;
    /**
     * Stays null until setAccount gets a non-null account; alipayBound reads it to decide whether
     * withdrawing is allowed.
     */
    private Account account;

    private Button actionButton;
    private TextView tip;
    private BindAlipayContract.Presenter presenter;

    public StatementHeaderViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
    }

    public StatementHeaderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Needs the presenter already set, since it calls start on it; the button is looked up first
     * because refreshAlipayStatus writes to it.
     */
    private void initAction() {
        actionButton = (Button) findViewById(R.id.action);
        presenter.start();
        refreshAlipayStatus();
    }

    /**
     * A missing user is treated the same as a user without Alipay bound.
     */
    private void refreshAlipayStatus() {
        User current = CourierSDK.instance().accountService().userInfo();
        if (current != null && current.isAlipayBound()) {
            alipayBound();
        } else {
            alipayNoBound();
        }
    }

    /**
     * The tip view is looked up before initAction because initAction ends in alipayBound or
     * alipayNoBound, which both set the tip text.
     */
    private void setupViews() {
        moneyView = (TextView) findViewById(R.id.money);
        todayIncome = (TextView) findViewById(R.id.today_income);
        deliveryFee = (TextView) findViewById(R.id.delivery_fee);
        totalGgCoin = (TextView) findViewById(R.id.total_gg_coin);

        tip = (TextView) findViewById(R.id.tip);
        depositGgCoin = (TextView) findViewById(R.id.deposit_gg_coin);
        freezeGgCoin = (TextView) findViewById(R.id.freeze_gg_coin);
        freezeIncome = (TextView) findViewById(R.id.freeze_income);

        serviceFee = (TextView) findViewById(R.id.service_fee);

        initAction();

        // Records a statistics hit, then opens an in-app web page explaining the frozen income.
        findViewById(R.id.frozen_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "rewardHelp");
                WVNavhelper.gotoWVWebView(getContext(), "http://h5.m.taobao.com/guoguo/h5-static-freeze.html", "待结算收益");
            }
        });

        findViewById(R.id.month_fee_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WVNavhelper.gotoWVWebView(getContext(), "http://h5.m.taobao.com/guoguoact/jijianfei.html", "寄件费冻结说明");
            }
        });
    }

    /**
     * Until setAccount supplies an account, the button shows withdraw but stays disabled with an
     * empty tip; after that it is enabled only when the account allows withdrawing.
     */
    public void alipayBound() {
        boolean enable = account != null && account.isCanWithdraw();
        String message = account != null ? account.getWithdrawDateTip() : "";

        tip.setText(message);
        actionButton.setText(R.string.withdraw);
        setActionEnable(enable);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "withdraw");
                // With an account, the draw_money route carries the deposit and the daily limit
                // tip both as parameters and as extras; without one, the bare key is launched.
                if (account != null) {
                    CommonRouter.Builder builder = new CommonRouter.Builder();
                    builder.addKey("draw_money");
                    builder.addParameters("total_deposit", account.getTotalDeposit());
                    builder.addParameters("daily_withdraw_limit", account.getDailyWithdrawLimitTip());
                    builder.addExtras("total_deposit", account.getTotalDeposit());
                    builder.addExtras("daily_withdraw_limit", account.getDailyWithdrawLimitTip());
                    CommonRouter morsItem = builder.build();
                    morsItem.launch();
                } else
                    CommonRouter.getInstance().launch("draw_money");
            }
        });
    }

    /**
     * The bind button is always enabled; the click only asks the presenter to bind, and the
     * outcome comes back through onBoundSuccess or onBoundFailed.
     */
    public void alipayNoBound() {
        tip.setText(R.string.tip_bind_alipay);
        actionButton.setText(R.string.bind_self_alipay);
        setActionEnable(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "bindAlipay");
                presenter.bindAlipay();
            }
        });
    }

    @Override
    public void onAlipayNoBound() {
        alipayNoBound();
    }

    @Override
    public void onAuthSuccess(AlipayAuthResult authResult) {

    }

    /**
     * Resets the button to the bind state and returns false to the caller.
     */
    @Override
    public boolean onBoundFailed(HighLightError error) {
        onAlipayNoBound();
        return false;
    }

    /**
     * Switches to the withdraw state, then asks FaceAuthHelper to request face authentication
     * after the Alipay change, if that feature is enabled.
     */
    @Override
    public void onBoundSuccess(String alipay) {
        alipayBound();

        FaceAuthHelper faceAuthHelper = new FaceAuthHelper(getContext(), null);
        faceAuthHelper.requestAuthWhenAlipayChangedIfEnable();
    }

    /**
     * Null messages produce no toast.
     */
    @Override
    public void onRequestError(String errorMessage) {
        if (errorMessage != null)
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity provideActivity() {
        return activity;
    }

    /**
     * A null account is ignored and the previous values stay on screen; the views used here exist
     * only after setPresenter has run.
     */
    public void setAccount(Account account) {
        if (account == null) {
            return;
        }

        this.account = account;

        // Runs again here so the withdraw button's enabled state and tip reflect this account
        // rather than the earlier null one.
        refreshAlipayStatus();

        moneyView.setText(account.getTotalDeposit());
        // Two decimals in the default locale, e.g. 3.5 is shown as "3.50".
        deliveryFee.setText(String.format("%.2f", account.getDeliveryFee()));
        todayIncome.setText(account.getDayIncome());

        totalGgCoin.setText(String.format("%.2f", account.getTotalGgCoin()));
        serviceFee.setText(String.format("%.2f", account.getServiceFee()));

        // Only a positive amount is shown; zero or a negative value hides the line.
        if (this.account.getDepositGgCoin() > 0) {
            depositGgCoin.setVisibility(View.VISIBLE);
            depositGgCoin.setText(String.format(getContext().getString(R.string.cn_deposit_gg_coin), this.account.getDepositGgCoin()));
        } else {
            depositGgCoin.setVisibility(View.GONE);
        }

        if (this.account.getFreezeGgCoin() > 0) {
            freezeGgCoin.setVisibility(View.VISIBLE);
            freezeGgCoin.setText(String.format(getContext().getString(R.string.cn_freeze_money), this.account.getFreezeGgCoin()));

        } else {
            freezeGgCoin.setVisibility(View.GONE);
        }

        // Uses the same cn_freeze_money template as the frozen coin line above.
        if (this.account.getFreezeIncome() > 0) {
            freezeIncome.setVisibility(View.VISIBLE);
            freezeIncome.setText(String.format(getContext().getString(R.string.cn_freeze_money), this.account.getFreezeIncome()));
        } else {
            freezeIncome.setVisibility(View.GONE);
        }
    }

    /**
     * From Honeycomb on, a disabled button is dimmed to half alpha; older versions lack setAlpha,
     * so the text turns light gray instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setActionEnable(boolean enable) {
        actionButton.setEnabled(enable);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (enable) {
                actionButton.setAlpha(1);
            } else {
                actionButton.setAlpha(0.5f);
            }
        } else {
            if (enable) {
                actionButton.setTextColor(Color.WHITE);
            } else {
                actionButton.setTextColor(Color.LTGRAY);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setting the presenter also builds the views and starts the presenter, so each call repeats
     * the lookups and calls start again.
     */
    @Override
    public void setPresenter(BindAlipayContract.Presenter presenter) {
        this.presenter = presenter;
        setupViews();
    }

    /**
     * Assumes the Activity from setActivity is a ToolbarActivity; it shows a fixed "please wait"
     * message.
     */
    @Override
    public void setProgressDialogVisibility(boolean visible) {
        if (visible)
            ((ToolbarActivity) activity).showProgressDialog("请稍候...");
        else
            ((ToolbarActivity) activity).dismissProgressDialog();
    }
}
