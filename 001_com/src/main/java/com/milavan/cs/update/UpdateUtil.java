package com.milavan.cs.update;

import android.content.Context;

import com.milavan.upgradesdk.UpgradeHelper;

/**
 * App update switches.
 */
public class UpdateUtil {

    /**
     * Whether the old update path is used (the remote switch upgrade_mode is "old").
     */
    public static boolean useOld = false;

    /**
     * Prompts for an upgrade through the upgrade SDK (download and install); false, with no prompt, when the
     * old update path is switched on.
     */
    public static boolean showUpgrade(Context context, boolean force, String content, String downloadUrl) {
        if (useOld) {
            return false;
        }
        UpgradeHelper.showUpgradeDialog(context, force, content, downloadUrl);
        return true;
    }
}
