/*
 * Drives the sign-off scan page: a scanned waybill number is accepted only after a signer is
 * chosen in the DragFlowLayoutManager. Its status is then queried, and any warnings are queued as
 * dialogs in a CheckTaskHelper that runs them. Accepted numbers are stored with the signer's name
 * in the scan data store, and requestSubmit turns the selected items into Waybill records for the
 * submit route. changeFreezeState(true) is called before each asynchronous step. The signer
 * manager is created in onCreate and is asked to keep its selection in onPause and onDestroy.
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
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;
import com.milavan.wireless.bundle.delivery.scan.manager.CheckTaskHelper;
import com.milavan.wireless.bundle.delivery.scan.manager.WaybillInfoManager;
import com.milavan.wireless.bundle.delivery.scan.util.CheckDialogUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.sign.DragFlowLayoutManager;
import com.milavan.wireless.bundle.delivery.util.LogUtil;
import com.milavan.wireless.bundle.delivery.util.ToastUtil;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/scan/sign", extras = 1)
public class DeliveryScanSignActivity extends BaseDeliveryScanActivity {

    /**
     * Every reader checks this manager and its selected recipient for null, and a missing
     * selection yields a null receiver name.
     */
    private DragFlowLayoutManager mDragFlowLayoutManager;

    @Override
    public void addContent(String content) {
        // The receiver name is null when there is no manager or no selected recipient; the item is
        // still added in that case, with a null signer.
        String receiver = mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null ? mDragFlowLayoutManager.getSelectedRecipient().getName() : null;
        TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.RIGHT);
        ScanItemData scanItemData = new ScanItemData(content, receiver);
        // New items enter already checked and at the head of the store, then updateUI refreshes
        // the view.
        scanItemData.setCheck(true);
        scanItemData.setRecieverSignoff(receiver);
        mScanDataStore.addData2Header(scanItemData);
        updateUI();
    }

    @Override
    public String getIndicatorSubTitle() {
        return "签收人";
    }

    @Override
    public String getPageName() {
        return "delivery_scan_sign";
    }

    @NonNull
    @Override
    public ScanDataStore getScanDataStore() {
        // Fetched from ScanDataManager with key 2 instead of being built here.
        return ScanDataManager.getScanDataStore(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getController().title("签收扫描");
        // Needs mExtendArea, so it is built only after super.onCreate.
        mDragFlowLayoutManager = new DragFlowLayoutManager(this, mExtendArea);
    }

    @Override
    protected void onDestroy() {
        if (mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null) {
            // saveToSP runs only when a recipient is selected, and before super.onDestroy.
            mDragFlowLayoutManager.saveToSP();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null) {
            // processItemPosition runs only when a recipient is selected, before the base class
            // pauses.
            mDragFlowLayoutManager.processItemPosition();
        }
        super.onPause();
    }

    @Override
    public void onScanResult(final String content) {
        String receiver = mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null ? mDragFlowLayoutManager.getSelectedRecipient().getName() : null;
        // Without a signer the scan is rejected with a warning sound and a toast; no query is made
        // and the page is not frozen.
        if (TextUtils.isEmpty(receiver)) {
            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WARN);
            ToastUtil.toastMutexBottom(1, "请选择签收人");
        } else {
            final CheckTaskHelper helper = new CheckTaskHelper(content, this);
            // The page is frozen and a non-cancelable loading dialog is shown while the status
            // query for this one number runs.
            changeFreezeState(true);
            final LoadingDialog dialog = new LoadingDialog();
            dialog.setCancelable(false);
            dialog.show(this);
            List<WaybillBean> dataList = new ArrayList<>();
            dataList.add(new WaybillBean(content));
            // The query takes a list, so the single number is wrapped in one WaybillBean.
            WaybillInfoManager.getInstance().queryStatus(dataList, 38, new Action<List<WaybillBean>>() {
                @Override
                public void call(List<WaybillBean> waybillStatus) {
                    dialog.hide();
                    // Only the first bean is read, matching the one bean sent. Each flag tests a
                    // status code on it, and a bean can carry several; for example, codes 32 and 8
                    // together queue two dialogs.
                    final WaybillBean info = waybillStatus.get(0);
                    final boolean formatError = info.containStatus(32);
                    final boolean unpick = info.containStatus(8);
                    final boolean collection = info.containStatus(2) || info.containStatus(4);
                    LogUtil.log("扫码#签收 (content) [格式异常,未派件,代收件] = " + content + "," + formatError + "," + unpick + "," + collection);

                    // Tasks are queued in a fixed order (format, unpick, collection), and none of
                    // them runs before helper.start().
                    if (formatError) {
                        // The constructor flag matches the first argument passed to
                        // showWaybillCheckDialog: true for the format and unpick checks, false for
                        // the collection check.
                        helper.addTask(new CheckTaskHelper.CheckTask(true) {
                            @Override
                            public void run() {
                                TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_UNPATTERN);
                                showWaybillCheckDialog(true, CheckDialogUtil.getTitle(32, content), CheckDialogUtil.getContent(32, content), new RouteCallback() {
                                    // Holds the Boolean the dialog route reports. When the
                                    // ClosePageResult arrives, the task is finished with that
                                    // value, which stays null if no Boolean came first.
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
                    if (unpick) {
                        helper.addTask(new CheckTaskHelper.CheckTask(true) {
                            @Override
                            public void run() {
                                TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_UNPICK);
                                showWaybillCheckDialog(true, CheckDialogUtil.getTitle(8, content), CheckDialogUtil.getContent(8, content), new RouteCallback() {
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
                    if (collection) {
                        helper.addTask(new CheckTaskHelper.CheckTask(false) {
                            @Override
                            public void run() {
                                // Status 2 picks the goods-payment sound, title and content;
                                // otherwise the variants for status 4 are used.
                                TMediaPlayerProxy.getInstance().playFile(info.containStatus(2) ? AssetMediaConstant.WAYBILL_COLLECTION_GOODS_PAYMENT : AssetMediaConstant.WAYBILL_COLLECTION_EXPRESS_PAYMENT);
                                showWaybillCheckDialog(false, info.containStatus(2) ? CheckDialogUtil.getTitle(2, content) : CheckDialogUtil.getTitle(4, content), info.containStatus(2) ? CheckDialogUtil.getContent(2, content) : CheckDialogUtil.getContent(4, content), new RouteCallback() {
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
                    // Called even when no task was queued.
                    helper.start();
                }
            });
        }
    }

    @Override
    public void requestSubmit() {
        // Captured as a final local so that the callback reports results for the same list that
        // was turned into params.
        final List<ScanItemData> scanItemDatas = mScanDataStore.getSelectedDatas();
        List<Waybill> params = new ArrayList<>();
        for (ScanItemData itemData : scanItemDatas) {
            Waybill waybill = new Waybill();
            waybill.waybillNo = itemData.getWaybillNo();
            // Each Waybill carries the signer stored on its item at scan time, not the current
            // selection.
            waybill.recieverSignoff = itemData.getRecieverSignoff();
            params.add(waybill);
        }
        changeFreezeState(true);
        // A closed page only unfreezes the list. Any other non-null result goes to
        // updateScanSubmitResult with the captured items. A null result or a null object leaves
        // the page frozen.
        RouterHelper.goDeliveryScanSubmit(this, 1, params, new RouteCallback<DeliverySubmitDialog.Result>() {
            @Override
            public void onResult(Result<DeliverySubmitDialog.Result> result) {
                if (result != null && result.getObject() != null) {
                    if (result.getObject().isPageClose) {
                        changeFreezeState(false);
                    } else {
                        updateScanSubmitResult(result, scanItemDatas);
                    }
                }
            }
        });
    }

}
