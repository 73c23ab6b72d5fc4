/*
 * Stand-in for the MTOP SDK's log switches (see mtopsdk.mtop.intf.Mtop): kept, and printing goes to logcat.
 */
package mtopsdk.common.util;

public class TBSdkLog {

    public enum LogEnable {VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable}

    private static boolean sTLog;
    private static boolean sPrint;
    private static LogEnable sLevel = LogEnable.InfoEnable;

    public static void setTLogEnabled(boolean enabled) {
        sTLog = enabled;
    }

    public static void setPrintLog(boolean print) {
        sPrint = print;
    }

    public static void setLogEnable(LogEnable level) {
        sLevel = level;
    }
}
