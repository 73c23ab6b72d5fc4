package com.milavan.cs.update;

/**
 * App update switches.
 */
public class UpdateUtil {

    /**
     * Whether the old update path is used (the remote switch upgrade_mode is "old").
     */
    public static boolean useOld = false;
}
