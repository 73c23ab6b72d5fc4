/* Stand-in for Phenix's log switch: keeps the format it is given. */
package com.taobao.phenix.common;

public class UnitedLog {
    private static Object sFormatLog;

    public static void setFormatLog(Object formatLog) {
        sFormatLog = formatLog;
    }

    public static Object getFormatLog() {
        return sFormatLog;
    }
}
