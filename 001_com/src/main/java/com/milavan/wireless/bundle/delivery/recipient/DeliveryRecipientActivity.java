package com.milavan.wireless.bundle.delivery.recipient;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign page for the waybills of extra "waybills": the signer is picked with the recipient picker
 * and the waybills go as a sign-off (type 1) through the submit dialog, whose result is handed
 * back to the caller, after which the page closes.
 */
@Route(path = "/delivery/recipient")
public class DeliveryRecipientActivity extends BaseDeliveryActivity {

    private WXDragFlowLayoutManager mPicker;
    private List<String> mWaybills;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_recipient_activity);
        getController().title("签收").extendText(true, "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.saveToSP();
                RouterHelper.goDeliveryRecipientManagement(new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        mPicker.initDataForDragFlowLayout();
                    }
                });
            }
        });
        List<String> waybills = new BundleWarp(getIntent()).getStringArrayList("waybills");
        mWaybills = waybills == null ? new ArrayList<String>() : waybills;
        ((TextView) findViewById(R.id.recipient_waybills)).setText("共" + mWaybills.size() + "条运单待签收");

        mPicker = new WXDragFlowLayoutManager(getWindow().getDecorView(), R.id.recipient_dragflowLayout);
        mPicker.registerAdapter(true).registerItemClickListener();
        mPicker.initDataForDragFlowLayout();

        findViewById(R.id.recipient_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        WXDragFlowLayoutManager.RecipientHolder signer = mPicker.getSelectedRecipient();
        if (signer == null) {
            CNToast.showShort(this, "请选择签收人");
            return;
        }
        if (mWaybills.isEmpty()) {
            CNToast.showShort(this, "没有待签收的运单");
            return;
        }
        CNStatisticHelper.click("sign_submit", null);
        List<Waybill> list = new ArrayList<>();
        for (String no : mWaybills) {
            Waybill waybill = new Waybill();
            waybill.waybillNo = no;
            waybill.recieverSignoff = signer.getName();
            list.add(waybill);
        }
        RouterHelper.goDeliveryScanSubmit(this, 1, list, new RouteCallback<DeliverySubmitDialog.Result>() {
            @Override
            public void onResult(Result<DeliverySubmitDialog.Result> result) {
                // The dialog's closing result follows the real one; it is not an answer.
                if (result == null || result.getObject() == null || result.getObject().isPageClose) {
                    return;
                }
                TicketManager.doCallback(getIntent(), new RouteCallback.Result<DeliverySubmitDialog.Result>(result.getObject()));
                ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The picked signer stays first choice next time.
        mPicker.saveToSP();
        super.onDestroy();
        TicketManager.release(this);
    }

    @Override
    public String getPageName() {
        return "delivery_sign";
    }
}
