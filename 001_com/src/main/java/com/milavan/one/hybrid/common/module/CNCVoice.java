/*
 * Plays voice and sound cues for H5 and Weex. Fixed prompts and tts text go through the static
 * VoiceUtils, which the static initializer sets up with the WeexSDKManager context when the class
 * loads, and media files play through VoiceUtils.play. voicePlay instead URL-decodes JSON params
 * and reads them on a new thread with a TTSManager created per module on first use. destroy and
 * that reader thread both lock the module, so release waits for a running readText, and a thread
 * starting after destroy finds the manager null and skips reading.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.utils.TTSManager;
import com.milavan.one.hybrid.common.utils.VoiceUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.utils.WXLogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音
 */
@CNCHybridModule
public class CNCVoice extends BaseCNCHybridModule implements Destroyable {
    private static final String ACTION_TTS = "tts";
    private static final String ACTION_SUCCESS = "success";
    private static final String ACTION_ERROR = "error";
    private static final String ACTION_WARN = "warn";
    private static final String ACTION_MEDIA = "media";
    /**
     * Created in voicePlay, and released and set to null in destroy; reads of it in the worker
     * thread and in destroy hold the lock on this module.
     */
    private TTSManager mTTSManager;

    static {
        // Runs once, when the class is first loaded, before any instance handles a call.
        VoiceUtils.init(WeexSDKManager.getInstance().getContext());
    }

    @Override
    public void destroy() {
        synchronized (this) {
            if (mTTSManager != null) {
                mTTSManager.release();
                mTTSManager = null;
            }
        }
    }

    @JSMethod
    public void error() {
        VoiceUtils.error();
    }

    @JSMethod
    public void fail() {
        VoiceUtils.fail();
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_TTS);
        actions.add(ACTION_SUCCESS);
        actions.add(ACTION_WARN);
        actions.add(ACTION_ERROR);
        actions.add(ACTION_MEDIA);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        String method = getH5Method(event);
        // fail and tip are exposed only as Weex methods and have no H5 action. A null method would
        // throw from this switch, while unknown names are ignored.
        switch (method) {
            case ACTION_TTS:
                tts(getStringFromH5Data(event, "text"));
                break;
            case ACTION_SUCCESS:
                success();
                break;
            case ACTION_WARN:
                warn();
                break;
            case ACTION_ERROR:
                error();
                break;
            case ACTION_MEDIA:
                String file = getStringFromH5Data(event, "file");
                // An empty or missing file name is ignored silently.
                if (!TextUtils.isEmpty(file)) {
                    VoiceUtils.play(event.getActivity(), file);
                }
                break;
        }
        return true;
    }

    @JSMethod
    public void playFile(String params){
        if (!TextUtils.isEmpty(params)) {
            try {
                // params is URL-decoded before JSON parsing, e.g. "%7B%22file%22%3A%22a.mp3%22%7D"
                // becomes {"file":"a.mp3"}. optString yields "" when "file" is missing.
                JSONObject obj = new JSONObject(URLDecoder.decode(params, "utf-8"));
                String file = obj.optString("file");
                VoiceUtils.play(mWXSDKInstance.getContext(),file);
            } catch (Exception e) {
                WXLogUtils.e("BaseCNCHybridModule" + "play file error",e);
            }
        }
    }

    @JSMethod
    public void success() {
        VoiceUtils.success();
    }

    @JSMethod
    public void tip() {
        VoiceUtils.tip();
    }

    @JSMethod
    public void tts(String text) {
        VoiceUtils.tts(text);
    }

    /**
     * uiThread = false lets Weex run this method off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void voicePlay(String params) {
        if (!TextUtils.isEmpty(params)) {
            if (mTTSManager == null) {
                mTTSManager = new TTSManager(mWXSDKInstance.getContext());
            }
            try {
                JSONObject obj = new JSONObject(URLDecoder.decode(params, "utf-8"));
                final String text = obj.optString("text");
                // Maps rate so that the default 0.5 gives 0, for example 1.0 gives 500 and 0.0
                // gives -500. The int cast truncates toward zero.
                final int rate = (int)((obj.optDouble("rate", 0.5) - 0.5) * 1000);
                // Maps volume by scaling by 100, so the default 1.0 gives 100 and 0.5 gives 50.
                final int volume = (int)((obj.optDouble("volume", 1.)) * 100);
                // Maps pitch so that 1.0 gives 0 and 1.75 gives 500, for example 1.375 gives 250.
                final int pitch = (int)((obj.optDouble("pitch", 1.) - 1) / (1.75 - 1) * 500);
                // Reading runs on a new thread, so voicePlay returns without waiting for speech to
                // finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CNCVoice.this) {
                            if (mTTSManager != null) {
                                mTTSManager.readText(text,"pcm",volume,rate,pitch);
                            }
                        }
                    }
                }).start();
            } catch (UnsupportedEncodingException e){
                WXLogUtils.e("BaseCNCHybridModule", "params parse eror");
            } catch (JSONException e) {
                WXLogUtils.e("BaseCNCHybridModule", "params parse eror");
            }
        }
    }

    @JSMethod
    public void warn() {
        VoiceUtils.warn();
    }
}
