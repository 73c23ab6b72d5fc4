/*
 * Binds a list of WaybillPO rows into a RecyclerView, each row showing receiver, waybill number,
 * scan time and a check mark, with the search key highlighted through SearchUtil. The host
 * configures it with setDatas, setBizType, setSearchKey, showSign and the two listeners. mBizType
 * decides whether rows show the list-type badge and a highlighted phone (value 1) or the
 * payment-status badge (any other value). A row tap opens the waybill detail, while the check mark
 * and waybill number toggle selection and report it through OnCheckStateChanged. The sign button
 * routes to the recipient page and reports through OnSignListener, the call button queries the
 * phone number before dialing, and every tap is logged with an action prefixed by the row's list
 * type.
 */
package com.milavan.wireless.bundle.delivery.operate;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.component.LoadingDialog;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.helper.SearchUtil;
import com.milavan.wireless.bundle.delivery.helper.SystemUtil;
import com.milavan.wireless.bundle.delivery.helper.TimeUtil;
import com.milavan.wireless.bundle.delivery.model.WaybillPO;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.service.WaybillStatus;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.WayBillViewHolder> {
    private final static int TYPE_1 = 1;
    private int mCount;
    /**
     * The adapter's own list of rows; setDatas replaces its contents, so later changes to the
     * caller's list object do not alter what is shown.
     */
    private List<WaybillPO> mDatas = new ArrayList<>();
    private OnCheckStateChanged mOnCheckStateChanged;
    /**
     * Keyword highlighted in the address and waybill number, and in the phone for biz type 1; null
     * until setSearchKey is called.
     */
    private String mSearchKey = null;
    private OnSignListener mOnSignListener;
    /**
     * Switch for the sign button; rows with list type 1 hide it regardless of this value.
     */
    private boolean mShowSign = true;
    /**
     * Value 1 switches rows to the search-style display; any other value, including the default 0,
     * uses the list-style display.
     */
    private int mBizType;

    public ListAdapter() {
        mCount = 0;
    }

    @Override
    public WayBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType != TYPE_1) {
            view = LayoutInflater.from(DeliveryIniter.getContext()).inflate(R.layout.delivery_tab_delivering_list_item, parent, false);
        } else {
            view = LayoutInflater.from(DeliveryIniter.getContext()).inflate(R.layout.delivery_tab_delivering_list_item, parent, false);
        }
        return new WayBillViewHolder(view);
    }

    /**
     * Every view is set on each bind, with visibility assigned in both branches, because holders
     * are recycled and would otherwise keep the previous row's state.
     */
    @Override
    public void onBindViewHolder(final WayBillViewHolder holder, final int position) {
        final WaybillPO po = mDatas.get(position);

        final String name = TextUtils.isEmpty(po.receiverName) ? "无" : po.receiverName;
        holder.mNameView.setText(name);

        // In biz type 0, a signed row (list type 1) shows the signer instead of the address; empty
        // values fall back to a placeholder.
        if (mBizType == 0 && po.listType == 1) {//已签收
            String recieverSignoff = TextUtils.isEmpty(po.recieverSignoff) ? "空" : po.recieverSignoff;
            holder.mAddressView.setText("签收人: " + recieverSignoff);
        } else {
            CharSequence receiverAddress = TextUtils.isEmpty(po.receiverAddress) ? "空" : SearchUtil.findHighlightWord(po.receiverAddress, mSearchKey);
            holder.mAddressView.setText(receiverAddress);
        }


        final CharSequence waybillNo = SearchUtil.findHighlightWord(po.waybillNo, mSearchKey);
        holder.mWaybillView.setText(waybillNo);

        // Biz type 1 formats the scan time with TimeUtil's second style; all other types use the
        // first style.
        final String time = mBizType == 1 ? TimeUtil.getTimeStyle2(po.scanTime) : TimeUtil.getTimeStyle1(po.scanTime);
        holder.mTimeView.setText(time);

        // The check box is an ImageView whose selected state draws the check, copied from
        // po.isChecked.
        holder.mCheckBox.setSelected(po.isChecked);

        // Biz type 1 always shows the highlighted phone and the list-type badge and hides the
        // status badge. Other types show the phone unhighlighted and only when present, show a
        // status badge only for a mapped payment status, and hide the list-type badge.
        if (mBizType == 1) {
            holder.mPhoneView.setVisibility(View.VISIBLE);
            holder.mPhoneView.setText(SearchUtil.findHighlightWord(po.receiverMobile, mSearchKey));
            holder.mWaybillStatusView.setVisibility(View.GONE);
            holder.mListTypeView.setVisibility(View.VISIBLE);
            holder.mListTypeView.setImageResource(convertListType(po.listType));
        } else {
            if (!TextUtils.isEmpty(po.receiverMobile)) {
                holder.mPhoneView.setVisibility(View.VISIBLE);
                holder.mPhoneView.setText(po.receiverMobile);
            } else {
                holder.mPhoneView.setVisibility(View.GONE);
            }

            int resId = convertWaybillStatus(po.waybillStatus);
            if(resId > 0){
                holder.mWaybillStatusView.setVisibility(View.VISIBLE);
                holder.mWaybillStatusView.setImageResource(resId);
            }else{
                holder.mWaybillStatusView.setVisibility(View.GONE);
            }

            holder.mListTypeView.setVisibility(View.GONE);
        }

        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of what the view currently shows; the view itself
                // is not reselected here, so the displayed check changes only when the row is
                // bound again.
                po.isChecked = !holder.mCheckBox.isSelected();
                if (mOnCheckStateChanged != null) {
                    mOnCheckStateChanged.onChanged(po.isChecked, position);
                }
                CNStatisticHelper.click(appendAction("item_check", po.listType), null);
            }
        });

        holder.mWaybillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the waybill number toggles selection the same way and does not open the
                // detail page.
                po.isChecked = !holder.mCheckBox.isSelected();
                if (mOnCheckStateChanged != null) {
                    mOnCheckStateChanged.onChanged(po.isChecked, position);
                }
                CNStatisticHelper.click(appendAction("item_check", po.listType), null);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterHelper.goWaybillDetail(po.waybillNo, null);
                CNStatisticHelper.click(appendAction("item_go_detail", po.listType), null);
            }
        });

        // Signed rows (list type 1) never show the sign button, even when mShowSign is true.
        final boolean realShowSign = mShowSign && po.listType != 1;
        holder.mSignView.setVisibility(realShowSign ? View.VISIBLE : View.GONE);
        holder.mSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click(appendAction("item_sign", po.listType), null);
                ArrayList<String> waybillNOList = new ArrayList<>();
                waybillNOList.add(po.waybillNo);
                RouterHelper.goDeliveryRecipient(waybillNOList, new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        // Only a DeliverySubmitDialog.Result object is reported; its success flag
                        // goes to the listener together with this row's waybill number.
                        if (mOnSignListener != null &&
                                result != null && result.getObject() instanceof DeliverySubmitDialog.Result) {
                            mOnSignListener.onSigned(((DeliverySubmitDialog.Result) result.getObject()).success, po.waybillNo);
                        }
                    }
                });
            }
        });
        holder.mCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click(appendAction("item_phone", po.listType), null);

                List<WaybillBean> waybillBeans = new ArrayList<>();
                waybillBeans.add(new WaybillBean(po.waybillNo, po.receiverMobile));
                // The loading dialog is shown only when the current activity is a
                // FragmentActivity, and it is made non-cancelable, so it stays up until the phone
                // query calls back.
                final LoadingDialog dialog = new LoadingDialog();

                Activity activity = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
                if(activity instanceof FragmentActivity) {
                	dialog.show((FragmentActivity) activity);
                }
                dialog.setCancelable(false);
                DeliveryServiceUtil.queryPhone(waybillBeans, new Action<List<WaybillBean>>() {
                    @Override
                    public void call(List<WaybillBean> waybillNOList) {
                        dialog.hide();

                        // Dials only when the first returned entry has a non-empty mobile that
                        // isMobileEmptyOrSensitive does not reject; a null or empty list, or a
                        // rejected number, shows an error toast instead.
                        if (waybillNOList != null && waybillNOList.size() > 0 && !TextUtils.isEmpty(waybillNOList.get(0).getMobile()) && !DeliveryServiceUtil.isMobileEmptyOrSensitive(waybillNOList.get(0).getMobile())) {
                            SystemUtil.diallPhone(waybillNOList.get(0).getMobile());
                        } else {
                            CNToast.showLong(DeliveryIniter.getContext(), "电话号码异常");
                        }
                    }
                });
            }
        });
    }

    @DrawableRes
    private int convertWaybillStatus(@WaybillStatus int waybillStatus){
        if(waybillStatus == 2){
            return R.drawable.delivery_list_collection_goods_payment;
        }else if(waybillStatus == 4){
            return R.drawable.delivery_list_collection_express_payment;
        }else {
            return 0;
        }
    }
    @DrawableRes
    private int convertListType(int listType) {
        if (listType == 0) {
            return R.drawable.delivery_search_item_type_delivering;
        }
        if (listType == 1) {
            return R.drawable.delivery_search_item_type_deliveried;
        }
        if (listType == 2) {
            return R.drawable.delivery_search_item_type_issue;
        }
        return 0;
    }

    /**
     * Builds the statistics event name. For example, list type 1 with item_sign gives
     * deliveried_item_sign, and an unknown type gets no prefix, leaving just item_sign.
     */
    private String appendAction(String action, int listType) {
        String actionPre = "";
        if (listType == 0) {
            actionPre = "delivering_";
        } else if (listType == 1) {
            actionPre = "deliveried_";
        } else if (listType == 2) {
            actionPre = "issue_";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(actionPre).append(action);
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the same type, so onCreateViewHolder always takes the TYPE_1 branch.
        return TYPE_1;
    }

    public void setOnSignListener(OnSignListener listener) {
        mOnSignListener = listener;
    }

    public void setDatas(List<WaybillPO> list) {
        // A null list clears the rows rather than being stored.
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        mCount = mDatas.size();
    }

    public void setOnCheckStateChanged(OnCheckStateChanged listener) {
        this.mOnCheckStateChanged = listener;
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    public void showSign(boolean isShow) {
        mShowSign = isShow;
    }

    public void setBizType(int bizType) {
        mBizType = bizType;
    }

    /**
     * Called with the row's new checked state and the position the row had when it was bound.
     */
    public interface OnCheckStateChanged {
        public void onChanged(boolean selected, int position);
    }

    /**
     * Holds a row's views, looked up once per inflated item so that binding does not repeat
     * findViewById.
     */
    public static class WayBillViewHolder extends RecyclerView.ViewHolder {
        public TextView mNameView;
        public TextView mPhoneView;
        public TextView mAddressView;
        public TextView mWaybillView;
        public TextView mTimeView;
        public View mCallView;
        public View mSignView;
        public ImageView mCheckBox;
        public ImageView mListTypeView;
        public ImageView mWaybillStatusView;

        public WayBillViewHolder(View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mWaybillView = (TextView) itemView.findViewById(R.id.waybill_no);
            mAddressView = (TextView) itemView.findViewById(R.id.address);
            mSignView = itemView.findViewById(R.id.sign);
            mCallView = itemView.findViewById(R.id.call);
            mTimeView = (TextView) itemView.findViewById(R.id.date);
            mCheckBox = (ImageView) itemView.findViewById(R.id.checkbox);
            mPhoneView = (TextView) itemView.findViewById(R.id.phone);
            mListTypeView = (ImageView) itemView.findViewById(R.id.list_type);
            mWaybillStatusView = (ImageView) itemView.findViewById(R.id.waybill_status);
        }
    }

    /**
     * Receives the sign outcome and the waybill number it refers to.
     */
    public static interface OnSignListener {
        void onSigned(boolean success, String waybill);
    }

}
