package com.milavan.wireless.bridge.service.audio;

/**
 * Result of one speech recognition: the text, or a failure message.
 */
public interface AudioRecognizeCallback {

    void onSuccess(String text);

    void onFailure(String message);
}
