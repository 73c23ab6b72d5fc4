/*
 * Shows a dialog that submits a list of waybills for one scan type and then reports the outcome.
 * The caller's show() stores the type and waybills before the dialog exists. On a fresh creation,
 * onCreateView calls requestSubmit(), which shows a spinning loading state and sends the waybills
 * through the API call that requestApi picks by type. The server reply becomes a success, a list
 * of rejected waybills matched back to the local ones, or a failure. updateResult() then switches
 * to the result view and posts a Result to the route ticket held in the fragment arguments.
 * Closing the dialog posts one more Result marking the page as closed and releases that ticket.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.model.ScanOperatePO;
import com.milavan.wireless.bundle.delivery.model.ScanOperateRO;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.router.util.StringUtil;
import com.milavan.wireless.sdk.uikit.R.style;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/scan/submit")
public class DeliverySubmitDialog extends DialogFragment{

    /**
     * Waybills being submitted; also the list that findWaybill searches to match server errors
     * back to local objects.
     */
    private List<Waybill> mWaybills;
    /**
     * Selects the API call and the error-suffix wording: only 0, 1 and 2 are handled, and any
     * other value makes the submit fail at once.
     */
    @ScanType
    private int mType;
    private View mRootView;

    /**
     * The loading and result groups are shown one at a time; startLoading and updateResult switch
     * between them.
     */
    private View mStateLoading;
    private ImageView mImgLoading;
    private TextView mTxtLoading;

    private View mStateResult;
    private TextView mTitleResult;
    private TextView mContentResult;
    private ImageView mImgResult;
    private TextView mBtnSubmit;

    /**
     * Use this rather than the inherited show methods, because it sets mType and mWaybills before
     * the dialog is created, and onCreateView starts the request from them. A null activity makes
     * it return without showing. Exceptions from showing, such as committing after the activity
     * saved its state, are printed and swallowed.
     */
    public void show(FragmentActivity activity, @ScanType int type, List<Waybill> waybills){
        if (activity == null || activity.getFragmentManager() == null){
            return;
        }
        try {
            mType = type;
            mWaybills = waybills;
            show(activity.getSupportFragmentManager(), "DeliverySubmitDialog");
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses with state loss allowed, so it also works after the host has saved its state; any
     * failure is printed and ignored.
     */
    public void hide(){
        try {
            dismissAllowingStateLoss();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, style.CNDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.delivery_submit_dialog, null);

        mStateLoading = mRootView.findViewById(R.id.state_loading);
        mImgLoading = (ImageView) mRootView.findViewById(R.id.img_loading);
        mTxtLoading = (TextView) mRootView.findViewById(R.id.txt_loading);

        mStateResult = mRootView.findViewById(R.id.state_result);
        mTitleResult = (TextView) mRootView.findViewById(R.id.title_result);
        mContentResult = (TextView) mRootView.findViewById(R.id.content_result);
        mImgResult = (ImageView) mRootView.findViewById(R.id.img_result);
        mBtnSubmit = (TextView) mRootView.findViewById(R.id.btn_submit);

        // The submit starts only when the view is first built; a recreated dialog has lost its
        // type and waybills, so it closes instead of sending the request again.
        if (savedInstanceState == null) {
            requestSubmit();
        } else {
            hide();
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even after updateResult already reported, so the listener gets a second Result with
        // only isPageClose set and every other field at its Java default (false or null); the
        // ticket is released only after this call.
        TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(new Result(true)));
        TicketManager.release(getArguments());
    }

    private void startLoading(){
        mStateLoading.setVisibility(View.VISIBLE);
        mStateResult.setVisibility(View.GONE);

        // Ends any rotation left over from an earlier call before a new one starts.
        Animation last = mImgLoading.getAnimation();
        if (last != null){
            last.cancel();
        }

        // 设置一个RotateAnimation对象
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // 设置动画执行的时间
        rotateAnimation.setDuration(1000);
        // Turns once per second around the image centre and repeats until updateResult cancels it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 当动画结束时，设置View的最终状态 fillAfter
        rotateAnimation.setFillAfter(false);
        mImgLoading.startAnimation(rotateAnimation);
    }

    /**
     * Picks one of three outcomes. Success shows the total number of waybills sent. A non-empty
     * error list shows how many waybills were rejected, with a suffix for the type. Anything else
     * shows a generic failure. apiSuccess is only passed on in the Result and doesn't change the
     * text.
     */
    private void updateResult(boolean success, List<Waybill> errorWaybills, boolean apiSuccess){
        mStateLoading.setVisibility(View.GONE);
        mStateResult.setVisibility(View.VISIBLE);

        Animation last = mImgLoading.getAnimation();
        if (last != null){
            last.cancel();
        }

        String title = "";
        CharSequence content = "";
        String btnText = "";

        if (success){
            // Example: 12 waybills give sumCount "12"; with the one-character prefix the span
            // covers indices 1 to 3, so only the number is coloured.
            String sumCount = (mWaybills == null ? 0 : mWaybills.size()) + "";
            title = "提交完成";
            String prefix = "有";
            content = new SpannableString(prefix + sumCount + "条运单已成功提交");
            ((SpannableString)content).setSpan(new ForegroundColorSpan(Color.parseColor("#136AFF")), prefix.length(), prefix.length() + sumCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            btnText = "返回";
        } else if (errorWaybills != null && errorWaybills.size() > 0){
            String count = (errorWaybills == null ? 0 : errorWaybills.size()) + "";
            String suffix = "";
            // Any type other than 0, 1 or 2 leaves the suffix empty.
            switch (mType){
                case 0:
                    suffix = "，不计入派件";
                    break;
                case 1:
                    suffix = "，不计入签收";
                    break;
                case 2:
                    suffix = "，不计入问题件";
                    break;
            }
            title = "提交完成";
            btnText = "确定";
            String prefix = "有";
            content = new SpannableString(prefix + count + "条运单状态异常" + suffix);
            ((SpannableString)content).setSpan(new ForegroundColorSpan(Color.parseColor("#136AFF")), prefix.length(), prefix.length() + count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            title = "提交失败";
            content = "系统异常，请稍后再试";
            btnText = "确定";
        }

        mTitleResult.setText(title);
        mContentResult.setText(content);
        mBtnSubmit.setText(btnText);
        // The result image is shown only on success.
        mImgResult.setVisibility(success ? View.VISIBLE : View.GONE);

        // In every outcome the button only closes the dialog; onDestroy then sends the page-close
        // Result.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Reports the outcome to the ticket from the fragment arguments, carrying the full list,
        // the rejected waybills and whether the API call itself answered.
        TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(new Result(success, mWaybills, errorWaybills, apiSuccess)));
    }

    private void requestSubmit(){
        startLoading();
        // flag is false only when mType matches no API call; in that case no callback will fire,
        // so the failure is shown directly below.
        boolean flag = requestApi(mWaybills, new ApiResult<ScanOperateRO>() {
            @Override
            public void onSuccess(ScanOperateRO ro) {
                boolean success = false;
                List<Waybill> errorWaybills = null;
                // An empty data list means every waybill went through, and each entry in a
                // non-empty list names a rejected waybill. A null reply or null data counts as a
                // failure with no error list.
                if (ro != null && ro.data != null){
                    if (ro.data.size() == 0){
                        success = true;
                    } else {
                        errorWaybills = new ArrayList<>();
                        for (ScanOperatePO po : ro.data){
                            // Entries whose number matches no local waybill are dropped. If none
                            // match, errorWaybills stays empty and the dialog shows the generic
                            // failure even though apiSuccess is true.
                            Waybill waybill = findWaybill(po.waybillNo);
                            if (waybill != null){
                                // The local Waybill object is changed in place, so the list passed
                                // to show() also carries the server's error text.
                                waybill.errorDescription = po.errorDescription;
                                errorWaybills.add(waybill);
                            }
                        }
                    }
                }
                updateResult(success, errorWaybills, true);
            }

            @Override
            public void onError(String code, String error) {
                // A failed call is reported with apiSuccess false, unlike the unknown-type case
                // below.
                updateResult(false, null, false);
            }
        });

        if (!flag){
            // Unknown type: reported as a failure, but with apiSuccess true, because no request
            // was made.
            updateResult(false, null, true);
        }
    }

    /**
     * Returns true once a request for type 0, 1 or 2 has been started; the result arrives later
     * through apiResult.
     */
    private boolean requestApi(List<Waybill> waybills, ApiResult<ScanOperateRO> apiResult){
        switch (mType){
            case 0:
                API.delivery(waybills, apiResult);
                return true;
            case 1:
                API.sign(waybills, apiResult);
                return true;
            case 2:
                API.reportIssue(waybills, apiResult);
                return true;
        }
        return false;
    }

    /**
     * Linear search that returns the first waybill whose number matches. It returns null for a
     * null number, a null list, or no match.
     */
    private Waybill findWaybill(String waybillNo){
        if (waybillNo == null || mWaybills == null){
            return null;
        }

        for (Waybill temp : mWaybills){
            if (StringUtil.equalString(temp.waybillNo, waybillNo)){
                return temp;
            }
        }
        return null;
    }

    /**
     * Payload for the route callback: either a submit outcome with its lists, or a page-close
     * notice built by the one-argument constructor.
     */
    public class Result {
        public boolean success;
        public List<Waybill> totalWaybills;
        public List<Waybill> errorWaybills;
        public boolean isPageClose;
        public boolean apiSuccess;

        public Result(boolean isPageClose) {
            this.isPageClose = isPageClose;
        }

        public Result(boolean success, List<Waybill> totalWaybills, List<Waybill> errorWaybills, boolean apiSuccess) {
            this.success = success;
            this.totalWaybills = totalWaybills;
            this.errorWaybills = errorWaybills;
            this.apiSuccess = apiSuccess;
        }
    }
}
