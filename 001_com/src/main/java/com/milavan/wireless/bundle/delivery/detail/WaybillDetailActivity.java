/*
 * Shows the detail page for one waybill whose number comes from the launching intent. Two
 * independent server calls fill it. The track-detail call gives the first scan entry's type, which
 * drives the status badge, the overflow menu and the problem fields, and it also gives a timeline
 * list and the largest weight recorded. The order call fills in the recipient's name, phone and
 * address. mScanType is written by the track callback before showStatusIcon and showPopView read
 * it. The copy, contact and menu actions all read the waybill number back from its TextView rather
 * than from the intent.
 */
package com.milavan.wireless.bundle.delivery.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.Constant;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.component.CustomPopWindow;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.helper.SystemUtil;
import com.milavan.wireless.bundle.delivery.model.GetWaybillOrderRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailPO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailScanListPO;
import com.milavan.wireless.bundle.delivery.model.WaybillOrderRO;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.DisplayUtil;
import com.milavan.wireless.bundle.delivery.util.StringUtil;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Page is registered under this route path, so the router opens it with a "waybillNo" extra that
 * initData reads.
 */
@Route(path = "/delivery/waybill_detail")
public class WaybillDetailActivity extends BaseDeliveryActivity {
    private TextView mWaybillNo;
    private TextView mWeight;
    private TextView mRecipientName;
    private TextView mRecipientPhone;
    private TextView mAddress;
    private ImageView mCopy;
    private FrameLayout mContact;
    private TextView mStatus;
    private RecyclerView mLogisticsInfo;
    private TextView mProblemType;
    private TextView mProblemDescription;

    private String mPhoneNumber;

    /**
     * Scan type of the first entry in the track scan list; it stays null until the track-detail
     * call succeeds and decides the badge color and which menu action is offered.
     */
    private String mScanType;
    /**
     * Timeline rows built from every scan entry, in server order; the adapter holds this same list
     * instance.
     */
    private List<LogisticsInfoBean> mLogisticsInfoData;

    @Override
    public String getPageName() {
        return "delivery_waybill_detail";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before registerListener and initData, because both dereference the
        // view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_waybill_detail_activity);
        initView();
        registerListener();
        initData();
    }

