/*
 * Chooses the watcher implementation for a type string, letting a registered custom factory answer
 * first and otherwise falling back to CDSSOctansWatcher; the result may be null, so callers must
 * check it.
 */
package com.milavan.wireless.octans.transfer;

import com.milavan.wireless.transfer.octans.CDSSOctansWatcher;

public class OctansWatcherFactory {

    /**
     * Shared by all callers; the last value set is consulted by every later createWatcher call.
     */
    private static ICustomOctansWatcherFactory customOctansWatcherFactory;

    public static void setCustomOctansWatcherFactory(ICustomOctansWatcherFactory customOctansWatcherFactory) {
        OctansWatcherFactory.customOctansWatcherFactory = customOctansWatcherFactory;
    }

    public static ICustomOctansWatcherFactory getCustomOctansWatcherFactory() {
        return customOctansWatcherFactory;
    }

    public static IOctansWatcher createWatcher(String type) {
        IOctansWatcher wather = null;
        if(getCustomOctansWatcherFactory() != null) {
            wather = getCustomOctansWatcherFactory().createWatcher(type);
        }
        // The fallback runs when no custom factory exists or it returned null; type matching
        // ignores case.
        if(wather == null) {
            // Only this type skips the isValid check; "private_auto", any other value and null
            // keep the new watcher only if isValid() is true, otherwise null is returned.
            if ("private_reflection_cdss".equalsIgnoreCase(type)) {
                CDSSOctansWatcher cdssReflectionTransferWatcher = new CDSSOctansWatcher();
                wather = cdssReflectionTransferWatcher;
            } else
            if ("private_auto".equalsIgnoreCase(type)) {
                CDSSOctansWatcher cdssReflectionTransferWatcher = new CDSSOctansWatcher();
                if (cdssReflectionTransferWatcher.isValid()) {
                    wather = cdssReflectionTransferWatcher;
                }
            } else
            // default
            {
                CDSSOctansWatcher cdssOctansWatcher = new CDSSOctansWatcher();
                if (cdssOctansWatcher.isValid()) {
                    wather = cdssOctansWatcher;
                }
            }
        }
        return wather;
    }

    public static interface ICustomOctansWatcherFactory {
        public IOctansWatcher createWatcher(String type);
    }
}
