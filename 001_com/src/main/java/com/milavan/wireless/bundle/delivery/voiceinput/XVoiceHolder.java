/*
 * Wraps a speech-recognition client from the NLS library and turns its callbacks into subclass
 * hooks. initNLS builds the request and client and routes the library's result callbacks and stage
 * callbacks to an IBaseVListener under two caller-chosen codes, each event wrapped in a Duo whose
 * first element is a status or a STAGE_ constant. The caller passes these Duo values back into
 * onRecognizingResult and onStageDispatch. onRecognizingResult parses a successful result and
 * calls onVoiceSearch, and onStageDispatch calls one of the empty hooks. startRecognizing only
 * works after initNLS has created a client.
 */
package com.milavan.wireless.bundle.delivery.voiceinput;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.NlsListener.RecognizedResult;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;

public abstract class XVoiceHolder {
    /**
     * The STAGE_ codes are the first element of each Duo that StageListenerImpl sends and that
     * onStageDispatch switches on, so they must stay distinct from one another.
     */
    public static final int STAGE_START_RECOGNIZING = 9441281;
    public static final int STAGE_START_RECORDING = 9441283;
    public static final int STAGE_STOP_RECOGNIZING = 9441282;
    public static final int STAGE_STOP_RECORDING = 9441284;
    public static final int STAGE_VOICE_DATA = 9441286;
    public static final int STAGE_VOICE_VOLUME = 9441285;
    /**
     * Set by startRecognizing, and cleared by stopRecognizing and by every call to
     * onRecognizingResult, whatever the status.
     */
    protected boolean mIsRecognizing = false;
    /**
     * Stays null if NlsClient.newInstance throws in initNLS, and startRecognizing then returns
     * false.
     */
    protected NlsClient mNlsClient;
    protected NlsRequest mNlsRequest;

    /**
     * Target type for fastjson when parsing asr_out; only result is read here.
     */
    public static class AsrOutJson {
        public int finish;
        public String result;
        public int status;
        public String uid;
        public String version;
    }

    /**
     * Pairs the sample buffer from onVoiceData with the length the library passed alongside it.
     */
    public static class VoiceData {
        public short[] data;
        public int length;

        public VoiceData(short[] data, int length) {
            this.data = data;
            this.length = length;
        }
    }

    /**
     * Sends each recognition result to the listener as Duo(status, result) under code mWhat, with
     * null as the first argument; with a null listener the result is dropped.
     */
    private static final class NlsListenerImpl extends NlsListener {
        int mWhat;
        IBaseVListener listener;

        private NlsListenerImpl(IBaseVListener listener, int what) {
            this.mWhat = what;
            this.listener = listener;
        }

