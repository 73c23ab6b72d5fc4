/*
 * Runs a barcode-scanning screen in which three input paths feed one pipeline: camera frames
 * decoded as bar codes, text typed on an input page, and text returned from a voice page. Each
 * string goes through processContent, which drops waybill numbers already in the list and hands
 * the rest to the subclass's onScanResult. The subclass supplies the ScanDataStore behind the list
 * and does the submitting, while this base class handles select-all, batch and single delete, and
 * keeps the counts and buttons current through updateUI. A freeze flag is raised whenever another
 * page opens and cleared only when that page reports a ClosePageResult; while it is set, camera
 * results are ignored. The camera controller is activated in onResume, frozen in onPause and
 * released in onDestroy.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.base.immersive.StatusBarUtil;
import com.milavan.wireless.bundle.delivery.constant.AssetMediaConstant;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.helper.TMediaPlayerProxy;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemViewHolder;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanListAdapter;
import com.milavan.wireless.bundle.delivery.scan.component.RayView;
import com.milavan.wireless.bundle.delivery.scan.util.ScanUtil;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.ToastUtil;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.util.StringUtil;
import com.milavan.wireless.sdk.scan.alipayscan.CNMaScanResult;
import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;
import com.milavan.wireless.sdk.uikit.dialog.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must return a non-null store from getScanDataStore, because init reads it at once and
 * every later count, selection and removal goes through it.
 */
public abstract class BaseDeliveryScanActivity extends BaseDeliveryActivity {

    private RecyclerView mRecyclerView;
    /**
     * Given the store's item list in init and redrawn by updateUI through refresh; the duplicate
     * check reads its items.
     */
    private ScanListAdapter mListAdapter = new ScanListAdapter();
    private APTextureView mAPTextureView;
    private ScanController mScanController = new ScanController();

    private View mScanFrame;
    private RayView mRadarView;

    private ViewGroup mBottomArea;
    private View mLayoutCheckAll;
    private View mCheckAll;
    private TextView mCheckAllContent;
    private TextView mBtnMinor;
    private TextView mBtnMajor;

    private TextView mIndicatorTitle;
    private TextView mIndicatorSubTitle;

    protected ViewGroup mExtendArea;

    /**
     * Replaced in init by getScanDataStore(), so the listeners and updateUI always work on the
     * subclass's store, not on this initial instance.
     */
    protected ScanDataStore mScanDataStore = new ScanDataStore();

