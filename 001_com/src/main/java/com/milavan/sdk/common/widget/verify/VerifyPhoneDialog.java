/*
 * Shows a modal dialog that asks for the SMS code sent to a phone, and acts as the view for
 * VerifyPhonePresenter. The constructor shows the dialog, creates the presenter, which registers
 * itself through setPresenter, and asks for a code at once. After each successful send, a Handler
 * counts down on the resend button once a second, and dismissing the dialog clears any pending
 * ticks. Confirm passes the typed code to the presenter. Success notifies the listener and closes
 * the dialog, while any error shakes the input field and marks it red.
 */
package com.milavan.sdk.common.widget.verify;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.util.Keyboards;
import com.milavan.sdk.common.util.Phones;
import com.milavan.sdk.user.R;

public class VerifyPhoneDialog implements VerifyPhoneContract.View {
    private static final int MSG_COUNT = 1;
    private TextView message;
    private EditText codeView;
    private TextView getCode;
    private VerifyPhoneContract.Presenter mPresenter;
    private AlertDialog dialog;
    /**
     * Seconds left in the resend countdown. A tick shows the value and then decrements it, so the
     * button reads 60秒 down to 1秒 and is re-enabled on the tick after that, when the value is back
     * at 0 and gets reset to 60.
     */
    private int leftSecond = 60;
    // Counts the resend button down once per second, then re-enables it.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_COUNT == msg.what) {
                if (leftSecond <= 0) {
                    getCode.setEnabled(true);
                    getCode.setText(R.string.cn_get_verify_code);
                    leftSecond = 60;
                    handler.removeCallbacksAndMessages(null);

                } else {
                    getCode.setText(leftSecond + "秒");
                    // The literal 1 equals MSG_COUNT, so each tick queues the next one a second
                    // later.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    leftSecond--;
                }
            }
        }
    };
    /**
     * Must be set through setOnSuccessListener before a code is verified, because
     * onCodeVerifySuccess calls it without checking for null.
     */
    OnSuccessListener mOnSuccessListener;
    private String mPhone;
    private TextView positive;
    private TextView negative;

    public VerifyPhoneDialog(Context context, String phone) {
        dialog = new AlertDialog.Builder(context).setView(R.layout.cn_dialog_verify_phone).create();
        // Shown before the lookups below, because the dialog builds its content views only once
        // show() creates it.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        message = findViewById(R.id.message);
        codeView = findViewById(R.id.code);
        getCode = findViewById(R.id.get_code);
        negative = findViewById(R.id.negative);
        positive = findViewById(R.id.positive);
        // The presenter's constructor calls setPresenter(this), which assigns mPresenter, so this
        // has to run before the code request just below it and before the click handlers use it.
        new VerifyPhonePresenter(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops queued countdown ticks so none fire and touch the views after the dialog
                // is gone.
                handler.removeCallbacksAndMessages(null);
            }
        });
        setPhone(phone);
        mPresenter.sendVerifyCode(phone);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "sendCode");
                // Resends to the number stored by setPhone. The button stays disabled while a
                // countdown runs.
                mPresenter.sendVerifyCode(mPhone);

            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "codeCancel");
                Keyboards.hide(v);
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboards.hide(v);
                CNStatisticHelper.customHit("Page_CNDTakingSDK_Wallet", "codeComfirm");
                mPresenter.verifyCode(mPhone, codeView.getText().toString());
            }
        });
    }

    /**
     * The unchecked cast lets each caller assign the result to its own view type. A mismatched
     * type fails with ClassCastException at that assignment.
     */
    private <T> T findViewById(int id) {
        return (T) dialog.findViewById(id);
    }

    @NonNull
    private Context getContext() {
        return dialog.getContext();
    }


    private VerifyPhoneDialog setPhone(String phone) {
        mPhone = phone;
        String guardedPhone = Phones.guarded(phone);
        // The tip string is formatted with the guarded phone and then parsed as HTML, so the
        // resource may carry markup.
        String smsTip = String.format(getString(R.string.tip_sms_code_has_send), guardedPhone);
        message.setText(Html.fromHtml(smsTip));
        return this;
    }


    @NonNull
    protected final String getString(int id) {
        return getContext().getString(id);
    }

    @Override
    public void onCodeSendSuccess(String msg) {
        getCode.setEnabled(false);
        // Confirm is enabled here, once a code has been sent successfully.
        positive.setEnabled(true);
        // Clearing queued ticks before sending a fresh one keeps a single tick chain alive, so the
        // count never falls two seconds per real second.
        handler.removeMessages(MSG_COUNT);
        handler.sendEmptyMessage(MSG_COUNT);
    }

    @Override
    public void onCodeVerifySuccess(String msg) {
        Keyboards.hide(codeView);
        // The listener runs before the dialog is dismissed, while its views still exist.
        mOnSuccessListener.onSuccess();
        dialog.dismiss();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onError(String msg) {
        View layout = findViewById(R.id.input_field);
        if (Build.VERSION.SDK_INT >= 11) {
            // Shakes the field sideways with offsets that shrink from 25 to 15 to 6 and end at 0,
            // over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
            animator.setDuration(500).start();
        }
        // Nothing in this class sets the background back, so the field keeps the error look after
        // later input.
        layout.setBackgroundResource(R.drawable.cn_input_field_error);
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public VerifyPhoneDialog setOnSuccessListener(OnSuccessListener onSuccessListener) {
        mOnSuccessListener = onSuccessListener;
        return this;
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    @Override
    public void setPresenter(VerifyPhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
