/*
 * Shows one error message in a dialog whose single button closes it. show() stores the text, and
 * onCreateView writes it into the title view and wires the button to hide(); nothing is reported
 * back to the caller.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;

public class DeliveryErrorDialog extends DialogFragment {

    private TextView mBtnSubmit;
    /**
     * Starts empty so the title view gets a value even if the dialog is shown without going
     * through show(FragmentActivity, String).
     */
    private String mMsg = "";
    private View mRootView;
    private TextView mTitleResult;

    public void hide() {
        try {
            // Dismissing with state loss allowed keeps the button working after the host has saved
            // its state; exceptions are printed and ignored.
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
        mRootView = layoutinflater.inflate(R.layout.delivery_error_dialog, null);
        mTitleResult = (TextView) mRootView.findViewById(R.id.title_result);
        mTitleResult.setText(mMsg);
        mBtnSubmit = (TextView) mRootView.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hide();
            }
        });
        return mRootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void show(FragmentActivity fragmentactivity, String msg) {
        if (fragmentactivity == null) {
            return;
        }
        if (fragmentactivity.getFragmentManager() == null) {
            return;
        }
        try {
            // Must be stored before showing, since onCreateView copies it into the title when the
            // view is inflated.
            mMsg = msg;
            show(fragmentactivity.getSupportFragmentManager(), "DeliveryErrorDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