    /**
     * True while the voice, typed-input or delete page is open; onResultMa returns at once while
     * it is set.
     */
    private boolean mActivityFreeze = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_base_scan_activity);

        // Each header button logs its click before acting; voice and edit both freeze scanning
        // until their page closes.
        getController().extendVoice(true, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("voice_input", null);
                switchVoiceInput();
            }
        });

        getController().extendEdit(true, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("plain_input", null);
                switchEditInput();
            }
        });

        getController().extendLight(true, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("flash", null);
                switchLight();
            }
        });

        getController().visibleDivider(false);

        // init must run after setContentView, because every findViewById in it reads the inflated
        // layout.
        init();
    }

    private void init() {
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mAPTextureView = (APTextureView)findViewById(R.id.aptexture_view);
        mRadarView = (RayView) findViewById(R.id.radar_view);

        mScanFrame = findViewById(R.id.scan_frame);
        mExtendArea = (ViewGroup) findViewById(R.id.extend_area);

        mBottomArea = (ViewGroup)findViewById(R.id.bottom_area);
        mLayoutCheckAll = findViewById(R.id.layout_check_all);
        mCheckAll = findViewById(R.id.check_all);
        mCheckAllContent = (TextView)findViewById(R.id.check_all_content);

        mBtnMinor = (TextView)findViewById(R.id.btn_minor);
        mBtnMajor = (TextView)findViewById(R.id.btn_major);

        mIndicatorTitle = (TextView) findViewById(R.id.list_title_indicator);
        mIndicatorSubTitle = (TextView) findViewById(R.id.list_subtitle_indicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, 1,
                10, getResources().getColor(R.color.delivery_divider)));
        mRecyclerView.setAdapter(mListAdapter);

        // A null from the hook leaves the subtitle text that the layout defines.
        String indicatorSubTitle = getIndicatorSubTitle();
        if (indicatorSubTitle != null) {
            mIndicatorSubTitle.setText(indicatorSubTitle);
        }

        // The controller is bound to the preview view before its rect source and callback are set;
        // the rect callback calls getBqcScanService() on it.
        mScanController.init(this, mAPTextureView);
        mScanController.setNeedVibrator(false);
        // The scan region is recomputed on every request from the frame view, the current preview
        // size and the camera, so it follows layout changes.
        mScanController.setGetRectInterface(new ScanController.GetRectInterface() {
            @Override
            public Rect get() {
                return ScanUtil.getForceScanRect(
                        mScanFrame,
                        mAPTextureView.getWidth(),
                        mAPTextureView.getHeight(),
                        mScanController.getBqcScanService().getCamera());
            }
        });
        mScanController.setEngineCallback(new ScanController.EngineCallback() {

            // Set when the callback is created, so a result in the first second after init is
            // dropped as well.
            private long lastScanTimeStamp = System.currentTimeMillis();

            @Override
            public void onResultMa(CNMaScanResult result) {

                if(mActivityFreeze) {
                    return;
                }

                // Only the first decoded result is used, and blank text is ignored. The text is
                // trimmed before the duplicate check, so a code with padding still matches a
                // listed waybill number.
                if(result.maScanResults != null && result.maScanResults.length > 0){
                    if(!StringUtil.isTrimEmptyOrNull(result.maScanResults[0].text)){
                        final String content = result.maScanResults[0].text.trim();
                        long currentTimestamp = System.currentTimeMillis();
                        if (currentTimestamp - lastScanTimeStamp < 1000) { //屏蔽连续帧
                            return;
                        }
                        // Only accepted results move the timestamp. Example: results at t=0
                        // (accepted), t=600 (dropped, gap 600) and t=1100 (accepted, gap 1100
                        // since t=0).
                        lastScanTimeStamp = currentTimestamp;
                        processContent(content);
                    }
                }
            }
        });
        // Bar codes only; the controller's 1000 ms success interval matches the 1000 ms gap
        // checked in the callback.
        mScanController.setScanType(MaEngineType.BAR);
        mScanController.setScanSuccessInterval(1000);

        // Toggle rule: if every item is selected, all are cleared; any partial selection, or none,
        // becomes select-all. The count label below repeats the same logic.
        mLayoutCheckAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("check_all", null);
                if(mScanDataStore.isAllSelected()) {
                    mScanDataStore.unselectAll();
                } else {
                    mScanDataStore.selectAll();
                }
                updateUI();
            }
        });
        findViewById(R.id.check_all_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("check_all", null);
                if(mScanDataStore.isAllSelected()) {
                    mScanDataStore.unselectAll();
                } else {
                    mScanDataStore.selectAll();
                }
                updateUI();
            }
        });

        // Batch delete acts on whatever is selected when it is clicked; updateUI keeps it disabled
        // while nothing is selected.
        mBtnMinor.setText("批量删除");
        mBtnMinor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("batch_delete", null);
                batchDelete(mScanDataStore.getSelectedDatas());
            }
        });

        mBtnMajor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("submit", null);
                // Submitting is left to the subclass, which can then report the outcome through
                // updateScanSubmitResult.
                requestSubmit();
            }
        });

        // Must come before setDatas and the listeners, so the adapter and the click handlers use
        // the subclass's store.
        mScanDataStore = getScanDataStore();
        mListAdapter.setDatas(mScanDataStore.getDatas());
        mListAdapter.setListener(new ScanListAdapter.Listener() {
            @Override
            public void onLabelClick(ScanItemViewHolder holder, ScanItemData data) {
                CNStatisticHelper.click("lookup", null);
                DeliveryErrorDialog dialog = new DeliveryErrorDialog();
                dialog.show(BaseDeliveryScanActivity.this, data.getErrorDescription());
            }

            @Override
            public void onCheckClick(ScanItemViewHolder holder, ScanItemData data) {
                // The check flag is flipped on the item itself, and updateUI then recounts the
                // selection from the store.
                data.setCheck(!data.isCheck());
                updateUI();
            }

            @Override
            public void onCloseClick(ScanItemViewHolder holder, ScanItemData data) {
                CNStatisticHelper.click("item_delete", null);
                singleDelete(data);
            }
        });

        // First pass sets the select-all mark, the count text and the disabled buttons for the
        // initial selection.
        updateUI();
    }
    /**
     * The light state is kept only in the header view's selected flag, so the view and the flash
     * stay in step only through this method.
     */
    private void switchLight() {
        boolean newState =! mBaseHeaderExtendLight.isSelected();
        mBaseHeaderExtendLight.setSelected(newState);
        mScanController.turnFlash(newState);
    }

    /**
     * A String result from the voice page is handled like a scan. It does not unfreeze the screen:
     * scanning resumes only when the page sends ClosePageResult. A null or other result changes
     * nothing.
     */
    private void switchVoiceInput() {
        changeFreezeState(true);
        RouterHelper.goDeliveryVoice(this, false, new RouteCallback() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getObject() instanceof String) {
                    processContent((String) result.getObject());
                } else if(result != null && result.getObject() instanceof ClosePageResult) {
                    changeFreezeState(false);
                }
            }
        });
    }

    /**
     * Same flow as voice input, but for text typed on the input page.
     */
    private void switchEditInput() {
        changeFreezeState(true);
        RouterHelper.goDeliveryScanInput(false, new RouteCallback() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getObject() instanceof String) {
                    processContent((String) result.getObject());
                } else if(result != null && result.getObject() instanceof ClosePageResult) {
                    changeFreezeState(false);
                }
            }
        });
    }

    /**
     * The duplicate check is currently the only rule; false means the content was already listed
     * and the user has been told.
     */
    private boolean checkContent(@NonNull String content) {
        if(!innerCheckDuplicate(content)) {
            return false;
        }
        return true;
    }

    /**
     * Single entry point for camera, voice and typed content, so all three get the same duplicate
     * filter before onScanResult.
     */
    private void processContent(String content) {
        if(checkContent(content)) {
            onScanResult(content);
        }
    }

    public abstract void addContent(String content);

    /**
     * Linear scan with exact string matching. On the first match it plays the duplicate sound,
     * shows a long toast and returns false. An empty list always passes.
     */
    private boolean innerCheckDuplicate(String content) {
        List<ScanItemData> datas = mListAdapter.getDatas();
        for (ScanItemData data : datas) {
            if(StringUtil.equalString(data.getWaybillNo(), content)) {
                TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.DUPLICATE);
                ToastUtil.toastMutexBottom(Toast.LENGTH_LONG, "此包裹已扫描，请勿重复扫描");
                return false;
            }
        }
        return true;
    }

    private void sendMessage() {
        List<ScanItemData> datas = mScanDataStore.getSelectedDatas();
        if(datas.size() == 0) {
            return;
        }
        List<WaybillBean> waybills = new ArrayList<WaybillBean>();
        for (ScanItemData data : datas) {
            WaybillBean waybill = new WaybillBean(data.getWaybillNo(), data.getMobile());
            waybills.add(waybill);
        }
        DeliveryServiceUtil.queryPhone(waybills, new Action<List<WaybillBean>>() {
            @Override
            public void call(List<WaybillBean> bundle) {
                DeliveryServiceUtil.sendSms(bundle);
            }
        });
    }

    private void batchDelete(final List<ScanItemData> datas) {
        processDelete(datas);
    }

    /**
     * A null item is ignored; otherwise it is wrapped in a one-item list so single and batch
     * delete share one path.
     */
    private void singleDelete(final ScanItemData data) {
        if(data != null){
            List<ScanItemData> list = new ArrayList<ScanItemData>();
            list.add(data);
            processDelete(list);
        }
    }

    private void processDelete(final List<ScanItemData> datas) {
        // Null or empty input returns before freezing, so nothing needs unfreezing.
        if(datas == null || datas.size() == 0) {
            return;
        }
        // The delete page receives only waybill numbers, while the original items are kept to be
        // removed from the store when the delete succeeds.
        List<Waybill> wlist = new ArrayList<Waybill>();
        for (ScanItemData data : datas) {
            Waybill waybill = new Waybill();
            waybill.waybillNo = data.getWaybillNo();
            wlist.add(waybill);
        }

        changeFreezeState(true);

        RouterHelper.goDeliveryScanDelete(this, 0, wlist, new RouteCallback() {
            @Override
            public void onResult(Result result) {
                if (result != null && result.getObject() instanceof Boolean) {
                    // A false result leaves the list untouched. In every case scanning resumes
                    // only on the later ClosePageResult.
                    if ((Boolean)result.getObject()) {
                        // 成功
                        mScanDataStore.removeDatas(datas);
                        updateUI();
                    }
                } else if(result != null && result.getObject() instanceof ClosePageResult) {
                    changeFreezeState(false);
                }
            }
        });
    }

    public abstract void onScanResult(String content);

    public abstract void requestSubmit();

    @NonNull
    public abstract ScanDataStore getScanDataStore();

    /**
     * Recomputes everything from the store. With 5 items of which 3 are selected, select-all is
     * unmarked, the label shows 3 and both buttons are enabled. With 0 items, 0 == 0 but the
     * checkD > 0 test keeps select-all unmarked.
     */
    public void updateUI() {
        int total = mScanDataStore.getTotalCount();
        int checkD = mScanDataStore.getSelectedCount();
        mCheckAll.setSelected(checkD > 0 && checkD == total);
        mCheckAllContent.setText("(已选" + checkD + ")");

        if(checkD > 0) {
            mBtnMinor.setEnabled(true);
            mBtnMajor.setEnabled(true);
        } else {
            mBtnMinor.setEnabled(false);
            mBtnMajor.setEnabled(false);
        }

        mListAdapter.refresh();
    }


    /**
     * The radar view is set INVISIBLE rather than GONE, so the layout does not shift while frozen.
     */
    public void changeFreezeState(boolean freeze) {
        mActivityFreeze = freeze;
        if(mActivityFreeze) {
            mRadarView.setVisibility(View.INVISIBLE);
        } else {
            mRadarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses; null keeps the layout's own subtitle.
     */
    public String getIndicatorSubTitle() {
        return null;
    }

    @Override
    protected boolean isFullImmersive() {
        return true;
    }

    @Override
    protected void immersive() {
        // The content is drawn under a translucent status bar instead of being padded below it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera and animation start here and stop in onPause, so scanning runs only while the
        // screen is in the foreground.
        mScanController.active();
        mRadarView.startScaleAnimation();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanController.freeze();
        mRadarView.stopScaleAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released only here; onPause merely freezes it.
        mScanController.release();
    }

    @Override
    public boolean onBack() {
        CNStatisticHelper.click("back", null);
        return super.onBack();
    }

    /**
     * Applies a submit outcome to the submitted items. On full success all of them are removed.
     * When the API succeeded with per-item errors, matched items are marked and kept and the rest
     * are removed. On any other failure nothing is removed. A null result or a null object does
     * nothing, not even updateUI. Example: submit A, B and C with B in errorWaybills, and B stays
     * highlighted while A and C are removed.
     */
    protected void updateScanSubmitResult(RouteCallback.Result<DeliverySubmitDialog.Result> result, List<ScanItemData> datas) {
        boolean hasFailed = false;
        // Working copy, so removing kept items never changes the caller's list.
        List<ScanItemData> needRemoveDatas = new ArrayList<ScanItemData>();
        if (datas != null) {
            needRemoveDatas.addAll(datas);
        }

        if (result != null && result.getObject() != null) {
            DeliverySubmitDialog.Result dialogRst = result.getObject();
            if (dialogRst.success) {
                mScanDataStore.removeDatas(needRemoveDatas);
                updateUI();
                TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WAYBILL_SUBMIT_SUCCESS);
            } else if (dialogRst.apiSuccess && dialogRst.errorWaybills != null && !dialogRst.errorWaybills.isEmpty()) {
                List<Waybill> failedList = dialogRst.errorWaybills;
                if (failedList != null) {
                    for (Waybill waybill : failedList) {
                        for (ScanItemData data : needRemoveDatas) {
                            if (StringUtil.equalString(data.getWaybillNo(), waybill.waybillNo)) {
                                hasFailed = true;
                                data.setHightlightTitle(true);
                                data.setShowLabel(true);
                                data.setErrorDescription(waybill.errorDescription);
                                // The break is required: the next step of the for-each loop over a
                                // list just changed would throw ConcurrentModificationException.
                                // Each error waybill therefore removes at most one item.
                                needRemoveDatas.remove(data);
                                break;
                            }
                        }
                    }
                }
                mScanDataStore.removeDatas(needRemoveDatas);
                updateUI();
                // The warn sound plays in both branches; the toast appears only when at least one
                // failed waybill matched a submitted item.
                if(hasFailed) {
                    TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WARN);
                    ToastUtil.toastMutexBottom(Toast.LENGTH_SHORT, "已为您保留异常包裹，可继续扫描");
                } else {
                    TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WARN);
                }
            } else {
                TMediaPlayerProxy.getInstance().playFile(AssetMediaConstant.WARN);
                updateUI();
            }

        }
    }

    /**
     * showCancel=true gives two buttons and the error icon. Otherwise one acknowledge button and
     * the warn icon; negativeBtn keeps its default text but is hidden.
     */
    protected void showWaybillCheckDialog(boolean showCancel, String title, String content, RouteCallback callback) {
        DeliveryCheckDialog.Builder builder = new DeliveryCheckDialog.Builder();
        builder.title = title;
        builder.content = content;
        if (showCancel) {
            builder.negativeBtn = "取消";
            builder.positiveBtn = "保留";
            builder.logo = R.drawable.delivery_icon_error;
        } else {
            builder.showNegativeBtn = false;
            builder.positiveBtn = "知道了";
            builder.logo = R.drawable.delivery_icon_warn;
        }
        RouterHelper.goDeliveryScanCheck(this, builder, callback);
    }
}
