/*
 * Stand-in for the NLS speech SDK's recognition result (a vendor SDK no public registry serves).
 * The app imports it by its binary name, so it is a top-level class under that name.
 */
package com.alibaba.idst.nls;

public class NlsListener$RecognizedResult {

    /**
     * JSON of the recognition: {"result": text, "finish": 1, "status": 0}.
     */
    public String asr_out;
}
