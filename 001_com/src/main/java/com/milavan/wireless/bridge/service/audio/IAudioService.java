package com.milavan.wireless.bridge.service.audio;

/**
 * Speech to text.
 */
public interface IAudioService {

    void startAsr(AudioRecognizeCallback audioRecognizeCallback);

    void stopAsr();

    void releaseAsr();
}
