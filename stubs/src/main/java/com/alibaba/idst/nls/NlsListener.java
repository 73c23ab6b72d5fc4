/*
 * Stand-in for the NLS speech SDK's result listener: the SDK records from the microphone and
 * recognizes on the vendor's speech server, and no public registry serves it.
 */
package com.alibaba.idst.nls;

public abstract class NlsListener {

    /**
     * status 0 is a recognition (text in result.asr_out), 4 means nothing was heard.
     */
    public void onRecognizingResult(int status, NlsListener$RecognizedResult result) {
    }
}
