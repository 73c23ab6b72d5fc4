/*
 * Runs one voice-recognition session at a time through XVoiceInputHelper. startAsr closes any
 * earlier session, opens the voice view, and turns each recognized string into a success or
 * failure callback. The xVoiceInputHelper field is the only session state, and stopAsr clears it.
 */
package com.milavan.wireless.sdk.stobridge.service;

import android.text.TextUtils;
import android.util.Log;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bridge.service.audio.AudioRecognizeCallback;
import com.milavan.wireless.bridge.service.audio.IAudioService;
import com.milavan.wireless.bundle.delivery.voiceinput.XVoiceInputHelper;

public class AudioService implements IAudioService {

    private XVoiceInputHelper xVoiceInputHelper;

    @Override
    public void startAsr(final AudioRecognizeCallback audioRecognizeCallback) {
        Log.d("AudioService", "AudioService##startAsr");
        BgxConfigService configService = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        // Without the config service no session starts and the callback is never called.
        if(configService == null) {
            return ;
        }
        // A new helper replaces any earlier one after closing it.
        stopAsr();
        // The listener is built before the helper exists, so this one-slot array lets it later
        // compare the field with its own helper. A result from a replaced helper then does not
        // close the newer session, though it still reaches its callback.
        final XVoiceInputHelper[] self = new XVoiceInputHelper[1];
        xVoiceInputHelper = self[0] = new XVoiceInputHelper(configService.context, new XVoiceInputHelper.OnVoiceSearchListener() {
            @Override
            public void onVoiceSearch(String result) {
                Log.d("AudioService", "AudioService##onVoiceSearch = " + result);
                if(xVoiceInputHelper == self[0]) {
                    stopAsr();
                }
                if(audioRecognizeCallback == null) {
                    return ;
                }
                if(TextUtils.isEmpty(result)) {
                    // An empty or null result counts as a failure with an empty message.
                    audioRecognizeCallback.onFailure("");
                } else {
                    audioRecognizeCallback.onSuccess(result);
                }
            }
        });
        xVoiceInputHelper.openVoiceView(false);
    }

    @Override
    public void stopAsr() {
        Log.d("AudioService", "AudioService##stopAsr");
        if(xVoiceInputHelper != null) {
            xVoiceInputHelper.closeVoiceView();
            xVoiceInputHelper = null;
        }
    }

    @Override
    public void releaseAsr() {
        // Only logs; any open session stays until stopAsr is called.
        Log.d("AudioService", "AudioService##releaseAsr");
    }
}
