/*
 * Stand-in for the on-device xNN recognition engine (native code and a model): a recognised label.
 */
package com.milavan.wireless.sdk.ai.xnn;

public class Algorithm {
    public static class Result {
        public String label;
        public float confidence;
    }
}
