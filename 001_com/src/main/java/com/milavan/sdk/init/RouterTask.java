/*
 * Startup task that schedules one delayed upload of cached information through Uploader, using a
 * one-off Timer set to fire ten seconds after the task runs.
 */
package com.milavan.sdk.init;

import com.milavan.sdk.user.upload.Uploader;
import com.milavan.wireless.task.CNTask;

import java.util.Timer;
import java.util.TimerTask;

public class RouterTask extends CNTask {

    public RouterTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        initRouter();
    }

    private void initRouter() {
        // Each run creates a new Timer, which is cancelled once the upload has run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    //10秒后首次上传缓存的信息
                    Uploader.doUpload(true, true);
                } finally {
                    // The finally block ends the Timer's background thread even when doUpload
                    // throws, so no idle timer thread is left behind.
                    timer.cancel();
                }
            }
        }, 10 * 1000);
    }

}
