/*
 * Stand-in for the NLS speech SDK's client. The real one records from the microphone and sends the
 * audio to the vendor's speech server; neither exists here and no public registry serves the SDK.
 * Instead, speech is fed as text with speak(): the recording client hears it, and on stop (or at
 * once, when it stops by itself) reports it as a recognition, or status 4 if nothing was said.
 */
package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {

    private static NlsClient sRecording;

    private final NlsListener mListener;
    private final StageListener mStageListener;
    private boolean mRecordAutoStop;
    private StringBuilder mHeard;

    private NlsClient(NlsListener listener, StageListener stageListener) {
        mListener = listener;
        mStageListener = stageListener;
    }

    public static void openLog(boolean open) {
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(listener, stageListener);
    }

    /**
     * Says text to the client that is recording; false when none is.
     */
    public static boolean speak(String text) {
        NlsClient client;
        synchronized (NlsClient.class) {
            client = sRecording;
            if (client == null) {
                return false;
            }
            client.mHeard.append(text);
        }
        if (client.mRecordAutoStop) {
            client.stop();
        }
        return true;
    }

    public void setHost(String host) {
    }

    public void setMaxRecordTime(int millis) {
    }

    public void setMaxStallTime(int millis) {
    }

    public void setMinRecordTime(int millis) {
    }

    public void setRecordAutoStop(boolean autoStop) {
        mRecordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int millis) {
    }

    public boolean start() {
        synchronized (NlsClient.class) {
            sRecording = this;
            mHeard = new StringBuilder();
        }
        mStageListener.onStartRecording(this);
        mStageListener.onStartRecognizing(this);
        return true;
    }

    public void stop() {
        String heard;
        synchronized (NlsClient.class) {
            if (sRecording != this) {
                return;
            }
            sRecording = null;
            heard = mHeard.toString();
        }
        mStageListener.onStopRecording(this);
        NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
        JSONObject asr = new JSONObject();
        asr.put("result", heard);
        asr.put("finish", 1);
        asr.put("status", 0);
        result.asr_out = asr.toJSONString();
        mListener.onRecognizingResult(heard.isEmpty() ? 4 : 0, result);
        mStageListener.onStopRecognizing(this);
    }
}
