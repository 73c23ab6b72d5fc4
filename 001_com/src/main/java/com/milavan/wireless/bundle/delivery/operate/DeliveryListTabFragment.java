/*
 * Shows one list of waybills fetched from the server for today, yesterday or the day before, and
 * lets the user sort, select and act on selected rows in batch. request() drives the data path: it
 * fetches the list for the day in mDay and the scan type derived from mListType, stores it in
 * ListDataCenter, sorts it by mOrder and hands it to the adapter, then calls checkCodStatus to tag
 * collect-on-delivery rows. mDatas is the shared state that the filter pop-ups, the select-all
 * control, the action buttons and refreshCheck all read and mutate. setListType must be called
 * before the view is created, because initView reads mListType to decide what is shown.
 */
package com.milavan.wireless.bundle.delivery.operate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.component.CustomPopWindow;
import com.milavan.wireless.bundle.delivery.component.LoadingDialog;
import com.milavan.wireless.bundle.delivery.component.bottomdialog.DeliveryActionSheetDialog;
import com.milavan.wireless.bundle.delivery.component.bottomdialog.ItemClickCallback;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.helper.TimeUtil;
import com.milavan.wireless.bundle.delivery.model.GetByBillCodeRO;
import com.milavan.wireless.bundle.delivery.model.GetDeliveryListRO;
import com.milavan.wireless.bundle.delivery.model.WaybillPO;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.manager.WaybillInfoManager;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.DisplayUtil;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.dialog.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryListTabFragment extends Fragment {

    /**
     * Shown by request() whenever the received list is null or empty, or the request fails.
     */
    private View mEmptyView;
    private View mRootView;
    private int mDay = 0; // 0：今日；1：昨日；2:前日
    private int mOrder = 0; // 0:时间最远优先；1:时间最近优先
    private TextView mFilterC1;
    private TextView mFilterC2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ListAdapter mListAdapter;
    private CustomPopWindow mFilterPopWindow;
    private CustomPopWindow mFilter2PopWindow;
    /**
     * Current rows in display order; reassigned on every successful request and on every re-sort,
     * so adapter, counters and batch actions all work from this list.
     */
    private List<WaybillPO> mDatas;

    private TextView mCheckBox;
    private TextView mMore;
    private TextView mSendMsg;
    private TextView mSelectedCount;
    /**
     * 0, 1 or 2 selects the scan type, the statistics prefix, sign-button visibility and
     * consumed-item filtering; any other value falls back to the type-0 scan type with no
     * statistics prefix.
     */
    private int mListType = 0;

    public DeliveryListTabFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the same view is later passed to initView from onViewCreated.
        mRootView = inflater.inflate(R.layout.delivery_tab_delivering_list_layout, null, false);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData, since request() immediately touches the refresh
        // layout and the adapter.
        initView(mRootView);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this fragment to TicketManager.release when the fragment is destroyed.
        TicketManager.release(this);
    }

    private void initData() {
        request();
    }

    /**
     * Fetches the list for the selected day and the current list type, then rebuilds the displayed
     * state; also re-run after a pull-to-refresh, a day change, a consumed sign and each batch
     * route result.
     */
    public void request() {
        // The spinner is cleared in both callbacks, so it stays on only while a request is
        // pending.
        mSwipeRefreshLayout.setRefreshing(true);
        String date = null;
        // mDay 1 and 2 pick the earlier dates; 0 or any other value requests the current date.
        if (mDay == 1) {
            date = TimeUtil.getLastDayDate();
        } else if (mDay == 2) {
            date = TimeUtil.getBeforeLastDayDate();
        } else {
            date = TimeUtil.getCurrentDate();
        }
        API.getDeliveryList(date, getScanOperateType(), new ApiResult<GetDeliveryListRO>() {
            @Override
            public void onSuccess(GetDeliveryListRO getDeliveryListRO) {
                DeliveryListTabFragment.this.mDatas = getDeliveryListRO.data;
                // The empty view is decided from the list as received, before sorting and
                // consumed-item filtering.
                if (DeliveryListTabFragment.this.mDatas == null || DeliveryListTabFragment.this.mDatas.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }

                // The raw, unsorted list is stored for this list type before any local reordering.
                ListDataCenter.getInstance().setDeliveryList(mDatas, mListType);
                // true also stamps mListType into every row; this runs before mDatas is replaced
                // by the sorted list, so the counts reflect the received rows.
                refreshCheck(true);
                // The boolean passed is true only when mOrder is 1; the returned list replaces
                // mDatas.
                mDatas = ListDataCenter.sortByTime(mDatas, mOrder == 1);
                if (mListType == 0) {
                    // Only the type-0 list drops rows recorded through addConsumedItem; the return
                    // value is not used, so this relies on what the call does to the list it is
                    // given.
                    ListDataCenter.getInstance().filterConsumedItems(mDatas);
                }
                // Header shows the day label plus the row count, e.g. two rows for yesterday give
                // "昨日 (2)".
                mFilterC1.setText(getFilter1Text() + " (" + (mDatas != null ? mDatas.size() : 0) + ")");

                mListAdapter.setDatas(mDatas);
                mListAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);

                // Runs last so the status lookup sees the same list the adapter now shows.
                checkCodStatus(mDatas);
            }

            @Override
            public void onError(String code, String message) {
                mEmptyView.setVisibility(View.VISIBLE);
                refreshCheck(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 查询代收/到付状态，2- 代收货款，4-到付件
     */
    private void checkCodStatus(final List<WaybillPO> datas) {
        // Null or empty input sends no status request.
        if (datas == null) {
            return;
        }
        if (datas.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The check comes before the append, so counts 0 through 1000 are appended, up to 1001
        // waybill numbers in one request.
        int limit = 0;
        for (WaybillPO po:datas) {
            if (limit > 1000) {
                break;
            }
            sb.append(po.getWaybillNo()).append(",");
            limit ++;
        }

        // Drops the trailing comma, e.g. "A1,B2," becomes "A1,B2"; an empty builder is left alone.
        if (sb.length() > 1) {
            sb = sb.deleteCharAt(sb.length()-1);
        }

        API.getCodStatus(sb.toString(), new ApiResult<GetByBillCodeRO>() {
            @Override
           public void onSuccess(GetByBillCodeRO response) {
                // Marks rows in the list passed in, which is the current mDatas at call time.
                if (response != null && response.Data != null && response.Data.size() > 0) {

                        // Each response item is matched case-insensitively against the rows; the
                        // inner loop stops at the first match whose code type is one of the two
                        // handled values, otherwise it keeps scanning.
                        for (GetByBillCodeRO.Data item:response.Data) {
                            if (!TextUtils.isEmpty(item.BillCode)) {
                                for (WaybillPO po:datas) {
                                    if (item.BillCode.equalsIgnoreCase(po.getWaybillNo())) {
                                        // A "代收" type sets status 2 and a "到付" type sets status 4,
                                        // the same codes batch signing checks with containStatus.
                                        if ("代收".equals(item.getCodeType())) {
                                            po.waybillStatus = 2;
                                            break;
                                        } else if ("到付".equals(item.getCodeType())) {
                                            po.waybillStatus = 4;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                // Redraws on every successful response, even when no row was updated.
                mListAdapter.notifyDataSetChanged();
            }

            // Failures leave the rows untagged and show nothing.
            @Override
            public void onError(String code, String message) {

            }
        });
    }

    /**
     * Must be called before onViewCreated so initView sees the right type for sign visibility and
     * the "更多" button.
     */
    public void setListType(int listType) {
        this.mListType = listType;
    }

    /**
     * 列表类型对应的 scanOperateType：配送中 710，已签收 795，问题件 410
     */
    private int getScanOperateType() {
        // Example: list type 1 requests scan type 795; an unknown type 5 falls back to 710.
        if (mListType == 0) {
            return 710;
        } else if (mListType == 1) {
            return 795;
        } else if (mListType == 2) {
            return 410;
        } else {
            return 710;
        }
    }

    /**
     * Binds all views and listeners; every pop-up and batch action reads mDatas and the mode
     * fields at click time, not at setup time.
     */
    private void initView(View rootView) {
        mEmptyView = rootView.findViewById(R.id.empty_tip);
        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Orientation is set after the manager is attached; the divider below uses the same
        // vertical orientation with a 7 dp gap.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL,DisplayUtil.dip2px(7), 0));
        mListAdapter = new ListAdapter();
        mListAdapter.setBizType(0);

        // 已签收不显示
        mListAdapter.showSign(mListType != 1);


        mRecyclerView.setAdapter(mListAdapter);
        // A single row checkbox change only recounts selection and refreshes the footer state.
        mListAdapter.setOnCheckStateChanged(new ListAdapter.OnCheckStateChanged() {
            @Override
            public void onChanged(boolean isChecked, int position) {
                refreshCheck(false);
            }
        });
        mListAdapter.setOnSignListener(new ListAdapter.OnSignListener() {
            @Override
            public void onSigned(boolean isConsumed, String waybillNo) {
                // A consumed sign is recorded first, so the following request filters that waybill
                // out of the type-0 list.
                if (isConsumed) {
                    ListDataCenter.getInstance().addConsumedItem(waybillNo);
                    // 记录已处理的运单并刷新数据
                    request();
                }
            }
        });

        mFilterC1 = rootView.findViewById(R.id.filter_condition_1);
        mFilterC1.setText("今日");

        mFilterC1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNStatisticHelper.click(appendAction("filter_day"), null);

                // 展开时切换箭头方向
                DeliveryListTabFragment.this.mFilterC1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivery_down_arrow_inverse, 0, 0, 0);
                // The pop-up is rebuilt on every click, and mFilterPopWindow is reassigned each
                // time, so the item handlers dismiss the newest window.
                View popView = LayoutInflater.from(DeliveryListTabFragment.this.getActivity()).inflate(R.layout.delivery_list_filter_pop_layout, null);
                TextView tv1 = popView.findViewById(R.id.filter_condition_1);
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first item always holds one of the two days not currently selected:
                        // from today it moves to yesterday, from yesterday or the day before it
                        // moves to today.
                        if (mDay == 0) { // 0：今日；1：昨日；2:前日
                            mDay = 1;
                        } else if (mDay == 1) {
                            mDay = 0;
                        } else if (mDay == 2) {
                            mDay = 0;
                        }
                        mFilterPopWindow.dissmiss();
                        // After this item mDay can only be 0 or 1, so two labels suffice;
                        // request() rewrites the label with the count on success.
                        mFilterC1.setText(mDay == 0 ? "今日" : "昨日");

                        request();

                        Map<String, String> statisticMap = new HashMap<>();
                        statisticMap.put("day", String.valueOf(mDay));
                        CNStatisticHelper.click(appendAction("filter_day_select"), statisticMap);
                    }
                });

                TextView tv2 = popView.findViewById(R.id.filter_condition_2);
                tv2.setVisibility(View.VISIBLE);
                // The labels match the transitions in the handlers: the pop-up lists the two days
                // other than the current one, in today, yesterday, day-before order.
                if (mDay == 0) {
                    tv1.setText("昨日");
                    tv2.setText("前日");
                } else if (mDay == 1) {
                    tv1.setText("今日");
                    tv2.setText("前日");
                } else if (mDay == 2) {
                    tv1.setText("今日");
                    tv2.setText("昨日");
                }

                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second item goes to the day before from today or yesterday, and to
                        // yesterday from the day before.
                        if (mDay == 0) { // 0：今日；1：昨日；2:前日
                            mDay = 2;
                        } else if (mDay == 1) {
                            mDay = 2;
                        } else if (mDay == 2) {
                            mDay = 1;
                        }
                        mFilterPopWindow.dissmiss();
                        mFilterC1.setText(mDay == 2 ? "前日" : "昨日");

                        request();

                        Map<String, String> statisticMap = new HashMap<>();
                        statisticMap.put("day", String.valueOf(mDay));
                        CNStatisticHelper.click(appendAction("filter_day_select"), statisticMap);
                    }
                });

                mFilterPopWindow = new CustomPopWindow.PopupWindowBuilder(DeliveryListTabFragment.this.getActivity())
                        .setView(popView)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                DeliveryListTabFragment.this.mFilterC1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivery_down_arrow, 0, 0, 0);
                            }
                        })
                        .create()
                        .showAsDropDown(DeliveryListTabFragment.this.mFilterC1, 0, -10);

            }
        });

        mFilterC2 = rootView.findViewById(R.id.filter_condition_2);
        mFilterC2.setText("时间最远");

        mFilterC2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNStatisticHelper.click(appendAction("sort_time"), null);

                DeliveryListTabFragment.this.mFilterC2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivery_down_arrow_inverse, 0, 0, 0);
                View popView = LayoutInflater.from(DeliveryListTabFragment.this.getActivity()).inflate(R.layout.delivery_list_filter_pop_layout, null);
                TextView tv1 = popView.findViewById(R.id.filter_condition_1);
                // The single option is always the opposite of the current order.
                tv1.setText(mOrder == 0 ? "时间最近" : "时间最远");
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggling between 0 and 1 only, so mOrder never leaves that range.
                        if (mOrder == 0) {
                            mOrder = 1;
                        } else {
                            mOrder = 0;
                        }
                        mFilter2PopWindow.dissmiss();
                        mFilterC2.setText(mOrder == 1 ? "时间最近" : "时间最远");

                        // Re-sorts the rows already loaded with no network call, reapplying the
                        // same consumed-item filter request() uses for type 0.
                        mDatas = ListDataCenter.sortByTime(mDatas, mOrder == 1);
                        if (mListType == 0) {
                            ListDataCenter.getInstance().filterConsumedItems(mDatas);
                        }
                        mListAdapter.setDatas(mDatas);
                        mListAdapter.notifyDataSetChanged();

                        Map<String, String> statisticMap = new HashMap<>();
                        statisticMap.put("order", String.valueOf(mOrder));
                        CNStatisticHelper.click(appendAction("sort_time_select"), statisticMap);
                    }
                });

                mFilter2PopWindow = new CustomPopWindow.PopupWindowBuilder(DeliveryListTabFragment.this.getActivity())
                        .setView(popView)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                DeliveryListTabFragment.this.mFilterC2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivery_down_arrow, 0, 0, 0);
                            }
                        })
                        .create()
                        .showAsDropDown(DeliveryListTabFragment.this.mFilterC2, 0, -10);
            }
        });

        mCheckBox = rootView.findViewById(R.id.check_all);
        // The row container and the count label both toggle select-all the same way; the new state
        // is taken from the checkbox, not from the rows.
        rootView.findViewById(R.id.layout_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click(appendAction("select_all"), null);

                boolean selected = mCheckBox.isSelected();
                mCheckBox.setSelected(!selected);
                check(!selected);
            }
        });
        rootView.findViewById(R.id.check_all_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click(appendAction("select_all"), null);

                boolean selected = mCheckBox.isSelected();
                mCheckBox.setSelected(!selected);
                check(!selected);
            }
        });

        // The select-all click target above doubles as the "(已选n)" counter.
        mSelectedCount = rootView.findViewById(R.id.check_all_content);

        mMore = (TextView) rootView.findViewById(R.id.btn_minor);
        // Hidden for list type 1, which also hides the sign button in each row.
        mMore.setVisibility((mListType == 1 ?  View.GONE : View.VISIBLE));
        mMore.setText("更多");
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNStatisticHelper.click(appendAction("more"), null);

                List<String> items = new ArrayList<>();
                items.add("批量签收");
                items.add("问题件登记");
                DeliveryActionSheetDialog dialog = new DeliveryActionSheetDialog(getActivity(), items, new ItemClickCallback() {
                    @Override
                    public void onClick(int index, String item) {
                        if (index == 0) {
                            CNStatisticHelper.click(appendAction("batch_sign"), null);

                            // Captured once from mDatas; the same list is routed when no row is
                            // blocked.
                            final ArrayList<String> list = getCheckedWaybillNos();
                            final LoadingDialog loadingDialog = new LoadingDialog();
                            loadingDialog.setCancelable(false);
                            // Not cancelable, so the user waits for the status query; it is hidden
                            // first thing in the callback.
                            loadingDialog.show(getActivity());
                            List<WaybillBean> beanList = new ArrayList<>();
                            for (String waybill : list) {
                                beanList.add(new WaybillBean(waybill));
                            }

                            // Queries statuses for the selected numbers and splits them into rows
                            // that can be batch signed and rows that cannot.
                            WaybillInfoManager.getInstance().queryStatus(beanList, 6, new Action<List<WaybillBean>>() {
                                @Override
                                public void call(List<WaybillBean> value) {
                                    loadingDialog.hide();
                                    // 代收货款及到付件不能签收，并刷新列表标签
                                    boolean needRefresh = false;
                                    final ArrayList<String> canSignList = new ArrayList<>();
                                    for (WaybillBean bean : value) {
                                        // A row with both status 2 and 4 takes the status-2
                                        // branch, since that test comes first.
                                        boolean b = bean.containStatus(2) || bean.containStatus(4);
                                        if (!b) {
                                            canSignList.add(bean.getWaybillNo());
                                            continue;
                                        } else if (bean.containStatus(2)) {
                                            if (mDatas != null && mDatas.size() > 0) {
                                                for (WaybillPO po: mDatas) {
                                                    if (po.waybillNo != null&& po.waybillNo.equalsIgnoreCase(bean.getWaybillNo())) {
                                                        needRefresh = true;
                                                        po.waybillStatus = 2;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (bean.containStatus(4)) {
                                            if (mDatas != null && mDatas.size() > 0) {
                                                for (WaybillPO po: mDatas) {
                                                    if (po.waybillNo != null&& po.waybillNo.equalsIgnoreCase(bean.getWaybillNo())) {
                                                        needRefresh = true;
                                                        po.waybillStatus = 4;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    // Redraws only when at least one displayed row was retagged.
                                    if (needRefresh) {
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                    // Any blocked row triggers the warning; e.g. five results with
                                    // two blocked leave three in canSignList.
                                    if (canSignList.size() < value.size()) {
                                        CNDialog.Builder.get()
                                                .setCancelable(false)
                                                .setTitle("代收货款及到付件提醒")
                                                .setMessage("代收货款及到付件无法批量签收，请逐一签收！")
                                                .setPositiveButton("提交", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // With every row blocked, the button just closes the
                                                        // dialog without routing.
                                                        if (canSignList.isEmpty()) {
                                                            return;
                                                        }
                                                        RouterHelper.goDeliveryRecipient(canSignList, new RouteCallback() {
                                                            @Override
                                                            public void onResult(Result result) {
                                                                request();
                                                            }
                                                        });
                                                    }
                                                })
                                                .build().show(DeliveryListTabFragment.this.getActivity());
                                    } else {
                                        // Every queried row can be signed, so the full captured
                                        // list is routed; the list reloads when the route reports
                                        // back.
                                        RouterHelper.goDeliveryRecipient(list, new RouteCallback() {
                                            @Override
                                            public void onResult(Result result) {
                                                request();
                                            }
                                        });
                                    }
                                }
                            });

                        } else if (index == 1) {
                            CNStatisticHelper.click(appendAction("batch_issue"), null);

                            // 跳转到问题件登记页面
                            RouterHelper.goDeliveryProblemCommit(true, getCheckedWaybillNos(), new RouteCallback() {
                                @Override
                                public void onResult(Result result) {
                                    request();
                                }
                            });
                        }
                    }
                });
                dialog.setCancelButton("取消", null);
                dialog.setPrimaryIndex(1);
                dialog.show();
            }
        });

        mSendMsg = rootView.findViewById(R.id.btn_major);
        mSendMsg.setText("发送通知");
        mSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNStatisticHelper.click(appendAction("message"), null);

                final LoadingDialog loadingDialog = new LoadingDialog();
                // The loading dialog is shown on the current foreground activity only when it is a
                // FragmentActivity; otherwise the query still runs with no dialog shown.
                Activity activity = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
                if (activity instanceof FragmentActivity) {
                    loadingDialog.show((FragmentActivity) activity);
                }
                loadingDialog.setCancelable(false);
                ArrayList<WaybillPO> checked = getCheckedWaybills();
                List<WaybillBean> beanList = new ArrayList<>();
                // Each selected row contributes its waybill number and receiver mobile.
                for (WaybillPO po : checked) {
                    beanList.add(new WaybillBean(po.waybillNo, po.getReceiverMobile()));
                }
                DeliveryServiceUtil.queryPhone(beanList, new Action<List<WaybillBean>>() {
                    @Override
                    public void call(List<WaybillBean> value) {
                        loadingDialog.hide();
                        // Sends using the list returned by the phone query, not the one built
                        // here.
                        DeliveryServiceUtil.sendSms(value);
                    }
                });

            }
        });
    }

    /**
     * Builds the statistics event name from the list type, e.g. type 2 with "more" gives
     * "issue_more"; an unknown type yields the action alone.
     */
    private String appendAction(String action) {
        String prefix = "";
        if (mListType == 0) {
            prefix = "delivering_";
        } else if (mListType == 1) {
            prefix = "deliveried_";
        } else if (mListType == 2) {
            prefix = "issue_";
        }
         return new StringBuilder().append(prefix).append(action).toString();
    }

    /**
     * Sets every row to the same state, then refreshCheck recounts and redraws; an empty or null
     * list only resets the footer.
     */
    private void check(boolean isChecked) {
        if (mDatas != null && mDatas.size() > 0) {
            for (WaybillPO po : mDatas) {
                po.isChecked = isChecked;
            }
        }
        refreshCheck(false);
    }

    /**
     * 刷新数据选中状态
     * @param refreshAll 为 true 时同时给每条数据写入当前列表类型
     */
    private void refreshCheck(boolean refreshAll) {
        int count = 0;
        int total = 0;
        if (mDatas != null && mDatas.size() > 0) {
            total = mDatas.size();
            for (WaybillPO po : mDatas) {
                if (po.isChecked) {
                    count++;
                }
                if (refreshAll) {
                    po.listType = mListType;
                }
            }
        }
        mSelectedCount.setText("(已选" + count + ")");
        // Select-all shows checked only when every row is checked and the list is non-empty, e.g.
        // 3 of 3 checked gives true while 0 of 0 gives false.
        mCheckBox.setSelected(total == count && total != 0);
        // Batch actions are enabled only while at least one row is checked.
        mMore.setEnabled(count > 0);
        mSendMsg.setEnabled(count > 0);

        // Redraws the adapter on every call, including a change to a single row.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Labels for mDay 0, 1 and 2; any other value reads as today.
     */
    private String getFilter1Text() {
        if (mDay == 0) {
            return "今日";
        } else if (mDay == 1) {
            return "昨日";
        } else if (mDay == 2) {
            return "前日";
        }
        return "今日";
    }

    /**
     * Counts the rows currently held, after any sorting and consumed-item filtering.
     */
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Returns checked waybill numbers in display order; empty when nothing is checked or no list
     * is loaded.
     */
    private ArrayList<String> getCheckedWaybillNos() {
        ArrayList<String> list = new ArrayList<>();
        if (mDatas != null && mDatas.size() > 0) {
            for (WaybillPO po : mDatas) {
                if (po.isChecked) {
                    list.add(po.waybillNo);
                }
            }
        }
        return list;
    }

    /**
     * Same selection as getCheckedWaybillNos, but returns the row objects so callers can read
     * fields such as the receiver mobile.
     */
    private ArrayList<WaybillPO> getCheckedWaybills() {
        ArrayList<WaybillPO> list = new ArrayList<>();
        if (mDatas != null && mDatas.size() > 0) {
            for (WaybillPO po : mDatas) {
                if (po.isChecked) {
                    list.add(po);
                }
            }
        }
        return list;
    }
}
