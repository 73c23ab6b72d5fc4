package com.milavan.wireless.bundle.delivery.scan.manager;

import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;
import com.milavan.wireless.bundle.delivery.scan.BaseDeliveryScanActivity;

import java.util.LinkedList;

/**
 * Runs the checks queued for one scanned number, one at a time: each task shows its dialog and
 * reports back through {@link #finishTask}. A task that needs a decision goes on only when the user
 * chose to keep the number (manualContinue TRUE); otherwise the number is dropped. When every task
 * has gone on (or none was queued) the number is added to the page. Either way the page, frozen
 * while the number is checked, is unfrozen at the end.
 */
public class CheckTaskHelper {

    private final String mWaybillNo;
    private final BaseDeliveryScanActivity mHost;
    private final LinkedList<CheckTask> mTasks = new LinkedList<>();
    private CheckTask mRunning;

    public CheckTaskHelper(String waybillNo, BaseDeliveryScanActivity host) {
        mWaybillNo = waybillNo;
        mHost = host;
    }

    public void addTask(CheckTask task) {
        mTasks.add(task);
    }

    public void start() {
        next();
    }

    public void finishTask(CheckTask task) {
        if (task == null || task != mRunning) {
            return;
        }
        mRunning = null;
        if (task.needDecision && !Boolean.TRUE.equals(task.manualContinue)) {
            mTasks.clear();
            mHost.changeFreezeState(false);
            return;
        }
        // The next dialog is shown once the one that finished has gone.
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    private void next() {
        mRunning = mTasks.poll();
        if (mRunning != null) {
            mRunning.run();
            return;
        }
        if (!mHost.isFinishing()) {
            mHost.addContent(mWaybillNo);
        }
        mHost.changeFreezeState(false);
    }

    public static abstract class CheckTask implements Runnable {
        private final boolean needDecision;
        private Boolean manualContinue;

        /**
         * @param needDecision true when the number is kept only if the user says so
         */
        public CheckTask(boolean needDecision) {
            this.needDecision = needDecision;
        }

        public CheckTask getTask() {
            return this;
        }

        public CheckTask setManualContinue(Boolean manualContinue) {
            this.manualContinue = manualContinue;
            return this;
        }
    }
}
