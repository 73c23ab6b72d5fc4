package com.milavan.wireless.bundle.delivery.recipient;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

/**
 * Signer management: the recipient picker in edit mode (drag to reorder, tap × to delete) and a
 * field to add a signer. The list is saved when the page is left, and the caller is answered so
 * it reloads its picker.
 */
@Route(path = "/delivery/recipient_management")
public class RecipientManagementActivity extends BaseDeliveryActivity {

    private WXDragFlowLayoutManager mManager;
    private TextView mFinish;
    private TextView mTopExtendText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_recipient_management_activity);
        getController().title("签收人管理");
        mFinish = findViewById(R.id.recipient_finish);
        mTopExtendText = findViewById(R.id.recipient_top_edit_delete);
        mTopExtendText.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.recipient_bottom_layout)).setVisibility(View.GONE);
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.finishDrag();
                mFinish.setVisibility(View.GONE);
                mTopExtendText.setText(R.string.recipient_top_edit_delete);
            }
        });

        mManager = new WXDragFlowLayoutManager(getWindow().getDecorView(), R.id.recipient_dragflowLayout);
        mManager.setDraggable(true)
                .registerAdapter(false)
                .registerItemDragListener(mFinish, mTopExtendText)
                .registerItemDeleteListener();
        mManager.initDataForDragFlowLayout();

        final EditText input = findViewById(R.id.recipient_add_input);
        findViewById(R.id.recipient_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                CNStatisticHelper.click("add_signer", null);
                mManager.finishDrag();
                mFinish.setVisibility(View.GONE);
                mManager.addItem(new WXDragFlowLayoutManager.RecipientHolder(name));
                input.setText(null);
            }
        });
    }

    @Override
    public void finish() {
        mManager.saveToSP();
        TicketManager.doCallback(getIntent(), new RouteCallback.Result(null));
        super.finish();
    }

    @Override
    public String getPageName() {
        return "delivery_recipient_management";
    }
}
