/*
 * Shows a bottom dialog for voice input. One tap starts recognition and a second tap stops it, and
 * recording stops on its own after 20 seconds via a delayed handler message. Recognised text from
 * XVoiceInputHelper goes through setVoiceResult, which switches the output, clear, confirm and tip
 * views together. Confirm returns the text to the router caller through TicketManager. Destroying
 * the page sends a ClosePageResult, stops any recording and releases the ticket. beStartVoice
 * tracks whether recognition is idle so start and stop each act once.
 */
package com.milavan.wireless.bundle.delivery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.voiceinput.VoiceRippleLayout;
import com.milavan.wireless.bundle.delivery.voiceinput.XVoiceInputHelper;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.lang.ref.WeakReference;

/**
 * Router path under which callers open this dialog and receive its results.
 */
@Route(path = "/delivery/voice")
public class VoiceInputFragment extends DialogFragment {

    /**
     * Delay in milliseconds for the MSG_RECORD_LIMIT message: 20 * 1000 = 20000, matching the
     * 20-second toast.
     */
    private static final int LIMIT_MILLS = 20 * 1000;
    private static final int MSG_RECORD_LIMIT = 1;
    private VoiceRippleLayout mVoiceRipple;
    private View mContainerView;
    private View mRootView;

    private View mCloseView;
    private View mConfirmView;
    private View mClearView;
    private View mRecordView;
    private View mRecordingView;
    private TextView mOutputView;

    private String mResultStr;
    private TextView mTipsView;

    /**
     * When true, confirming sends the result but keeps the dialog open for further input.
     */
    private boolean mSustained = false;
    /**
     * True while recognition is idle; startRecording and stopRecording flip it so the helper is
     * opened or closed only once.
     */
    private boolean beStartVoice = true;

    private CHandler mCHandler = new CHandler(this);
    private XVoiceInputHelper xVoiceInputHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Delivery_Transparent_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because a DialogFragment's view is attached to its own dialog
        // window.
        mRootView = inflater.inflate(R.layout.delivery_voice_input_layout, null, false);
        mVoiceRipple = (VoiceRippleLayout) mRootView.findViewById(R.id.voice_ripple);

        mContainerView = mRootView.findViewById(R.id.content_container);
        mCloseView = mRootView.findViewById(R.id.close);
        mConfirmView = mRootView.findViewById(R.id.confirm);
        mClearView = mRootView.findViewById(R.id.clear);
        mTipsView = (TextView) mRootView.findViewById(R.id.tips);
        mTipsView.setText("按一下说话");
        mOutputView = (TextView) mRootView.findViewById(R.id.output);

        mRecordingView = mRootView.findViewById(R.id.recording);
        mRecordView = mRootView.findViewById(R.id.record);

        CNStatisticHelper.click("page_voice_input", null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Slides the content up from one parent height below (Y 1 to 0) over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        ta.setDuration(300);
        mContainerView.startAnimation(ta);

        initListener();

        initVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sticky close result lets the caller know the page ended even without a confirm;
        // stopping afterwards cancels the pending limit message and closes the recogniser.
        TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(new ClosePageResult()));
        stopRecording();
        TicketManager.release(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is shown only while the result is non-empty, so the caller normally
                // receives text here.
                TicketManager.doCallbackSticky(getArguments(), new RouteCallback.Result(mResultStr));
                CNStatisticHelper.click("voice_input_confirm", null);
                // Clears the text so a sustained dialog starts the next input empty.
                setVoiceResult(null);
                if (!mSustained) {
                    dismissAllowingStateLoss();
                }
            }
        });

        mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecording();
            }
        });

        mRecordingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording();
            }
        });

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVoiceResult(null);
            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void initVoice() {
        xVoiceInputHelper = new XVoiceInputHelper(
                DeliveryIniter.getContext(),
                new XVoiceInputHelper.OnVoiceSearchListener() {
                    @Override
                    public void onVoiceSearch(String result) {
                        setVoiceResult(result);
                    }
                });
    }

    /**
     * Empty or null text hides output, clear and confirm and shows the tip; any text does the
     * reverse.
     */
    private void setVoiceResult(String voiceResult) {
        mResultStr = voiceResult;
        mOutputView.setVisibility(TextUtils.isEmpty(voiceResult) ? View.GONE : View.VISIBLE);
        mOutputView.setText(mResultStr);
        mClearView.setVisibility(TextUtils.isEmpty(voiceResult) ? View.GONE : View.VISIBLE);
        mConfirmView.setVisibility(TextUtils.isEmpty(voiceResult) ? View.GONE : View.VISIBLE);
        mTipsView.setVisibility(TextUtils.isEmpty(voiceResult) ? View.VISIBLE : View.GONE);
    }

    //开始录音
    private void startRecording() {
        if (beStartVoice) {
            // Scheduled only on the idle-to-recording change, so repeated taps do not queue extra
            // limit messages.
            mCHandler.sendEmptyMessageDelayed(MSG_RECORD_LIMIT, LIMIT_MILLS);
            xVoiceInputHelper.openVoiceView(false);
            beStartVoice = false;
        }
        startRippleAnimation();
    }

    private void toastRecordLimit() {
        CNToast.showShort(DeliveryIniter.getContext(), "录音已达20秒上限");

    }

    //结束录音
    private void stopRecording() {
        if (!beStartVoice) {
            // Removing the pending message stops an earlier limit from cutting short a later
            // recording.
            mCHandler.removeMessages(MSG_RECORD_LIMIT);
            xVoiceInputHelper.closeVoiceView();
            beStartVoice = true;
        }
        stopRippleAnimation();
    }

    private void startRippleAnimation() {
        // Guarded so a second start does not restart the ripple or reset the views mid-recording.
        if (!mVoiceRipple.isRippleAnimationRunning()) {
            mTipsView.setText("请说话");
            mTipsView.setVisibility(View.VISIBLE);
            mOutputView.setVisibility(View.GONE);
            mClearView.setVisibility(View.GONE);
            mConfirmView.setVisibility(View.GONE);

            mVoiceRipple.setVisibility(View.VISIBLE);
            mRecordView.setVisibility(View.INVISIBLE);
            mVoiceRipple.startRippleAnimation();
        }
    }

    private void stopRippleAnimation() {
        if (mVoiceRipple.isRippleAnimationRunning()) {
            mTipsView.setText("按一下说话");
            // The tip stays hidden until a new result arrives; setVoiceResult shows it again only
            // if that result is empty.
            mTipsView.setVisibility(View.GONE);
            mVoiceRipple.stopRippleAnimation();
            mVoiceRipple.setVisibility(View.GONE);
            mRecordView.setVisibility(View.VISIBLE);
        }
    }

    public void setSustained(boolean sustained) {
        mSustained = sustained;
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment reachable;
     * it runs on the looper of the thread that creates the fragment.
     */
    public static class CHandler extends Handler {
        private WeakReference<VoiceInputFragment> ref;

        public CHandler(VoiceInputFragment fragment) {
            ref = new WeakReference<VoiceInputFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECORD_LIMIT: {
                    VoiceInputFragment f = ref.get();
                    if (f != null) {
                        // Stops first so the toast appears after recording has ended; a fragment
                        // that has been collected is skipped.
                        f.stopRecording();
                        f.toastRecordLimit();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
}
