package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Reads text aloud with the device's text-to-speech engine. Volume is 0..100; speed and pitch are
 * -500..500 around the normal 0.
 */
public class TTSManager {
    private TextToSpeech tts;
    private boolean ready;
    private String pending;
    private Bundle pendingParams;

    public TTSManager(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                synchronized (TTSManager.this) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready && pending != null && tts != null) {
                        tts.speak(pending, TextToSpeech.QUEUE_FLUSH, pendingParams, "tts");
                    }
                    pending = null;
                }
            }
        });
    }

    public synchronized void readText(String text, String format, int volume, int speed, int pitch) {
        if (tts == null || text == null || text.isEmpty()) {
            return;
        }
        tts.setSpeechRate(Math.max(0.1f, 1f + speed / 500f));
        tts.setPitch(Math.max(0.1f, 1f + pitch / 500f));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.max(0f, Math.min(1f, volume / 100f)));
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "tts");
        } else {
            pending = text;
            pendingParams = params;
        }
    }

    public synchronized void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
