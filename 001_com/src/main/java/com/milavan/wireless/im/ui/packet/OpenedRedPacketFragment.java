/*
 * Shows a red packet that has been opened. The factory packs the sender's avatar, name, tip,
 * amount, status and cluster id from a RedPacketViewModel into the fragment's arguments.
 * onCreateView inflates the layout and caches its views, and onActivityCreated reads the arguments
 * back into those views. A click on the records view goes to the host context, but only when that
 * context implements View.OnClickListener; onAttach captures it. The order onAttach, onCreateView,
 * onActivityCreated matters, because binding needs both the cached views and the captured
 * listener.
 */
package com.milavan.wireless.im.ui.packet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;

public class OpenedRedPacketFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onActivityCreated; each value must be read under the
     * same key it was written with.
     */
    private static final String CLUSTER_ID_KEY = "cluster_id";
    private static final String AVATAR_KEY = "avatar_url";
    private static final String TITLE_KEY = "title";
    private static final String TIP_KEY = "tip";
    private static final String AMOUNT_KEY = "amount";
    private static final String STATUS_KEY = "status";

    private ImageView imgAvatar;
    private TextView txtTitle;
    private TextView txtTip;
    private TextView txtAmount;
    private View txtRecords;
    /**
     * Host context when it implements View.OnClickListener; otherwise null, and
     * setOnClickListener(null) then leaves the records view without a click handler.
     */
    private View.OnClickListener clickListener;
    /**
     * Read from the arguments but not used elsewhere in this class.
     */
    private long clusterId;
    private IImageAdapter mImageAdapter = null;
    private TextView txtStatus;

    /**
     * Stores the model's fields as arguments instead of keeping the model, so the values survive
     * when the system recreates the fragment through its empty constructor.
     */
    public static OpenedRedPacketFragment newInstance(RedPacketViewModel redPacketModel) {
        OpenedRedPacketFragment fragment = new OpenedRedPacketFragment();
        Bundle b = new Bundle();
        b.putLong(CLUSTER_ID_KEY, redPacketModel.getClusterId());
        b.putString(AVATAR_KEY, redPacketModel.getAvatarUrl());
        b.putString(TITLE_KEY, redPacketModel.getRedPacketSenderName());
        b.putString(TIP_KEY, redPacketModel.getTip());
        b.putString(AMOUNT_KEY, redPacketModel.getAmount());
        b.putString(STATUS_KEY, redPacketModel.getStatus());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image adapter is looked up in the AdapterManager registry each time the activity is
        // created.
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        Bundle b = getArguments();
        // Without arguments nothing is bound, and the views keep their layout defaults.
        if (b != null) {
            clusterId = b.getLong(CLUSTER_ID_KEY);
            txtRecords.setOnClickListener(clickListener);
            String avatarUrl = b.getString(AVATAR_KEY);
            // A null or empty url skips the load, so the layout's default avatar stays.
            if (!TextUtils.isEmpty(avatarUrl)) {
                mImageAdapter.loadImage(imgAvatar, avatarUrl);
            }
            // An empty name leaves the title view unchanged; otherwise String.format inserts the
            // name into the red_packet_name_template string resource.
            String title = b.getString(TITLE_KEY, "");
            if (!TextUtils.isEmpty(title)) {
                title = String.format(getContext().getString(R.string.red_packet_name_template), title);
                txtTitle.setText(title);
            }
            String tip = b.getString(TIP_KEY, "");
            txtTip.setText(tip);
            // Bundle.getString returns the default both when the key is missing and when it maps
            // to null, so a model with no amount shows "0.0".
            String amount = b.getString(AMOUNT_KEY, "0.0");
            txtAmount.setText(amount);
            String status = b.getString(STATUS_KEY, "");
            txtStatus.setText(status);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof View.OnClickListener) {
            clickListener = (View.OnClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_red_packet_opened, container, false);
        imgAvatar = (ImageView) root.findViewById(R.id.imgAvatar);
        txtTitle = (TextView) root.findViewById(R.id.txtTitle);
        txtTip = (TextView) root.findViewById(R.id.txtTip);
        txtAmount = (TextView) root.findViewById(R.id.txtAmount);
        txtRecords = root.findViewById(R.id.txtRecords);
        txtStatus = (TextView) root.findViewById(R.id.txtStatus);
        return root;
    }

}
