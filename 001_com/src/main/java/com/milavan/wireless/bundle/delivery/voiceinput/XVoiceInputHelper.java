/*
 * Runs voice search for a caller. openVoiceView lazily creates an XVoiceHolder subclass and an
 * IBaseVListener, then schedules a delayed start, and closeVoiceView cancels a pending start and
 * stops recognition. The listener routes NLS callbacks by code: WHAT_SIRI_RECORD results go
 * through onRecognizingResult and WHAT_SIRI_STAGE events through onStageDispatch, and both hand
 * them to the holder. Non-empty recognized text reaches the OnVoiceSearchListener set in the
 * constructor or through setOnVoiceSearchListener.
 */
package com.milavan.wireless.bundle.delivery.voiceinput;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.idst.nls.NlsListener.RecognizedResult;
import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;

public class XVoiceInputHelper {
    public static final int WHAT_SIRI_RECORD = 34952;
    public static final int WHAT_SIRI_STAGE = 34953;
    private Context context;
    private IBaseVListener mBaseVListener;
    private XVoiceHolder mVoiceHolder;
    private int mWhat;
    private int mWhatStage;
    /**
     * Non-null only while a start is scheduled, which keeps showVoice from queuing a second start.
     */
    private Runnable mPendingStart;
    private OnVoiceSearchListener onVoiceSearchListener;

    public interface OnVoiceSearchListener {
        void onVoiceSearch(String result);
    }

    /**
     * The holder and listener are created, and initNLS is run, only on the first call, so only the
     * first autoStop counts. For example, openVoiceView(true) followed by openVoiceView(false)
     * leaves the client on autoStop true.
     */
    private void showVoice(boolean autoStop) {
        if (this.mVoiceHolder == null) {
            this.mVoiceHolder = new XVoiceHolder() {
                public void onVoiceSearch(String result) {
                    // Null or empty text is dropped. The listener field is read when each result
                    // arrives, so a later setOnVoiceSearchListener call applies to results after
                    // it.
                    if (!TextUtils.isEmpty(result)) {
                        if (XVoiceInputHelper.this.onVoiceSearchListener != null) {
                            XVoiceInputHelper.this.onVoiceSearchListener.onVoiceSearch(result);
                        }
                    }
                }
            };
            this.mBaseVListener = new IBaseVListener() {
                public void beforeHandlerMessage(Object obj, int what) {
                }

                public void onError(Object obj, int what, String message, Exception exception) {
                }

                public void onHandlerResult(Object obj, int what, Object result) {
                    // WHAT_SIRI_RECORD and WHAT_SIRI_STAGE are what the constructor passes to
                    // initNLS as the routing codes.
                    if (WHAT_SIRI_RECORD == what) {
                        Duo duo = (Duo) result;
                        XVoiceInputHelper.this.onRecognizingResult(((Integer) duo.m1).intValue(), (RecognizedResult) duo.m2);
                    } else if (WHAT_SIRI_STAGE == what) {
                        XVoiceInputHelper.this.onStageDispatch((Duo) result);
                    }
                }

                public void onLoading(Object obj, int what) {
                }
            };
            this.mVoiceHolder.initNLS(this.context, this.mWhat, this.mBaseVListener, this.mWhatStage, autoStop);
        }
        if (!this.mVoiceHolder.isRecognizing() && this.mPendingStart == null) {
            // The start is posted to the main handler after 50 ms, so recording begins after the
            // current call returns; closeVoiceView cancels it if it runs within that time.
            this.mPendingStart = new Runnable() {
                public void run() {
                    // Cleared before starting so that a later showVoice can schedule a new start.
                    // If startRecognizing returns false because no client exists, isRecognizing
                    // stays false.
                    XVoiceInputHelper.this.mPendingStart = null;
                    XVoiceInputHelper.this.mVoiceHolder.startRecognizing();
                }
            };
            ThreadUtil.getMainHandler().postDelayed(this.mPendingStart, 50);
        }
    }

    /**
     * Before openVoiceView, both fields are null and this does nothing.
     */
    public void closeVoiceView() {
        if (this.mPendingStart != null) {
            ThreadUtil.getMainHandler().removeCallbacks(this.mPendingStart);
            this.mPendingStart = null;
        }
        if (this.mVoiceHolder != null) {
            this.mVoiceHolder.stopRecognizing();
        }
    }

    /**
     * Before the first openVoiceView the holder is null, and results are dropped.
     */
    public void onRecognizingResult(int status, RecognizedResult recognizedResult) {
        if (this.mVoiceHolder != null) {
            this.mVoiceHolder.onRecognizingResult(status, recognizedResult);
        }
    }

    public void onStageDispatch(Duo<Integer, Object> duo) {
        if (this.mVoiceHolder != null) {
            this.mVoiceHolder.onStageDispatch(duo);
        }
    }

    public void openVoiceView(boolean autoStop) {
        showVoice(autoStop);
    }

    public void setOnVoiceSearchListener(OnVoiceSearchListener onVoiceSearchListener) {
        this.onVoiceSearchListener = onVoiceSearchListener;
    }

    /**
     * Sets the routing codes the listener checks; the holder is not created until openVoiceView.
     */
    public XVoiceInputHelper(Context context, OnVoiceSearchListener onVoiceSearchListener) {
        this.context = context;
        this.onVoiceSearchListener = onVoiceSearchListener;
        this.mWhat = WHAT_SIRI_RECORD;
        this.mWhatStage = WHAT_SIRI_STAGE;
    }
}
