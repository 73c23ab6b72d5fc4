/* Stand-in for Phenix's network loader hook-up (the vendor network SDK): a plain stand-in with nothing to set up. */
package com.taobao.phenix.compat;

import android.content.Context;

public class TBNetwork4Phenix {
    public static void setupHttpLoader(Context context) {
    }
}
