/*
 * Scans problem parcels: each scanned waybill is tagged with the problem type and reason chosen in
 * ProblemLayoutManager's panel before it enters the scan list. onScanResult rejects scans until a
 * problem with a description is selected. It then freezes the page, queries the waybill's status,
 * queues an optional confirmation task in CheckTaskHelper and starts the helper. addContent
 * records an accepted number with the selected problem's codes. requestSubmit sends the selected
 * entries to the submit route with their reason codes and unfreezes the page if that flow closes
 * without a result.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.component.LoadingDialog;
import com.milavan.wireless.bundle.delivery.constant.AssetMediaConstant;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.helper.TMediaPlayerProxy;
import com.milavan.wireless.bundle.delivery.problem.ProblemLayoutManager;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;
import com.milavan.wireless.bundle.delivery.scan.manager.CheckTaskHelper;
import com.milavan.wireless.bundle.delivery.scan.manager.WaybillInfoManager;
import com.milavan.wireless.bundle.delivery.scan.util.CheckDialogUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.util.LogUtil;
import com.milavan.wireless.bundle.delivery.util.ToastUtil;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/scan/abnormal", extras = 1)
public class DeliveryScanAbnormalActivity extends BaseDeliveryScanActivity {

    /**
     * Built in onCreate inside the base class's extension area; it holds the problem the user
     * currently has selected.
     */
    ProblemLayoutManager mProblemLayoutManager = null;

    @Override
    public void addContent(String content) {

        // The description serves as the selection check in onScanResult; here it becomes the
        // second constructor argument of the item.
        String descCode = null;

        if (null != mProblemLayoutManager && null != mProblemLayoutManager.getmSelectedProblem()) {

            descCode = mProblemLayoutManager.getmSelectedProblem().getProblemDescription();

        }

        TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.RIGHT);
        ScanItemData data = new ScanItemData(content, descCode);

        data.setCheck(true);
        // These calls read the selected problem without the null check above, so addContent
        // expects a problem to be selected, which onScanResult enforces before any scan is
        // processed.
        data.setIssueType(mProblemLayoutManager.getmSelectedProblem().getTypeCode());
        data.setIssusDesc(mProblemLayoutManager.getmSelectedProblem().getProblemType());
        data.setReasonType(mProblemLayoutManager.getmSelectedProblem().getDescriptionCode());
        data.setReasonDesc(mProblemLayoutManager.getmSelectedProblem().getProblemDescription());
        // The item goes to the head of the store's list, and updateUI then redraws the page from
        // the store.
        mScanDataStore.addData2Header(data);
        updateUI();
    }

    @Override
    public String getIndicatorSubTitle() {
        return "问题原因";
    }

    @Override
    public String getPageName() {
        return "delivery_scan_issue";
    }

    @NonNull
    @Override
    public ScanDataStore getScanDataStore() {
        // Each scan screen takes its own store from ScanDataManager by key; this one uses key 3.
        return ScanDataManager.getScanDataStore(3);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getController().title("问题件扫描");

        mProblemLayoutManager = new ProblemLayoutManager(this, mExtendArea);
    }

    @Override
    public void onScanResult(String content) {

        String descCode = null;

        if (null != mProblemLayoutManager && null != mProblemLayoutManager.getmSelectedProblem()) {

            descCode = mProblemLayoutManager.getmSelectedProblem().getProblemDescription();

        }

        // An empty or missing description means no problem is chosen, so the scan is refused with
        // a warning sound and a toast, and the page is never frozen.
        if (TextUtils.isEmpty(descCode)) {

            //未选择问题，不可扫描
            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WARN);
            ToastUtil.toastMutexBottom(1, "请选择问题类型");
            return;
        }

        final CheckTaskHelper helper = new CheckTaskHelper(content, this);
        // Nothing in this method unfreezes the page; it stays frozen while the status lookup and
        // any check dialog run.
        changeFreezeState(true);

        final LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        dialog.show(this);

        List<WaybillBean> datas = new ArrayList<>();
        datas.add(new WaybillBean(content));

        // The request asks about status 32 only, and the callback checks the first and only bean
        // for that same status; the log line labels the case a format anomaly.
        WaybillInfoManager.getInstance().queryStatus(datas, 32, new Action<List<WaybillBean>>() {
            @Override
            public void call(List<WaybillBean> waybillBeen) {
                dialog.hide();
                boolean unpattern = waybillBeen.get(0).containStatus(32);
                LogUtil.log("扫码#问题 (content) [格式异常] = " + content + "," + unpattern);
                if (unpattern) {
                    // Only a waybill carrying that status gets a queued task; otherwise
                    // helper.start() runs with nothing queued.
                    helper.addTask(new CheckTaskHelper.CheckTask(true) {
                        @Override
                        public void run() {
                            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_UNPATTERN);
                            showWaybillCheckDialog(true, CheckDialogUtil.getTitle(32, content), CheckDialogUtil.getContent(32, content), new RouteCallback() {

                                // Holds the Boolean from the dialog's buttons until the
                                // ClosePageResult arrives, because the task is finished only once
                                // the dialog has closed; the remembered choice is then passed
                                // through setManualContinue.
                                private Boolean manualContinue;

                                @Override
                                public void onResult(Result result) {
                                    if (result != null && result.getObject() instanceof Boolean) {
                                        manualContinue = (Boolean) result.getObject();
                                    } else if (result != null && result.getObject() instanceof ClosePageResult) {
                                        helper.finishTask(getTask().setManualContinue(manualContinue));
                                    }
                                }
                            });
                        }
                    });
                }

                helper.start();
            }
        });

    }

    @Override
    public void requestSubmit() {
        List<ScanItemData> datas = mScanDataStore.getSelectedDatas();

        List<Waybill> waybills = new ArrayList<>();
        for (ScanItemData data : datas) {
            Waybill waybill = new Waybill();
            waybill.waybillNo = data.getWaybillNo();
            // Concatenating with an empty string turns the reason code into the text form that
            // Waybill holds.
            waybill.reasonType = data.getReasonType() + "";
            waybills.add(waybill);
        }

        changeFreezeState(true);

        // The page is frozen before routing; a page-close result unfreezes it, and any other
        // result goes to updateScanSubmitResult together with the items that were sent.
        RouterHelper.goDeliveryScanSubmit(this, 2, waybills, new RouteCallback<DeliverySubmitDialog.Result>() {
            @Override
            public void onResult(Result<DeliverySubmitDialog.Result> result) {

                // A null result or payload is ignored and leaves the page frozen.
                if (null == result || null == result.getObject()) {
                    return;
                }

                DeliverySubmitDialog.Result dialogResult = result.getObject();
                if (dialogResult.isPageClose) {
                    //取消操作时，恢复回正常状态
                    changeFreezeState(false);
                } else {
                    updateScanSubmitResult(result, datas);
                }
            }
        });
    }

}
