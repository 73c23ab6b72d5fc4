package com.milavan.sdk.user.profile;

import static com.milavan.sdk.common.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.sdk.common.ProfileTestSupport;
import com.milavan.sdk.common.base.ToolbarActivity;
import com.milavan.sdk.user.R;
import com.milavan.sdk.user.entity.Account;
import com.milavan.sdk.user.entity.AccountStatement;
import com.milavan.sdk.user.entity.OrderReward;
import com.milavan.sdk.user.profile.statement.BindAlipayPresenter;
import com.milavan.sdk.user.profile.statement.StatementHeaderViewHolder;
import com.milavan.sdk.user.profile.statement.StatementViewHolder;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.cdss.CdssTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The courier's profile rows and actions, and the wallet header and statement rows, for the seed
 * courier 张三 (no Alipay account bound; the Alipay stand-in never authorises).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** A screen of the SDK hosting the fragment or the wallet rows. */
    public static class Host extends ToolbarActivity {
        @Override
        protected int getLayoutResource() {
            return R.layout.cn_template_list_layout;
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        ProfileTestSupport.startAndLogIn();
        org.robolectric.android.controller.ActivityController<Host> page = Robolectric.buildActivity(Host.class);
        page.get().setTheme(R.style.ProfileTheme);
        host = page.setup().get();
    }

    @After
    public void tearDown() {
        ProfileTestSupport.stop();
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.cn_person_info_fragment_item_title)).getText() + "="
                    + ((TextView) row.findViewById(R.id.cn_person_info_fragment_item_value)).getText());
        }
        return texts;
    }

    @Test
    public void profileRowsRevealTheMobileAndAlipayActionsGoThroughThePresenter() throws Exception {
        PersonInfoFragment fragment = new PersonInfoFragment();
        new BindAlipayPresenter(fragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.cn_person_info_recyclerView);
        List<String> shown = rows(list);
        assertEquals(9, shown.size());
        assertEquals("姓名=张三", shown.get(0));
        assertEquals("手机号码=138****0001", shown.get(1));
        assertEquals("网点=派件部", shown.get(8));

        list.getChildAt(1).findViewById(R.id.cn_person_info_fragment_item_value).performClick();
        assertEquals("手机号码=13800000001", rows(list).get(1));

        // Not bound: only "bind" is offered on the Alipay row, with its tip.
        View alipay = list.getChildAt(2);
        assertEquals(View.GONE, alipay.findViewById(R.id.action).getVisibility());
        TextView bind = (TextView) alipay.findViewById(R.id.exclusive_action);
        assertEquals("绑定本人支付宝", bind.getText().toString());
        bind.performClick();
        waitFor(() -> "支付宝授权未完成".equals(ShadowToast.getTextOfLatestToast()));

        // Changing the mobile asks first, then goes to the Alipay check.
        list.getChildAt(1).findViewById(R.id.action).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("更换手机号码需要先通过支付宝身份验证", ((TextView) ask.findViewById(R.id.cn_dialog_message)).getText().toString());
        ask.findViewById(R.id.cn_dialog_negative).performClick();
        assertTrue(!ask.isShowing());

        // A re-created view shows the rows once.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(R.id.cn_person_info_recyclerView);
        assertEquals(9, rows(list).size());
    }

    @Test
    public void faceAuthRowShowsItsStatusForTheAccountWithFaceVerificationOnly() throws Exception {
        // 张三 has no face verification: the status answer renews his login and adds no row.
        UserPO before = DeliveryUserCenter.getInstance().getUser();
        RecyclerView plain = profile();
        waitFor(() -> DeliveryUserCenter.getInstance().getUser() != before);
        assertEquals(9, rows(plain).size());

        // 李四 has it on and has not verified yet.
        CdssTestSupport.login("100002", "10020001", "654321");
        UserPO unverified = DeliveryUserCenter.getInstance().getUser();
        RecyclerView list = profile();
        waitFor(() -> rows(list).size() == 10 && DeliveryUserCenter.getInstance().getUser() != unverified);
        assertEquals("人脸认证=未认证", rows(list).get(3));

        // Verified since: the row shows the answered status, not the cached one.
        CourierServer.account(unverified.token).put("faceVerificationStatus", 1);
        UserPO cached = DeliveryUserCenter.getInstance().getUser();
        RecyclerView verified = profile();
        waitFor(() -> DeliveryUserCenter.getInstance().getUser() != cached);
        assertEquals("人脸认证=已认证", rows(verified).get(3));
    }

    private RecyclerView profile() {
        PersonInfoFragment fragment = new PersonInfoFragment();
        new BindAlipayPresenter(fragment);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return (RecyclerView) fragment.getView().findViewById(R.id.cn_person_info_recyclerView);
    }

    @Test
    public void walletHeaderOffersBindingUntilAlipayIsBoundAndOpensTheHelpPages() throws Exception {
        ViewGroup parent = new FrameLayout(host);
        StatementHeaderViewHolder header = new StatementHeaderViewHolder(host, parent, R.layout.cn_statement_header);
        header.setActivity(host);
        new BindAlipayPresenter(header);
        Account account = new Account();
        account.setTotalDeposit("128.50");
        account.setDeliveryFee(36.5);
        account.setDayIncome("12.00");
        account.setCanWithdraw(true);
        account.setFreezeIncome(3);
        header.setAccount(account);
        View v = header.itemView;
        assertEquals("128.50", ((TextView) v.findViewById(R.id.money)).getText().toString());
        assertEquals("36.50", ((TextView) v.findViewById(R.id.delivery_fee)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.deposit_gg_coin).getVisibility());
        assertEquals("冻结3.00", ((TextView) v.findViewById(R.id.freeze_income)).getText().toString());
        TextView action = (TextView) v.findViewById(R.id.action);
        assertEquals("绑定本人支付宝", action.getText().toString());
        action.performClick();
        waitFor(() -> "支付宝授权未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定本人支付宝", action.getText().toString());

        v.findViewById(R.id.frozen_question).performClick();
        Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(h5), String.valueOf(h5.getExtras()).contains("h5-static-freeze.html"));
    }

    @Test
    public void statementRowsShowTheirPartsAndSignsByType() {
        ViewGroup parent = new FrameLayout(host);
        StatementViewHolder row = new StatementViewHolder(host, parent, R.layout.cn_statement_item);
        View v = row.itemView;

        AccountStatement cash = new AccountStatement();
        cash.setType("CASH");
        cash.setDescription("提现");
        cash.setBasicIncome("20.00");
        cash.setCash(15);
        cash.setGgCoin(5);
        row.setStatement(cash);
        assertEquals(View.GONE, v.findViewById(R.id.send_money).getVisibility());
        assertEquals("-20.00", ((TextView) v.findViewById(R.id.take_money_num)).getText().toString());
        assertEquals("现金15.00 + 裹裹币5.00", ((TextView) v.findViewById(R.id.money_desc)).getText().toString());
        assertEquals("", ((TextView) v.findViewById(R.id.mail_number)).getText().toString());

        AccountStatement order = new AccountStatement();
        order.setType("ORDER");
        order.setDescription("寄件费");
        order.setBasicIncome("8.00");
        order.setSenderName("王五");
        order.setMailNo("M100");
        OrderReward reward = new OrderReward();
        reward.setDescription("夜间奖励");
        reward.setReward("-1.00");
        order.setOrderReward(reward);
        row.setStatement(order);
        assertEquals(View.GONE, v.findViewById(R.id.take_money).getVisibility());
        assertEquals("+8.00", ((TextView) v.findViewById(R.id.send_money_num)).getText().toString());
        assertEquals("-1.00", ((TextView) v.findViewById(R.id.reward_money_num)).getText().toString());
        assertEquals("王五", ((TextView) v.findViewById(R.id.money_desc)).getText().toString());
        assertEquals("运单号 M100", ((TextView) v.findViewById(R.id.mail_number)).getText().toString());

        AccountStatement bonus = new AccountStatement();
        bonus.setType("OTHER_REWARD");
        bonus.setDescription("活动奖励");
        bonus.setBasicIncome("2");
        row.setStatement(bonus);
        assertEquals(View.GONE, v.findViewById(R.id.send_money).getVisibility());
        assertEquals("+2", ((TextView) v.findViewById(R.id.reward_money_num)).getText().toString());
        assertEquals("裹裹币", ((TextView) v.findViewById(R.id.money_desc)).getText().toString());
    }
}
