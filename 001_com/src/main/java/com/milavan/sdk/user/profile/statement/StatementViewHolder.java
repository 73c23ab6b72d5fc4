/*
 * Binds one AccountStatement row in the statement list. The row holds three groups of views, for
 * sent money, reward and taken money, and setStatement shows or hides them according to the
 * statement type. Amount strings get a sign through handleRewardMoney or handleTakeMoney. The
 * occur time and the mail number are formatted into their own text views, or cleared when missing.
 */
package com.milavan.sdk.user.profile.statement;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.sdk.common.base.BaseViewHolder;
import com.milavan.sdk.user.R;
import com.milavan.sdk.user.entity.AccountStatement;
import com.milavan.sdk.user.entity.OrderReward;

import java.text.SimpleDateFormat;

public class StatementViewHolder extends BaseViewHolder {
    /**
     * Matched against statement.getType(); any other type keeps the default layout of send view
     * plus optional order reward.
     */
    private static String STATEMENT_TYPE_ORDER = "ORDER";
    private static String STATEMENT_TYPE_REWARD = "OTHER_REWARD";
    private static String STATEMENT_TYPE_CASH = "CASH";
    private static String STATEMENT_TYPE_FACE_PAY = "FACE_PAY";

    private static String STATEMENT_TYPE_DELIVERY_SERVICE_FEE = "DELIVERY_SERVICE_FEE";//寄件服务费

    private TextView sendMoney;
    private TextView sendMoneyNum;
    private ImageView sendMoneyImage;

    private TextView rewardMoney;
    private TextView rewardMoneyNum;
    private View rewardMoneyImage;

    private TextView takeMoney;
    private TextView takeMoneyNum;
    private View takeMoneyImage;
    private TextView time;
    private TextView moneyDesc;
    private TextView mailNumber;
    private View arrow;

    /**
     * Looks up the child views at once, so setStatement can be called right after this
     * constructor.
     */
    public StatementViewHolder(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
        setupViews();
    }

    public StatementViewHolder(View itemView) {
        super(itemView);
    }

    private void setupViews() {
        sendMoney = (TextView) findViewById(R.id.send_money);
        sendMoneyNum = (TextView) findViewById(R.id.send_money_num);
        sendMoneyImage = (ImageView) findViewById(R.id.send_money_img);
        rewardMoney = (TextView) findViewById(R.id.reward_money);
        rewardMoneyNum = (TextView) findViewById(R.id.reward_money_num);
        rewardMoneyImage = findViewById(R.id.reward_money_img);
        takeMoney = (TextView) findViewById(R.id.take_money);
        takeMoneyNum = (TextView) findViewById(R.id.take_money_num);
        takeMoneyImage = findViewById(R.id.take_money_img);
        time = (TextView) findViewById(R.id.time);
        moneyDesc = (TextView) findViewById(R.id.money_desc);
        mailNumber = (TextView) findViewById(R.id.mail_number);
        arrow = findViewById(R.id.arrow);
    }

    /**
     * The holder is reused for different rows, so every group is first reset to a default (send
     * view shown, order reward if present, reward and take hidden) before the type branches
     * override it. For example, CASH hides send and reward, which also hides moneyDesc, then shows
     * the take view; OTHER_REWARD shows only the reward view with the coin label.
     */
    public void setStatement(AccountStatement statement) {
        String type = statement.getType();
        hideRewardMoneyView();
        hideTakeMoneyView();
        showSendMoneyView(statement);
        if (statement.getOrderReward() != null) {
            showOrderRewardMoneyView(statement.getOrderReward());
        }
        setupStatementOnClickListener(itemView, statement);
        sendMoneyImage.setImageResource(R.drawable.cn_icon_send_money);
        if (STATEMENT_TYPE_CASH.equals(type)) {
            hideRewardMoneyView();
            hideSendMoneyView();
            showTakeMoneyView(statement);
        }
        if (STATEMENT_TYPE_ORDER.equals(type)) {
            hideRewardMoneyView();
            hideTakeMoneyView();
            showSendMoneyView(statement);
            if (statement.getOrderReward() != null) {
                showOrderRewardMoneyView(statement.getOrderReward());
            }
        }
        // Only this type gets the service fee icon; every other type ends with the send money
        // icon.
        if (STATEMENT_TYPE_DELIVERY_SERVICE_FEE.equals(type)) {
            hideRewardMoneyView();
            hideTakeMoneyView();
            showSendMoneyView(statement);
            if (statement.getOrderReward() != null) {
                showOrderRewardMoneyView(statement.getOrderReward());
            }
            sendMoneyImage.setImageResource(R.drawable.cn_ic_service_fee);
        } else
            sendMoneyImage.setImageResource(R.drawable.cn_icon_send_money);

        if (STATEMENT_TYPE_REWARD.equals(type)) {
            hideSendMoneyView();
            hideTakeMoneyView();
            showRewardMoneyView(statement);
        }
        if (STATEMENT_TYPE_FACE_PAY.equals(type)) {
            hideRewardMoneyView();
            hideTakeMoneyView();
            showSendMoneyView(statement);
            if (statement.getOrderReward() != null) {
                showOrderRewardMoneyView(statement.getOrderReward());
            }
        }
        // Minute precision in the default time zone; a null time clears the text so an old row's
        // time does not remain.
        if (statement.getOccurTime() != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time.setText(simpleDateFormat.format(statement.getOccurTime()));
        } else {
            time.setText("");
        }
        // Adds a fixed label before the number, e.g. mail number "123" becomes "运单号 123".
        if (statement.getMailNo() != null) {
            mailNumber.setText(String.format("运单号 %s", statement.getMailNo()));
        } else {
            mailNumber.setText("");
        }
    }

