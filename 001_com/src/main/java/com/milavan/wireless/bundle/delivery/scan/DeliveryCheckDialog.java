/*
 * Shows a routed confirmation dialog with an icon, title, body and up to two buttons, and reports
 * the user's choice through TicketManager using the fragment's arguments. show stores a Builder
 * and attaches the fragment; onCreateView inflates the layout and init applies the Builder to it.
 * Cancel reports false and confirm reports true, then both dismiss. onDestroy always reports a
 * ClosePageResult and then releases the ticket, so a caller receives any button result first and
 * the close last.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

@Route(path = "/delivery/scan/check")
public class DeliveryCheckDialog extends DialogFragment {

    /**
     * Public field holder with defaults: title and centered content shown, both buttons visible. A
     * null logo means the warn icon.
     */
    public static class Builder {
        @DrawableRes
        public Integer logo;

        public CharSequence title;
        public boolean showTitle = true;

        public CharSequence content;
        public boolean showContent = true;
        public int contentGravity = Gravity.CENTER;

        public boolean showNegativeBtn = true;
        public CharSequence negativeBtn = "取消";
        public boolean showPositiveBtn = true;
        public CharSequence positiveBtn = "保留";
    }

    private Builder mBuilder;
    private View mRootView;
    private ImageView mLogo;
    private TextView mTitle;
    private TextView mContent;
    private TextView mBtnCancel;
    private TextView mBtnSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.milavan.wireless.sdk.uikit.R.style.CNDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the DialogFragment attaches the view itself.
        mRootView = inflater.inflate(R.layout.delivery_check_dialog, null);
        mLogo = (ImageView) mRootView.findViewById(R.id.logo);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mContent = (TextView) mRootView.findViewById(R.id.content);
        mBtnCancel = (TextView) mRootView.findViewById(R.id.btn_cancel);
        mBtnSure = (TextView) mRootView.findViewById(R.id.btn_sure);

        init();

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close result is sent before release, because the ticket behind the arguments is
        // needed for the callback.
        TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(new ClosePageResult()));
        TicketManager.release(getArguments());
    }

    private void init() {
        // Without a Builder the views keep the layout's defaults and the buttons get no listeners,
        // so only the close result from onDestroy reaches the caller.
        if (mBuilder == null) return;

        mLogo.setImageResource(mBuilder.logo != null ? mBuilder.logo : R.drawable.delivery_icon_warn);
        // A hidden title or content uses INVISIBLE and keeps its space, while hidden buttons use
        // GONE and collapse.
        mTitle.setVisibility(mBuilder.showTitle ? View.VISIBLE : View.INVISIBLE);
        mTitle.setText(mBuilder.title);
        mContent.setVisibility(mBuilder.showContent ? View.VISIBLE : View.INVISIBLE);
        mContent.setText(mBuilder.content);
        mContent.setGravity(mBuilder.contentGravity);
        mBtnCancel.setVisibility(mBuilder.showNegativeBtn ? View.VISIBLE : View.GONE);
        mBtnCancel.setText(mBuilder.negativeBtn);
        mBtnSure.setVisibility(mBuilder.showPositiveBtn? View.VISIBLE : View.GONE);
        mBtnSure.setText(mBuilder.positiveBtn);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(false));
                hide();
            }
        });

        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(true));
                hide();
            }
        });
    }

    /**
     * Dismisses even after state is saved, and any exception is only printed, so a late hide never
     * crashes.
     */
    public void hide() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null activity or builder the ticket is released without showing and no result is
     * sent. mBuilder is set before attaching so that init sees it.
     */
    public void show(FragmentActivity activity, Builder builder) {
        if(activity == null || activity.getFragmentManager() == null || builder == null) {
            TicketManager.release(getArguments());
            return;
        }

        try {
            mBuilder = builder;
            show(activity.getSupportFragmentManager(), "DeliveryCheckDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
