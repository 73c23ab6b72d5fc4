/*
 * Shows the sent records passed in its arguments and asks the host activity for more when the user
 * scrolls to the end. newInstance packs the record into the arguments. onCreate reads it back and
 * builds the adapter. onCreateView wires up the list and binds the first batch, or shows the empty
 * view. When scrolling stops on the last row, the host is sent onPageRequest. The host is expected
 * to answer by calling updateDataSource, which appends the page and scrolls back to where the old
 * data ended. Paging only works when the host activity implements OnDataInteractListener.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

import java.util.List;

public class RedPacketSendRecordFragment extends Fragment implements RedPacketSendRecordContract.View {

    private static final String
            TAG = "RedPacketSendRecordFragment"
            ;

    public static final String
            ARG_RED_PACKET_RECORD_DATA = "red_packet_record_data"
            ;

    private RedPacketSendRecord redPacketSendRecord;
    /**
     * Set to true just before the page request and cleared right after it, within the same
     * synchronous scroll callback.
     */
    private boolean isRfreshing = false;

    private OnDataInteractListener mListener;

    private View mRootView;
    private RedPacketSendRecordAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Refreshed from the layout manager on every scroll event and read when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Adapter count, header included, at the time of the last page request; updateDataSource uses
     * it to choose the scroll target.
     */
    private int mLastCount;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param recordDataParam the send record data to show.
     * @return A new instance of fragment RedPacketSendRecordFragment.
     */
    public static RedPacketSendRecordFragment newInstance(RedPacketSendRecord recordDataParam) {
        RedPacketSendRecordFragment fragment = new RedPacketSendRecordFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RED_PACKET_RECORD_DATA, recordDataParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> data) {
        // A null or empty list is ignored and leaves the adapter unchanged.
        if ((null != data) && (data.size() > 0)) {
            mAdapter.bindDataSource(totalAmount, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the listener, mListener stays null and end-of-list
        // scrolling requests nothing.
        if (context instanceof OnDataInteractListener) {
            mListener = (OnDataInteractListener) context;
        } else {
            Log.e(TAG, "Cannot convert to OnDataInteractListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketSendRecord = getArguments().getParcelable(ARG_RED_PACKET_RECORD_DATA);
        }
        // Without record data the hosting activity is closed, but the rest of onCreate still runs,
        // so the adapter is still created.
        if (null == redPacketSendRecord) {
            getActivity().finish();
        }

        // The adapter exists before onCreateView, which binds data to it and attaches it to the
        // list.
        mAdapter = new RedPacketSendRecordAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_red_packet_send_records, container, false);

        TextView noSendRdView = (TextView) mRootView.findViewById(R.id.no_record_view);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.red_packet_records_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the final row visible. With a header plus 20
                // records the count is 21, so last visible position 20 matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    if (!isRfreshing) {
                        isRfreshing = true;
                        // 防止多次重复刷新
                        if ((null != mListener) && (null != mAdapter)) {
                            // The offset counts records only, not the header row: header plus 20
                            // records asks for offset 20, limit 20.
                            mLastCount = mAdapter.getItemCount();
                            mListener.onPageRequest(mLastCount - 1, 20);
                        }
                        isRfreshing = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // The list is shown only when the initial batch has at least one record. Otherwise the
        // empty-view text replaces it, and the total is not displayed.
        if ((null != redPacketSendRecord) && (null != redPacketSendRecord.records) && (redPacketSendRecord.records.size() > 0)) {
            recyclerView.setVisibility(View.VISIBLE);
            noSendRdView.setVisibility(View.GONE);

            bindDataSource(redPacketSendRecord.totalAmount, redPacketSendRecord.records);
        } else {
            recyclerView.setVisibility(View.GONE);
            noSendRdView.setVisibility(View.VISIBLE);
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once detached, so later scroll events send no requests.
        mListener = null;
    }

    @Override
    public void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> data) {
        // An empty page changes nothing and does not scroll.
        if ((null != data) && (data.size() > 0)) {
            mAdapter.updateDataSource(totalAmount, data);

            // Scrolls to the last record of the previous data. With mLastCount 21 the target is
            // position 20, so the newly appended rows sit just below the view.
            recyclerView.scrollToPosition(mLastCount - 1);
        }
    }

    public interface OnDataInteractListener {
        /**
         * offset counts records already shown, excluding the header; limit is the page size, sent
         * as 20.
         */
        void onPageRequest(int offset, int limit);
    }
}