    private void setupStatementOnClickListener(View parent, final AccountStatement statement) {
    }

    /**
     * Reuses the reward views for an order's extra reward, with a "+" sign; it leaves moneyDesc
     * untouched.
     */
    private void showOrderRewardMoneyView(OrderReward orderReward) {
        rewardMoney.setVisibility(View.VISIBLE);
        rewardMoney.setText(orderReward.getDescription());
        rewardMoneyNum.setVisibility(View.VISIBLE);
        rewardMoneyNum.setText(handleRewardMoney(orderReward.getReward()));
        rewardMoneyImage.setVisibility(View.VISIBLE);
    }

    private void showRewardMoneyView(AccountStatement statement) {
        rewardMoney.setVisibility(View.VISIBLE);
        rewardMoney.setText(statement.getDescription());
        rewardMoneyNum.setVisibility(View.VISIBLE);
        rewardMoneyNum.setText(handleRewardMoney(statement.getBasicIncome()));
        rewardMoneyImage.setVisibility(View.VISIBLE);

        moneyDesc.setVisibility(View.VISIBLE);
        moneyDesc.setText(R.string.cn_gg_coin);
    }

    private void hideRewardMoneyView() {
        rewardMoney.setVisibility(View.GONE);
        rewardMoneyNum.setVisibility(View.GONE);
        rewardMoneyImage.setVisibility(View.GONE);
    }

    /**
     * moneyDesc depends on both amounts: coins above zero with zero cash gives the coin label;
     * coins and cash both above zero give the combined template with cash first; zero coins hides
     * it. Any other combination leaves moneyDesc as it was.
     */
    private void showTakeMoneyView(AccountStatement statement) {
        takeMoney.setVisibility(View.VISIBLE);
        takeMoney.setText(statement.getDescription());
        takeMoneyNum.setVisibility(View.VISIBLE);
        takeMoneyNum.setText(handleTakeMoney(statement.getBasicIncome()));
        takeMoneyImage.setVisibility(View.VISIBLE);

        if (statement.getGgCoin() > 0 && statement.getCash() == 0) {
            moneyDesc.setVisibility(View.VISIBLE);
            moneyDesc.setText(R.string.cn_gg_coin);
        }

        if (statement.getGgCoin() > 0 && statement.getCash() > 0) {
            moneyDesc.setVisibility(View.VISIBLE);
            moneyDesc.setText(String.format(getContext().getString(R.string.cn_cash_and_gg_coin), statement.getCash(), statement.getGgCoin()));
        }

        if (statement.getGgCoin() == 0) {
            moneyDesc.setVisibility(View.GONE);
        }
    }

    private void hideTakeMoneyView() {
        takeMoney.setVisibility(View.GONE);
        takeMoneyNum.setVisibility(View.GONE);
        takeMoneyImage.setVisibility(View.GONE);
    }

    private void showSendMoneyView(AccountStatement statement) {
        sendMoney.setVisibility(View.VISIBLE);
        sendMoney.setText(statement.getDescription());
        sendMoneyNum.setVisibility(View.VISIBLE);
        sendMoneyNum.setText(handleRewardMoney(statement.getBasicIncome()));
        sendMoneyImage.setVisibility(View.VISIBLE);

        moneyDesc.setVisibility(View.VISIBLE);
        moneyDesc.setText(statement.getSenderName());
    }

    /**
     * Unlike the other hide methods, this one also hides moneyDesc, because the send view writes
     * the sender name there.
     */
    private void hideSendMoneyView() {
        sendMoney.setVisibility(View.GONE);
        sendMoneyNum.setVisibility(View.GONE);
        sendMoneyImage.setVisibility(View.GONE);
        moneyDesc.setVisibility(View.GONE);
    }

    /**
     * Adds "+" unless the string is null, empty or already signed, e.g. "12.50" becomes "+12.50",
     * while "-3" stays as it is.
     */
    private String handleRewardMoney(String money) {
        if (!TextUtils.isEmpty(money) && !money.startsWith("-") && !money.startsWith("+"))
            money = "+" + money;
        return money;
    }

    /**
     * Same rule with "-", e.g. "20" becomes "-20"; an amount already starting with "+" keeps its
     * plus sign.
     */
    private String handleTakeMoney(String money) {
        if (!TextUtils.isEmpty(money) && !money.startsWith("-") && !money.startsWith("+"))
            money = "-" + money;
        return money;
    }
}
