/*
 * Shows a red packet that has not been opened, with the sender's avatar, name and tip, and an open
 * button. newInstace stores these fields plus the cluster and sender ids as arguments.
 * onActivityCreated binds the views and rebuilds a RedPacketViewModel from the arguments; a click
 * on the button hands this model to the OnOpenRedPacketListener set from outside. While the
 * listener works, the button spins and stays disabled until the callback's done runs. A touch
 * outside the mark view finishes the activity, and tearing down the view stops the spin and calls
 * the listener's onCancel.
 */
package com.milavan.wireless.im.ui.packet;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;
import com.milavan.wireless.im.ui.util.ClickUtil;
import com.milavan.wireless.im.ui.util.DisplayUtil;

public class UnopenedRedPacketFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys shared by newInstace and onActivityCreated.
     */
    private static final String AVATAR_KEY = "unopened_red_packet_avatar";
    private static final String NAME_KEY = "unopened_red_packet_name";
    private static final String TIP_KEY = "unopened_red_packet_tip";
    private static final String CLUSTER_ID = "cluster_id";
    private static final String SEND_ID = "sender_id";

    private View markContent;
    private ImageView imgAvatar;
    private TextView txtName;
    private TextView txtTip;
    private View btnOpen;
    /**
     * Created on the first open and reused for later ones.
     */
    private ObjectAnimator rotation;
    /**
     * Set only through setOnOpenRedPacketListener, not taken from the host in onAttach, so a
     * recreated instance needs it set again.
     */
    private OnOpenRedPacketListener onOpenRedPacketListener;
    /**
     * Built from the arguments in onActivityCreated; null before then, and stays null when there
     * are no arguments.
     */
    private RedPacketViewModel model;
    private IImageAdapter mImageAdapter = null;

    public static UnopenedRedPacketFragment newInstace(RedPacketViewModel model) {
        UnopenedRedPacketFragment fragment = new UnopenedRedPacketFragment();
        Bundle b = new Bundle();
        b.putString(AVATAR_KEY, model.getAvatarUrl());
        b.putString(NAME_KEY, model.getRedPacketSenderName());
        b.putString(TIP_KEY, model.getTip());
        b.putLong(CLUSTER_ID, model.getClusterId());
        b.putLong(SEND_ID, model.getSenderId());
        fragment.setArguments(b);
        return fragment;
    }

    private void showPicking(final View v) {
        if (rotation == null) {
            // A full turn around the Y axis every 800 ms, repeated until cancelled.
            rotation = ObjectAnimator.ofFloat(btnOpen, "rotationY", 0F, 360F).setDuration(800);
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotation.start();
        // Without a listener the spin is cancelled right away.
        if (onOpenRedPacketListener != null) {
            onOpenRedPacketListener.onOpen(model,new Action<Boolean>() {
                @Override
                public void done(Boolean result) {
                    // done is the only place that re-enables the button, whatever the Boolean
                    // result.
                    rotation.cancel();
                    v.setEnabled(true);
                }
            });
        } else {
            rotation.cancel();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        Bundle b = getArguments();
        if (b != null) {
            // The "" defaults keep null strings out of the views and the model; missing ids read
            // as 0.
            String avatarUrl = b.getString(AVATAR_KEY, "");
            String sendName = b.getString(NAME_KEY, "");
            String tip = b.getString(TIP_KEY, "");
            long clusterId = b.getLong(CLUSTER_ID);
            long senderId = b.getLong(SEND_ID);
            if (!TextUtils.isEmpty(avatarUrl)) {
                mImageAdapter.loadImage(imgAvatar, avatarUrl);
            }
            txtName.setText(sendName);
            txtTip.setText(tip);

            model = new RedPacketViewModel();
            model.setTip(tip);
            model.setRedPacketSenderName(sendName);
            model.setAvatarUrl(avatarUrl);
            model.setClusterId(clusterId);
            model.setSenderId(senderId);
        }
    }

    @Override
    public void onClick(View v) {

        // Taps that ClickUtil reports as too fast are dropped before the button is disabled.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // Disabled first so no second open can start while one is pending; the listener's callback
        // enables it again.
        v.setEnabled(false);
        // call the API to open the redPacket
        showPicking(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_red_packet_unopened, container, false);
        imgAvatar = (ImageView) root.findViewById(R.id.imgAvatar);
        txtName = (TextView) root.findViewById(R.id.txtName);
        txtTip = (TextView) root.findViewById(R.id.txtTip);
        btnOpen = root.findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(this);

        markContent = root.findViewById(R.id.mark);

        // A touch outside the mark area closes the whole activity; returning false lets the event
        // go on to the views.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DisplayUtil.isClickView(event, markContent)) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                return false;
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spin so it does not keep running on a view that is gone.
        if (rotation != null) {
            rotation.cancel();
        }

        // The listener gets onCancel on every view teardown, whether or not an open is pending.
        if (onOpenRedPacketListener != null) {
            onOpenRedPacketListener.onCancel();
        }
    }

    public void setOnOpenRedPacketListener(OnOpenRedPacketListener onOpenRedPacketListener) {
        this.onOpenRedPacketListener = onOpenRedPacketListener;
    }

    public interface OnOpenRedPacketListener {
        void onOpen(RedPacketViewModel model, Action<Boolean> callback);

        void onCancel();
    }
}