    private void initData() {
        // Defaults to an empty string when the extra is absent, so the early return below covers
        // both a missing and a blank number.
        String waybillNo = new BundleWarp(getIntent()).getString("waybillNo","");
        mWaybillNo.setText(waybillNo);

        // With no number, no request is made and every field except the blank waybill label keeps
        // its layout default.
        if (StringUtil.isEmpty(waybillNo)) {
            return;
        }
        // Both requests are issued back to back, and each callback touches only its own views, so
        // they may complete in either order.
        API.getTrackDetail(waybillNo, new ApiResult<TrackDetailRO>() {

            @Override
            public void onError(String code, String error) {
                // On failure the timeline is hidden with INVISIBLE rather than GONE, so it still
                // keeps its layout space.
                Log.e("WaybillDetailActivity", "getTrackDetail@failed, " + error);
                RecyclerView recyclerView = findViewById(R.id.detail_logistics_info);
                recyclerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(TrackDetailRO trackDetailRO) {
                // The timeline is hidden when the response is null, has no data, or the first data
                // item has no scans; the whole page then keeps its defaults.
                if (trackDetailRO == null || trackDetailRO.getData() == null || trackDetailRO.getData().isEmpty()
                        || trackDetailRO.getData().get(0).getScanList() == null || trackDetailRO.getData().get(0).getScanList().isEmpty()) {
                    RecyclerView recyclerView = findViewById(R.id.detail_logistics_info);
                    recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }

                TrackDetailPO trackDetailPO = trackDetailRO.getData().get(0);
                List<TrackDetailScanListPO> scanList = trackDetailPO.getScanList();
                // Only the first scan entry decides the status; the rest contribute only timeline
                // rows and weight candidates.
                TrackDetailScanListPO trackDetailScanListPO = scanList.get(0);

                mScanType = trackDetailScanListPO.getScanType();

                // An empty scan type stops here, so no badge, menu, problem text, weight or
                // timeline is shown even though scans exist.
                if (StringUtil.isEmpty(mScanType)) return;

                // showStatusIcon and showPopView both read mScanType, so they must stay after the
                // assignment above.
                showStatusIcon();

                showPopView();

                // Problem fields are filled only for this exact scan-type literal, and each format
                // string is applied only when its source value is non-empty.
                if ("问题件".equals(mScanType)) {
                    if (!StringUtil.isEmpty(trackDetailScanListPO.getScanType())) {
                        mProblemType.setText(String.format(getResources().getString(R.string.detail_problem_type), trackDetailScanListPO.getScanType()));
                    }
                    if (!StringUtil.isEmpty(trackDetailScanListPO.getRemark())) {
                        mProblemDescription.setText(String.format(getResources().getString(R.string.detail_problem_description), trackDetailScanListPO.getRemark()));
                    }
                }

                // Starts at "0", so the weight label reads 0 when no entry has a weight.
                String maxWeight = "0";
                mLogisticsInfoData = new ArrayList<>();
                for (TrackDetailScanListPO po : scanList) {
                    // Values are compared as floats but the original string is kept; for weights
                    // "1.2", "" and "3.50" the result is "3.50", and an empty weight is skipped.
                    if (!StringUtil.isEmpty(po.getWeight()) && Float.parseFloat(po.getWeight()) > Float.parseFloat(maxWeight)) {
                        maxWeight = po.getWeight();
                    }

                    mLogisticsInfoData.add(waybillPOConvertToLogisticsInfoBean(po));
                }

                // Shows the largest weight across all scans, not the first scan's weight.
                mWeight.setText(String.format(getResources().getString(R.string.detail_weight), maxWeight));

                // A new adapter is attached on each success; the RecyclerView already has its
                // LinearLayoutManager from initView.
                LogisticsInfoAdapter adapter = new LogisticsInfoAdapter(mLogisticsInfoData);
                mLogisticsInfo.setAdapter(adapter);
            }
        });

        // Failure here is only logged, so the recipient fields keep their layout defaults.
        API.getWayBillOrder(waybillNo, new ApiResult<GetWaybillOrderRO>() {

            @Override
            public void onError(String code, String error) {
                Log.e("WaybillDetailActivity", "getWayBillOrder@failed, " + error);
            }

            @Override
            public void onSuccess(GetWaybillOrderRO getWaybillOrderRO) {
                // Null response, null data and empty data are all ignored without any visible
                // change.
                if (getWaybillOrderRO == null || getWaybillOrderRO.getData() == null || getWaybillOrderRO.getData().isEmpty()) {
                    return;
                }

                // Only the first order record is shown.
                WaybillOrderRO waybillOrderRO = getWaybillOrderRO.getData().get(0);
                mRecipientName.setText(waybillOrderRO.getRecName());
                mRecipientPhone.setText(waybillOrderRO.getRecPhone());
                mAddress.setText(waybillOrderRO.getRecAddress());

            }
        });
    }

    private void initView() {
        // The page title comes from getController(), provided by the base activity.
        getController().title(getResources().getString(R.string.detail_waybill));

        mProblemType = findViewById(R.id.detail_problem_type);
        mProblemDescription = findViewById(R.id.detail_problem_description);
        mWaybillNo = findViewById(R.id.detail_waybill_no);
        mWeight = findViewById(R.id.detail_weight);
        mRecipientName = findViewById(R.id.detail_recipient_name);
        mRecipientPhone = findViewById(R.id.detail_recipient_phone);
        mAddress = findViewById(R.id.detail_address);
        mCopy = findViewById(R.id.detail_icon_copy);
        mStatus = findViewById(R.id.detail_icon_status);
        mContact = findViewById(R.id.detail_layout_contact);
        mLogisticsInfo = findViewById(R.id.detail_logistics_info);
        // A vertical LinearLayoutManager is required before an adapter is attached, or no rows are
        // laid out.
        mLogisticsInfo.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Both listeners are attached once in onCreate and read the current waybill text each time
     * they are tapped, not a copy taken at startup.
     */
    private void registerListener() {
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("copy_phone", null);
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the displayed waybill number on the clipboard as plain text labelled
                // "waybillNo".
                ClipData clipData = ClipData.newPlainText("waybillNo", mWaybillNo.getText());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(WaybillDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        // The phone number is looked up on demand from the waybill number instead of using the
        // recipient phone field shown on the page.
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNStatisticHelper.click("phone_call", null);
                List<WaybillBean> waybillBeans = new ArrayList<WaybillBean>();
                WaybillBean waybillBean = new WaybillBean(mWaybillNo.getText().toString());
                waybillBeans.add(waybillBean);
                // Sends a one-item list, and the callback reads index 0 of the returned list as
                // the answer for that waybill.
                DeliveryServiceUtil.queryPhone(waybillBeans, new Action<List<WaybillBean>>() {
                    @Override
                    public void call(List<WaybillBean> mWaybillBeans) {
                        // Dialing happens only when the returned list is non-empty and the first
                        // mobile is neither empty nor flagged by isMobileEmptyOrSensitive;
                        // otherwise a long toast is shown.
                        if (mWaybillBeans == null || mWaybillBeans.size() <=0 || TextUtils.isEmpty(mWaybillBeans.get(0).getMobile()) ||
                                DeliveryServiceUtil.isMobileEmptyOrSensitive(mWaybillBeans.get(0).getMobile())){
                            CNToast.showLong(DeliveryIniter.getContext(),"电话号码异常");
                        }
                        else {
                            SystemUtil.diallPhone(mWaybillBeans.get(0).getMobile());
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a rounded outline badge whose stroke and text share one color: green for normal
     * types, red for abnormal ones, grey for any other type.
     */
    private void showStatusIcon() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(2));
        int color;
        // The normal check runs first, so a type that both checks accept is shown as normal.
        if (Constant.TRACK_SCAN_TYPE.isNormalType(mScanType)) {
            color = getResources().getColor(R.color.deli_reci_detail_green);
        } else if (Constant.TRACK_SCAN_TYPE.isAbnormalType(mScanType)) {
            color = getResources().getColor(R.color.deli_reci_detail_red);
        } else {
            color = getResources().getColor(R.color.deli_reci_grey);
        }

        // Stroke width and corner radius are given in dp and converted to pixels, so the badge
        // looks the same across screen densities.
        gradientDrawable.setStroke(DisplayUtil.dip2px(0.5f), color);
        mStatus.setBackground(gradientDrawable);
        mStatus.setTextColor(color);
        mStatus.setText(mScanType);
    }

    /**
     * Sets up the title-bar "more" button once per successful track load; if the scan type is
     * neither normal nor abnormal, no button is added.
     */
    private void showPopView() {
        // The popup content is inflated once here and reused by every tap on the more button, so
        // each tap rebinds the item listener on the same views.
        View mPopView = LayoutInflater.from(this).inflate(R.layout.delivery_detail_more_pop_layout, null);
        TextView mPopSign = mPopView.findViewById(R.id.pop_sign);
        TextView mProblemCommit = mPopView.findViewById(R.id.pop_problem_commit);

        // Normal scans offer only the signing action, so the problem-submission item is hidden.
        if (Constant.TRACK_SCAN_TYPE.isNormalType(mScanType)) {
            mProblemCommit.setVisibility(View.GONE);

            // extendMore shows the more icon in the title bar and runs this listener on each tap.
            getController().extendMore(true, getResources().getDrawable(R.drawable.delivery_icon_detail_more), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> wayBill = new ArrayList<>();
                    wayBill.add(mWaybillNo.getText().toString());

                    // Each tap creates a new popup window around the same content view and anchors
                    // it below the tapped button.
                    final CustomPopWindow mPop = new CustomPopWindow.PopupWindowBuilder(WaybillDetailActivity.this)
                            .setView(mPopView)
                            .setFocusable(true)
                            .setOutsideTouchable(true)
                            .create()
                            .showAsDropDown(v);
                    // The listener captures the popup from this tap, so dismiss closes the window
                    // that is currently showing.
                    mPopSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CNStatisticHelper.click("more_operation_sign", null);
                            mPop.dissmiss();

                            // Opens the signing page for this single waybill and receives its
                            // result through the callback.
                            RouterHelper.goDeliveryRecipient(wayBill, new RouteCallback() {
                                @Override
                                public void onResult(RouteCallback.Result result) {
                                    // A missing result or a missing result object is ignored,
                                    // which is the case when the target page returns nothing.
                                    if (result == null || result.getObject() == null) {
                                        return;
                                    }

                                    // The result object is cast directly, so the target page must
                                    // return a DeliverySubmitDialog.Result.
                                    DeliverySubmitDialog.Result submitResult = (DeliverySubmitDialog.Result) result.getObject();
                                    if (submitResult.success) {

                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else if (Constant.TRACK_SCAN_TYPE.isAbnormalType(mScanType)) {
            // Abnormal scans show the problem-type and problem-description lines, which initData
            // filled only for the specific problem literal.
            mProblemType.setVisibility(View.VISIBLE);
            mProblemDescription.setVisibility(View.VISIBLE);
            // Abnormal scans offer only the problem-submission action, so the signing item is
            // hidden.
            mPopSign.setVisibility(View.GONE);
            getController().extendMore(true, getResources().getDrawable(R.drawable.delivery_icon_detail_more), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> wayBill = new ArrayList<>();
                    wayBill.add(mWaybillNo.getText().toString());

                    final CustomPopWindow mPop = new CustomPopWindow.PopupWindowBuilder(WaybillDetailActivity.this)
                            .setView(mPopView)
                            .setFocusable(true)
                            .setOutsideTouchable(true)
                            .create()
                            .showAsDropDown(v);
                    // Bound on each tap like the signing item, and captures this tap's popup for
                    // dismissal.
                    mProblemCommit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CNStatisticHelper.click("more_operation_issue", null);
                            mPop.dissmiss();
                            // The leading true is passed to the router unchanged along with the
                            // one-item waybill list.
                            RouterHelper.goDeliveryProblemCommit(true, wayBill, new RouteCallback() {
                                @Override
                                public void onResult(RouteCallback.Result result) {
                                    if (result == null || result.getObject() == null) {
                                        return;
                                    }

                                    DeliverySubmitDialog.Result submitResult = (DeliverySubmitDialog.Result) result.getObject();
                                    if (submitResult.success) {

                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    /**
     * Turns one scan into a timeline row: a time column split into a day label and an hour:minute
     * part, plus the memo text.
     */
    private LogisticsInfoBean waybillPOConvertToLogisticsInfoBean(TrackDetailScanListPO po) {
        // A null or empty scan date leaves both hour and day empty, and no date parsing is
        // attempted.
        String scanDate = StringUtil.isEmpty(po.getScanDate()) ? "" : po.getScanDate();
        String hour = "";
        String day = "";
        if (!StringUtil.isEmpty(scanDate)) {
            Calendar calendar = Calendar.getInstance();
            // Today is taken from the server clock through TimeUtil, not the device clock, so the
            // day labels follow server time.
            calendar.setTime(TimeUtil.getServerDate());
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            // Parsing and re-formatting with the same pattern splits the text on whitespace into a
            // date part and an "HH:mm" part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date;
            try {
                date = sdf.parse(scanDate);
                calendar.setTime(date);
                String[] dateStrings = sdf.format(date).split("\\s");
                // A scan from an earlier year shows its full yyyy-MM-dd date part.
                if (calendar.get(Calendar.YEAR) < year) {
                    day = dateStrings[0];
                } else {
                    // A same-year scan dated the first day of January also shows the full date
                    // part.
                    if (calendar.get(Calendar.MONTH) + 1 == 1 && calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                        day = dateStrings[0];
                    } else if (calendar.get(Calendar.DAY_OF_YEAR) != today) {
                        day = new SimpleDateFormat("MM-dd").format(date);
                    } else {
                        // When the day of year matches, a fixed today label replaces the date.
                        day = "今天";
                    }
                }
                // The hour is taken from the second token only after a successful parse.
                hour = dateStrings[1];
            } catch (ParseException e) {
                // On a parse failure the error is only printed, and the row keeps empty hour and
                // day while its memo is still shown.
                e.printStackTrace();
            }
        }
        // A null memo becomes an empty string, so the adapter never sets null text.
        String memo = StringUtil.isEmpty(po.getMemo()) ? "" : po.getMemo();
        return new LogisticsInfoBean(hour, day, memo);
    }

    /**
     * Plain holder for one timeline row; status holds the scan memo, not the scan type.
     */
    private static class LogisticsInfoBean {
        String hour;
        String day;
        String status;

        public LogisticsInfoBean(String hour, String day, String status) {
            this.hour = hour;
            this.day = day;
            this.status = status;
        }
    }

    /**
     * Binds the timeline rows in list order; the list is neither copied nor changed here.
     */
    private static class LogisticsInfoAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<LogisticsInfoBean> data;

        public LogisticsInfoAdapter(List<LogisticsInfoBean> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.status.setText(data.get(position).status);
            holder.hour.setText(data.get(position).hour);
            holder.day.setText(data.get(position).day);

            // Hides the connector line under the last row so the timeline ends at its final point;
            // other rows show it explicitly because holders are recycled.
            if (position == data.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item's root layout params from XML are not
            // applied against the RecyclerView.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_detail_timeline_item, null));
        }

    }

    /**
     * Caches the row's child views once per holder so binding skips repeated view lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView hour;
        private TextView day;
        private ImageView point;
        private View line;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);

            hour = itemView.findViewById(R.id.detail_item_time_min);
            day = itemView.findViewById(R.id.detail_item_time_day);
            point = itemView.findViewById(R.id.detail_item_point);
            line = itemView.findViewById(R.id.detail_item_line);
            status = itemView.findViewById(R.id.detail_item_status);
        }
    }
}
