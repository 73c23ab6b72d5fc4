package com.milavan.wireless.sdk.uikit.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

/**
 * The app's alert: a title, a message and a positive button that runs its listener and closes
 * the dialog. Made with CNDialog.Builder.get()...build().
 */
public class CNDialog extends DialogFragment {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private View.OnClickListener mPositiveListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CNDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView title = text(root, mTitle, 17, Color.parseColor("#333333"));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        TextView message = text(root, mMessage, 15, Color.parseColor("#666666"));
        message.setPadding(0, padding / 2, 0, padding / 2);

        TextView positive = text(root, mPositiveText, 16, Color.parseColor("#136AFF"));
        positive.setGravity(Gravity.CENTER);
        positive.setPadding(0, padding / 2, 0, padding / 2);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    private static TextView text(LinearLayout parent, CharSequence text, int sp, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return view;
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            show(activity.getSupportFragmentManager(), "CNDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private boolean mCancelable = true;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;

        public static Builder get() {
            return new Builder();
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public CNDialog build() {
            CNDialog dialog = new CNDialog();
            dialog.setCancelable(mCancelable);
            dialog.mTitle = mTitle;
            dialog.mMessage = mMessage;
            dialog.mPositiveText = mPositiveText;
            dialog.mPositiveListener = mPositiveListener;
            return dialog;
        }
    }
}
