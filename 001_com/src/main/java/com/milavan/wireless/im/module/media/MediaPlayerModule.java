package com.milavan.wireless.im.module.media;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays voice messages with the platform player, one at a time.
 */
public class MediaPlayerModule implements IMediaPlayerModule {

    private MediaPlayer mPlayer;
    private String mPlaying;
    private OnPlayListener mListener;

    @Override
    public synchronized void play(final String url, OnPlayListener listener) {
        stop();
        mListener = listener;
        mPlaying = url;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (listener != null) {
                listener.onStart(url);
            }
        } catch (Exception e) {
            Log.w("MediaPlayerModule", "can't play " + url, e);
            stop();
        }
    }

    @Override
    public synchronized void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mPlayer = null;
        }
        String url = mPlaying;
        OnPlayListener listener = mListener;
        mPlaying = null;
        mListener = null;
        if (url != null && listener != null) {
            listener.onStop(url);
        }
    }

    @Override
    public synchronized String getPlaying() {
        return mPlaying;
    }
}
