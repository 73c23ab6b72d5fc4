/*
 * Runs the scan-and-submit page registered at /delivery/scan/pick. Each scanned code is sent to
 * WaybillInfoManager for a status query. The flags read from the reply become CheckTaskHelper
 * tasks, and each task plays a sound and shows a confirmation dialog; helper.start then runs them.
 * Accepted numbers go to the head of the ScanDataStore keyed by 1. requestSubmit sends the checked
 * numbers to the submit page and either unfreezes scanning or hands the outcome to
 * updateScanSubmitResult.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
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
import com.milavan.wireless.bundle.delivery.util.LogUtil;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/scan/pick", extras = 1)
public class DeliveryScanPickActivity extends BaseDeliveryScanActivity {
    @Override
    public String getIndicatorSubTitle() {
        return "派件员";
    }

    @Override
    public void addContent(String waybillNO) {
        // The RIGHT sound plays before the item is stored, so every number added here gets audible
        // confirmation.
        TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.RIGHT);
        // Each entry pairs the waybill number with the current user's real name from
        // DeliveryUserCenter.
        ScanItemData scanItemData = new ScanItemData(waybillNO, DeliveryUserCenter.getInstance().getUserRealName());
        // Marked checked so the entry is included when requestSubmit reads getSelectedDatas.
        scanItemData.setCheck(true);
        // Inserted at the head, so the newest scan is first; updateUI then redraws from the store.
        mScanDataStore.addData2Header(scanItemData);
        updateUI();
    }


    @NonNull
    @Override
    public ScanDataStore getScanDataStore() {
        // Store 1 comes from ScanDataManager, so this page works on whatever data ScanDataManager
        // keeps under that key.
        return ScanDataManager.getScanDataStore(1);
    }

    @Override
    public String getPageName() {
        return "delivery_scan_pick";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only after super.onCreate has returned.
        getController().title("派件扫描");
    }

    @Override
    public void onScanResult(final String content) {
        // A new helper is built for every scan, so tasks queued for one code never mix with those
        // of another.
        final CheckTaskHelper helper = new CheckTaskHelper(content, this);
        // Scanning is frozen before the query starts, so a second code cannot begin a parallel
        // check while this one is pending.
        changeFreezeState(true);
        final LoadingDialog loadingDialog = new LoadingDialog();
        // Not cancelable, so the dialog stays up until the query callback hides it.
        loadingDialog.setCancelable(false);
        loadingDialog.show(this);
        List<WaybillBean> waybillBeans = new ArrayList<>();
        waybillBeans.add(new WaybillBean(content));
        // A one-element list is sent, and the callback reads index 0 as the answer for this
        // content; 39 is passed through unchanged.
        WaybillInfoManager.getInstance().queryStatus(waybillBeans, 39, new Action<List<WaybillBean>>() {
            @Override
            public void call(List<WaybillBean> waybillBeans) {
                loadingDialog.hide();
                WaybillBean bean = waybillBeans.get(0);
                // One bean can carry several statuses at once, so each true flag adds its own
                // task, queued in the order format error, intercept, collection.
                final boolean isWaybillFormatError = bean.containStatus(32);
                final boolean isWaybillIntercept = bean.containStatus(1);
                final boolean isCollectionWaybill = bean.containStatus(2) || bean.containStatus(4);

                LogUtil.log("扫码#派件 (content) [格式异常,拦截件,代收件] = " + content + "," + isWaybillFormatError + "," + isWaybillIntercept + "," + isCollectionWaybill);
                final WaybillBean finalBean = bean;
                if (isWaybillFormatError) {
                    // The boolean given to the task matches the first argument passed to
                    // showWaybillCheckDialog; the collection task uses false for both.
                    helper.addTask(new CheckTaskHelper.CheckTask(true) {
                        @Override
                        public void run() {
                            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_UNPATTERN);
                            showWaybillCheckDialog(true, CheckDialogUtil.getTitle(32, content), CheckDialogUtil.getContent(32, content), new RouteCallback() {
                                // manualContinue starts as null. A Boolean result records the
                                // user's choice, and a later ClosePageResult finishes the task
                                // with it. If the page closes before any Boolean arrives, the task
                                // is finished with null.
                                private Boolean manualContinue;

                                @Override
                                public void onResult(Result result) {
                                    if (result != null && result.getObject() instanceof Boolean) {
                                        manualContinue = (boolean) result.getObject();
                                    } else if (result != null && result.getObject() instanceof ClosePageResult) {
                                        // getTask() supplies this task's own instance, so the
                                        // helper is told exactly which queued check ended.
                                        helper.finishTask(getTask().setManualContinue(manualContinue));
                                    }
                                }
                            });
                        }
                    });
                }

                if (isWaybillIntercept) {
                    helper.addTask(new CheckTaskHelper.CheckTask(true) {
                        @Override
                        public void run() {
                            TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_INTERCEPT);
                            showWaybillCheckDialog(true, CheckDialogUtil.getTitle(1, content), CheckDialogUtil.getContent(1, content), new RouteCallback() {
                                private Boolean manualContinue;

                                @Override
                                public void onResult(Result result) {
                                    if (result != null && result.getObject() instanceof Boolean) {
                                        manualContinue = (boolean) result.getObject();
                                    } else if (result != null && result.getObject() instanceof ClosePageResult) {
                                        helper.finishTask(getTask().setManualContinue(manualContinue));
                                    }
                                }
                            });
                        }
                    });

                }
                if (isCollectionWaybill) {
                    helper.addTask(new CheckTaskHelper.CheckTask(false) {
                        @Override
                        public void run() {
                            // Status 2 is tested first, so when both 2 and 4 are set, the
                            // goods-payment sound, title and content are used.
                            TMediaPlayerProxy.getInstance().playFile(
                                    finalBean.containStatus(2) ? AssetMediaConstant.WAYBILL_COLLECTION_GOODS_PAYMENT : AssetMediaConstant.WAYBILL_COLLECTION_EXPRESS_PAYMENT);
                            showWaybillCheckDialog(false, finalBean.containStatus(2) ? CheckDialogUtil.getTitle(2, content) : CheckDialogUtil.getTitle(4, content),
                                    finalBean.containStatus(2) ? CheckDialogUtil.getContent(2, content) : CheckDialogUtil.getContent(4, content), new RouteCallback() {
                                        private Boolean manualContinue;

                                        @Override
                                        public void onResult(Result result) {
                                            if (result != null && result.getObject() instanceof Boolean) {
                                                manualContinue = (boolean) result.getObject();
                                            } else if (result != null && result.getObject() instanceof ClosePageResult) {
                                                helper.finishTask(getTask().setManualContinue(manualContinue));
                                            }
                                        }
                                    });
                        }
                    });
                }
                // start is called even when no flag was set, in which case the queue is empty.
                helper.start();
            }
        });
    }

    @Override
    public void requestSubmit() {
        // Only checked items are sent, and datas is kept so the callback can match results to the
        // same entries.
        final List<ScanItemData> datas = mScanDataStore.getSelectedDatas();
        List<Waybill> waybills = new ArrayList<>();
        for (ScanItemData data : datas) {
            Waybill submitData = new Waybill();
            submitData.waybillNo = data.getWaybillNo();
            waybills.add(submitData);
        }
        // Scanning stays frozen while the submit page is open.
        changeFreezeState(true);
        // The 0 is passed to RouterHelper unchanged.
        RouterHelper.goDeliveryScanSubmit(this, 0, waybills, new RouteCallback<DeliverySubmitDialog.Result>() {
            @Override
            public void onResult(Result<DeliverySubmitDialog.Result> result) {
                // A missing result or object is ignored and the freeze state is left as it is.
                if (result == null || result.getObject() == null) {
                    return;
                }
                // If the submit page just closed, scanning resumes. Otherwise the result and the
                // submitted items go to updateScanSubmitResult.
                if (result.getObject().isPageClose) {
                    changeFreezeState(false);
                } else {
                    updateScanSubmitResult(result, datas);
                }
            }
        });
    }

}
