/*
 * Stand-in for the AppMonitor SDK (a vendor library and server no public registry serves): keeps
 * the sampling rate and the alarm points committed (success or failure of a module's point), as
 * the SDK would upload them.
 */
package com.alibaba.mtl.appmonitor;

import java.util.ArrayList;
import java.util.List;

public class AppMonitor {

    private static volatile int sSampling = 10000;
    private static final List<String> COMMITS = new ArrayList<>();

    public static void setSampling(int sampling) {
        sSampling = sampling;
    }

    public static int getSampling() {
        return sSampling;
    }

    /** The alarm points committed so far, as "module/point success|fail[ code msg] arg". */
    public static List<String> getCommits() {
        synchronized (COMMITS) {
            return new ArrayList<>(COMMITS);
        }
    }

    private static void commit(String line) {
        synchronized (COMMITS) {
            COMMITS.add(line);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint, String arg) {
            commit(module + "/" + monitorPoint + " success " + arg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            commit(module + "/" + monitorPoint + " fail " + errorCode + " " + errorMsg + " " + arg);
        }
    }
}
