/*
 * Stand-in for the NLS speech SDK's stage listener: a vendor SDK bound to the microphone and the
 * vendor's speech server, served by no public registry.
 */
package com.alibaba.idst.nls;

public abstract class StageListener {

    public void onStartRecognizing(NlsClient client) {
    }

    public void onStartRecording(NlsClient client) {
    }

    public void onStopRecognizing(NlsClient client) {
    }

    public void onStopRecording(NlsClient client) {
    }

    public void onVoiceData(short[] data, int length) {
    }

    public void onVoiceVolume(int volume) {
    }
}
