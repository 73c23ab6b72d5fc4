/* Stand-in for Phenix's disk cache hook-up (file-system SDK): a plain stand-in with nothing to set up. */
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
    }
}
