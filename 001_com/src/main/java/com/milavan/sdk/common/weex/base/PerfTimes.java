package com.milavan.sdk.common.weex.base;

import android.util.Log;

/**
 * Start-up timing of the last Weex page: stamps taken by the container, printed in debug.
 */
public class PerfTimes {
    public static PerfTimes instance = new PerfTimes();

    public long onCreateStart;
    public long onCreateEnd;
    public long onStartStart;
    public long onStartEnd;
    public long onResumeStart;
    public long onResumeEnd;
    public long onViewCreated;
    public long onRenderSuccess;

    public void buildAndPrint() {
        Log.d("PerfTimes", "onCreate " + (onCreateEnd - onCreateStart)
                + "ms, onStart " + (onStartEnd - onStartStart)
                + "ms, onResume " + (onResumeEnd - onResumeStart)
                + "ms, view created after " + (onViewCreated - onCreateStart)
                + "ms, rendered after " + (onRenderSuccess - onCreateStart) + "ms");
    }
}
