package com.milavan.wireless.im.module.media;

/**
 * Plays voice messages, one at a time.
 */
public interface IMediaPlayerModule {

    interface OnPlayListener {
        void onStart(String url);

        void onStop(String url);
    }

    void play(String url, OnPlayListener listener);

    void stop();

    /** The url being played, or null. */
    String getPlaying();
}
