/*
 * Shows the delivery home screen as a two-column grid of four tiles, each with an icon, a title
 * and a router path, and routes to that path when a tile is tapped. onCreate sets the layout, then
 * init fills the shared entry list, sets the title and hands the list to EntryAdapter, whose
 * Callback brings the tapped Entry back here. checkLoginState runs the user center's auto login
 * first. Only when a stored login exists but no session is active does it request a fresh login
 * behind a blocking dialog and store the result.
 */
package com.milavan.wireless.bundle.delivery.entry;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.component.LoadingDialog;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.sdk.router.Router;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/entry")
public class DeliveryEntryActivity extends BaseDeliveryActivity {
    /**
     * Column count for the grid; with four entries this gives two rows.
     */
    private final int SPAN_COUNT = 2;

    private RecyclerView  mRecyclerView;
    /**
     * The adapter reads this same list instance, so entries added here appear in the grid without
     * copying.
     */
    private List<EntryAdapter.Entry> mEntries = new ArrayList<>();
    private EntryAdapter mEntryAdapter;

    private void init() {
        // Runs before the adapter is built, so the first layout already has all four tiles.
        fillDatas();

        getController().title("派件");

        mRecyclerView = (RecyclerView) findViewById(R.id.list);

        GridLayoutManager layoutManager =  new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mEntryAdapter = new EntryAdapter(mEntries);
        mEntryAdapter.setCallback(new EntryAdapter.Callback() {
            @Override
            public void onItemClick(EntryAdapter.Entry entry) {
                // Only String extras are treated as router paths; a null entry or any other extra
                // does nothing on tap.
                if (entry != null && entry.extra instanceof String) {
                    Router.getInstance().build((String) entry.extra).route();
                }
            }
        });

        mRecyclerView.setAdapter(mEntryAdapter);
    }

    private void fillDatas() {
        mEntries.add(new EntryAdapter.Entry(R.drawable.delivery_entry_scan_pick, "派件扫描", "/delivery/scan/pick"));
        mEntries.add(new EntryAdapter.Entry(R.drawable.delivery_entry_scan_sign, "签收扫描", "/delivery/scan/sign"));
        mEntries.add(new EntryAdapter.Entry(R.drawable.delivery_entry_scan_issue, "问题件扫描", "/delivery/scan/abnormal"));
        mEntries.add(new EntryAdapter.Entry(R.drawable.delivery_entry_list, "派件列表", "/delivery/list"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before init, which looks up R.id.list in this layout.
        setContentView(R.layout.delivery_entry_activity);

        init();

        checkLoginState();
    }

    private void checkLoginState() {
        // Called before the two checks below, which read the user center's state afterwards.
        DeliveryUserCenter.getInstance().autoLogin();

        // 已经登录，不处理
        if (DeliveryUserCenter.getInstance().isLogin()) {
            return;
        }

        // 找不到登录参数，不处理
        if (!DeliveryUserCenter.getInstance().hasLogined()) {
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog();

        // Not cancelable, so the dialog stays up until one of the two callbacks hides it.
        loadingDialog.setCancelable(false);
        loadingDialog.show(this);

        MAPI.autoLogin(new ApiResult<LoginDataDo>() {
            @Override
            public void onSuccess(LoginDataDo data) {
                loadingDialog.hide();

                // 没有token时，若提供了redirectUrl则跳转过去并关闭当前页
                if (TextUtils.isEmpty(data.getToken())) {
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        Router.getInstance().buildUrl(data.getRedirectUrl()).route();
                        finish();
                    }
                    return;
                }

                // Converts the response into the LoginRO shape the user center stores.
                LoginRO loginRO = MtopDoConvert.convert(data);
                DeliveryUserCenter.getInstance().manualLogin(loginRO);
            }

            @Override
            public void onError(String errorCode, String message) {
                loadingDialog.hide();
            }
        });
    }

    @Override
    public String getPageName() {
        // Fixed page name handed to the base activity.
        return "delivery_entry";
    }
}
