/*
 * Shows a confirmation dialog before scanned waybills are deleted, and reports the user's choice
 * through the route ticket in the fragment arguments. show() stores the waybill list, onCreateView
 * inflates the layout, and init() fills in the message and wires the buttons. Each button sends a
 * Boolean result (false to cancel, true to confirm) and dismisses the dialog. onDestroy then
 * always sends a ClosePageResult and releases the ticket, so a caller gets the decision first and
 * the close signal last, even when the dialog goes away without a button.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import java.util.List;

@Route(path = "/delivery/scan/delete")
public class DeliveryDeleteDialog extends DialogFragment {

    private TextView mBtnCancel;
    private TextView mBtnSure;
    private TextView mContent;
    private View mRootView;
    private TextView mTitle;

    @ScanType
    private int mType;
    /**
     * Set by show() before the dialog is attached; init() reads it and treats a null list as
     * empty.
     */
    private List<Waybill> mWaybills;

    private void init() {
        int size = 0;
        if (mWaybills != null) {
            size = mWaybills.size();
        }
        Object content = null;
        // Exactly one waybill shows its number; any other count, zero included, shows a sentence
        // giving how many waybills will be deleted.
        if (size == 1) {
            content = mWaybills.get(0).waybillNo;
        } else {
            String s = size + "";
            SpannableString spannableString = new SpannableString("共" + s + "条运单将被删除");
            // The span covers only the digits after the one-character prefix: for 12 waybills the
            // text is "共12条运单将被删除" and the span runs from index 1 to 3, coloring just "12".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#136AFF")), "共".length(), "共".length() + s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content = spannableString;
        }
        mContent.setText((CharSequence) content);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(false));
                hide();
            }
        });
        mBtnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(true));
                hide();
            }
        });
    }

    public void hide() {
        try {
            // Allowing state loss lets a button dismiss the dialog even after the host has saved
            // its state; any failure is only printed.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, com.milavan.wireless.sdk.uikit.R.style.CNDialog);
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle) {
        mRootView = layoutinflater.inflate(R.layout.delivery_delete_dialog, null);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mContent = (TextView) mRootView.findViewById(R.id.content);
        mBtnCancel = (TextView) mRootView.findViewById(R.id.btn_cancel);
        mBtnSure = (TextView) mRootView.findViewById(R.id.btn_sure);
        init();
        return mRootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // This arrives after the Boolean from a button, so listeners can take it as the end of the
        // exchange; the ticket is released afterwards, so nothing more goes through it.
        TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(new ClosePageResult()));
        TicketManager.release(getArguments());
    }

    public void show(FragmentActivity fragmentactivity, @ScanType int type, List<Waybill> mWaybills) {
        if (fragmentactivity == null) {
            return;
        }
        if (fragmentactivity.getFragmentManager() == null) {
            return;
        }
        try {
            // Both fields must be set before show(), because onCreateView reads the list when the
            // view is built; a null activity returns early, so no dialog or callback follows.
            mType = type;
            this.mWaybills = mWaybills;
            show(fragmentactivity.getSupportFragmentManager(), "DeliveryDeleteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
