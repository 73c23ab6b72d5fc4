/*
 * Stand-in for the NLS speech SDK's result listener and its recognition result: the SDK records
 * from the microphone and recognizes on the vendor's speech server, and no public registry serves it.
 */
package com.alibaba.idst.nls;

public abstract class NlsListener {

    /**
     * The recognition result.
     */
    public static class RecognizedResult {

        /**
         * JSON of the recognition: {"result": text, "finish": 1, "status": 0}.
         */
        public String asr_out;
    }

    /**
     * status 0 is a recognition (text in result.asr_out), 4 means nothing was heard.
     */
    public void onRecognizingResult(int status, RecognizedResult result) {
    }
}
