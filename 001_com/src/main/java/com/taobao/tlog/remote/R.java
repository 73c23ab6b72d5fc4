package com.taobao.tlog.remote;

public final class R {

    private R() {
    }

    public static final class bool {

        private bool() {
        }

        public static final int alihacore_test = 0x7f050005;

        public static final int tlog_remote_test = 0x7f050012;
    }
}