        public void onRecognizingResult(int status, RecognizedResult recognizedResult) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(status), recognizedResult));
            }
        }
    }

    /**
     * Sends each stage callback as Duo(STAGE_ code, payload) under mWhat, where the payload is the
     * client, a VoiceData or the boxed volume.
     */
    private static final class StageListenerImpl extends StageListener {
        int mWhat;
        IBaseVListener listener;

        private StageListenerImpl(IBaseVListener listener, int what) {
            this.listener = listener;
            this.mWhat = what;
        }

        public void onStartRecognizing(NlsClient nlsClient) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_START_RECOGNIZING), nlsClient));
            }
        }

        public void onStartRecording(NlsClient nlsClient) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_START_RECORDING), nlsClient));
            }
        }

        public void onStopRecognizing(NlsClient nlsClient) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_STOP_RECOGNIZING), nlsClient));
            }
        }

        public void onStopRecording(NlsClient nlsClient) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_STOP_RECORDING), nlsClient));
            }
        }

        public void onVoiceData(short[] data, int length) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_VOICE_DATA), new VoiceData(data, length)));
            }
        }

        public void onVoiceVolume(int volume) {
            if (this.listener != null) {
                this.listener.onHandlerResult(null, this.mWhat, new Duo(Integer.valueOf(XVoiceHolder.STAGE_VOICE_VOLUME), Integer.valueOf(volume)));
            }
        }
    }

    /**
     * Receives the result field parsed from asr_out on status 0, which is null if the JSON has no
     * result field.
     */
    public abstract void onVoiceSearch(String result);

    /**
     * Protected so a subclass can change the limits; autoStop comes unchanged from initNLS.
     */
    protected void configNlsClient(NlsClient nlsClient, boolean autoStop) {
        nlsClient.setHost("speechapi.m.taobao.com");
        nlsClient.setMaxRecordTime(20000);
        nlsClient.setMaxStallTime(1000);
        nlsClient.setMinRecordTime(500);
        nlsClient.setRecordAutoStop(autoStop);
        nlsClient.setMinVoiceValueInterval(200);
    }

    /**
     * The request is built first because newInstance takes it, and configure runs on the
     * application context before the client is made. Any Throwable from newInstance or
     * configNlsClient is printed and swallowed, so the client may be missing or only partly
     * configured. The listener tells results from stage events only by what and stageWhat, so the
     * two must differ.
     */
    public void initNLS(Context context, int what, IBaseVListener listener, int stageWhat, boolean autoStop) {
        this.mNlsRequest = new NlsRequest(new NlsRequestProto(context));
        this.mNlsRequest.setApp_key("YOUR_APP_KEY");
        this.mNlsRequest.setAsr_sc("opu");
        NlsClient.openLog(false);
        NlsClient.configure(context.getApplicationContext());
        try {
            this.mNlsClient = NlsClient.newInstance(context, new NlsListenerImpl(listener, what), new StageListenerImpl(listener, stageWhat), this.mNlsRequest);
            configNlsClient(this.mNlsClient, autoStop);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isRecognizing() {
        return this.mIsRecognizing;
    }

    /**
     * Status 0 parses asr_out and calls onVoiceSearch with the result text. Status 1 or 2 shows an
     * error toast, and status 4 shows a "nothing heard" toast. Any other status, for example 3,
     * shows that toast with ": 3" appended.
     */
    public void onRecognizingResult(int status, RecognizedResult recognizedResult) {
        Context context = DeliveryIniter.getContext();
        if (status != 4) {
            StringBuilder stringBuilder;
            switch (status) {
                case 0:
                    AsrOutJson asrOutJson = JSON.parseObject(recognizedResult.asr_out, AsrOutJson.class);
                    // If parsing yields null, nothing is reported, but the flag below is still
                    // cleared.
                    if (asrOutJson != null) {
                        onVoiceSearch(asrOutJson.result);
                        break;
                    }
                    break;
                case 1:
                    Toast.makeText(context, "识别错误", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(context, "识别错误", Toast.LENGTH_LONG).show();
                    break;
                default:
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("什么都没听到 : ");
                    stringBuilder.append(status);
                    Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            Toast.makeText(context, "什么都没听到", Toast.LENGTH_LONG).show();
        }
        this.mIsRecognizing = false;
    }

    /**
     * A null duo is ignored; m1 must be non-null because it is unboxed for the switch.
     */
    public void onStageDispatch(Duo<Integer, Object> duo) {
        if (duo != null) {
            switch (duo.m1.intValue()) {
                case STAGE_START_RECOGNIZING /*9441281*/:
                    // The client cases cast m2 without a null check, so these hooks may receive
                    // null.
                    onStartRecognizing((NlsClient) duo.m2);
                    return;
                case STAGE_STOP_RECOGNIZING /*9441282*/:
                    onStopRecognizing((NlsClient) duo.m2);
                    return;
                case STAGE_START_RECORDING /*9441283*/:
                    onStartRecording((NlsClient) duo.m2);
                    return;
                case STAGE_STOP_RECORDING /*9441284*/:
                    onStopRecording((NlsClient) duo.m2);
                    return;
                case STAGE_VOICE_VOLUME /*9441285*/:
                    // A null volume payload is skipped, because unboxing it would throw.
                    if (duo.m2 != null) {
                        onVoiceVolume(((Integer) duo.m2).intValue());
                        return;
                    }
                    return;
                case STAGE_VOICE_DATA /*9441286*/:
                    // The instanceof test alone already rejects null, and any payload that is not
                    // a VoiceData is dropped.
                    if (duo.m2 != null && (duo.m2 instanceof VoiceData)) {
                        onVoiceData((VoiceData) duo.m2);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * These hooks do nothing by default; a subclass overrides only the ones it needs.
     */
    public void onStartRecognizing(NlsClient nlsClient) {
    }

    public void onStartRecording(NlsClient nlsClient) {
    }

    public void onStopRecognizing(NlsClient nlsClient) {
    }

    public void onStopRecording(NlsClient nlsClient) {
    }

    public void onVoiceData(VoiceData voiceData) {
    }

    public void onVoiceVolume(int volume) {
    }

    /**
     * Without a client, returns false and leaves the flag unchanged. Otherwise the flag is set
     * before start(), so isRecognizing is already true during any start-stage callbacks.
     */
    public boolean startRecognizing() {
        if (this.mNlsClient == null) {
            return false;
        }
        this.mIsRecognizing = true;
        this.mNlsClient.start();
        return true;
    }

    /**
     * Clears the flag even when no client exists.
     */
    public void stopRecognizing() {
        this.mIsRecognizing = false;
        if (this.mNlsClient != null) {
            this.mNlsClient.stop();
        }
    }
}
