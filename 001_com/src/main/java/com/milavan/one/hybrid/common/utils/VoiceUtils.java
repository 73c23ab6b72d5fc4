package com.milavan.one.hybrid.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;

/**
 * Prompt sounds for pages: a distinct tone each for success, fail, error, warn and tip, speech, and
 * playing a sound file.
 */
public class VoiceUtils {
    private static final String TAG = "VoiceUtils";
    private static Context sContext;
    private static ToneGenerator sTone;
    private static TTSManager sTts;

    public static synchronized void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    private static synchronized void tone(int toneType, int millis) {
        try {
            if (sTone == null) {
                sTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            sTone.startTone(toneType, millis);
        } catch (RuntimeException e) {
            Log.e(TAG, "tone failed: " + e.getMessage());
        }
    }

    public static void success() {
        tone(ToneGenerator.TONE_PROP_ACK, 200);
    }

    public static void fail() {
        tone(ToneGenerator.TONE_PROP_NACK, 300);
    }

    public static void error() {
        tone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 400);
    }

    public static void warn() {
        tone(ToneGenerator.TONE_PROP_BEEP2, 300);
    }

    public static void tip() {
        tone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public static synchronized void tts(String text) {
        if (sContext == null || text == null) {
            return;
        }
        if (sTts == null) {
            sTts = new TTSManager(sContext);
        }
        sTts.readText(text, "pcm", 100, 0, 0);
    }

    /**
     * Plays a sound file (a path or URL); the player is released when it ends.
     */
    public static void play(Context context, String file) {
        if (file == null || file.isEmpty()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "play " + file + " failed: " + e.getMessage());
            player.release();
        }
    }
}
