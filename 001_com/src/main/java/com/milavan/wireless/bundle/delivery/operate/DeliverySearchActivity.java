package com.milavan.wireless.bundle.delivery.operate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.model.WaybillPO;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the rows of the three delivery lists loaded in ListDataCenter by waybill number,
 * receiver phone or address (extra "key" pre-fills the field) and shows them in the search style
 * of ListAdapter. A row signed here is consumed and leaves the results; on leaving, the caller is
 * answered so it reloads its lists.
 */
@Route(path = "/delivery/search")
public class DeliverySearchActivity extends BaseDeliveryActivity {

    private final ListAdapter mAdapter = new ListAdapter();
    private EditText mInput;
    private View mEmptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_search_activity);
        getController().title("搜索");
        mEmptyView = findViewById(R.id.search_empty);
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setBizType(1);
        list.setAdapter(mAdapter);
        mAdapter.setOnSignListener(new ListAdapter.OnSignListener() {
            @Override
            public void onSigned(boolean isConsumed, String waybillNo) {
                if (isConsumed) {
                    ListDataCenter.getInstance().addConsumedItem(waybillNo);
                    search(mInput.getText().toString());
                }
            }
        });
        mInput = findViewById(R.id.search_input);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        mInput.setText(new BundleWarp(getIntent()).getString("key", null));
    }

    private void search(String text) {
        String key = text == null ? "" : text.trim();
        List<WaybillPO> found = new ArrayList<>();
        if (!key.isEmpty()) {
            for (int type = 0; type < 3; type++) {
                List<WaybillPO> rows = ListDataCenter.getInstance().getDeliveryList(type);
                List<WaybillPO> matched = new ArrayList<>();
                for (WaybillPO po : rows == null ? new ArrayList<WaybillPO>() : rows) {
                    if (contains(po.waybillNo, key) || contains(po.receiverMobile, key) || contains(po.receiverAddress, key)) {
                        matched.add(po);
                    }
                }
                // Rows signed in this run are no longer waiting to be signed.
                if (type == 0) {
                    ListDataCenter.getInstance().filterConsumedItems(matched);
                }
                found.addAll(matched);
            }
        }
        mAdapter.setSearchKey(key);
        mAdapter.setDatas(found);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(!key.isEmpty() && found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean contains(String value, String key) {
        return !TextUtils.isEmpty(value) && value.contains(key);
    }

    @Override
    public void finish() {
        TicketManager.doCallback(getIntent(), new RouteCallback.Result(null));
        super.finish();
    }

    @Override
    public String getPageName() {
        return "delivery_search";
    }
}
