package com.milavan.wireless.im.module.media;

/**
 * Records a voice message from the microphone. start begins, stop ends and hands the result to
 * the callback: onSuccess(url, seconds, mediaId); onError(code, message) with "recordExceptionCaught"
 * when the microphone can't be used, -2 when recording failed, anything else when it was too
 * short; onProgress(seconds) while recording.
 */
public interface IAudioRecordModule {

    interface Callback {
        void onSuccess(Object... objects);

        void onError(int errorCode, String errorMessage);

        void onProgress(int currentTime);
    }

    void start(Callback callback);

    void stop();

    void cancel();

    /** The current input level, 0-100. */
    int getVolume();
}
