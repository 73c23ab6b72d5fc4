/*
 * Chooses the upload watcher for a type string. A custom factory, when one is set, is asked first
 * and wins if it returns a watcher. Otherwise a CDSSReflectionWatcher is used, so callers must
 * handle a null result.
 */
package com.milavan.wireless.locus.transfer;

import com.milavan.wireless.transfer.locus.CDSSReflectionWatcher;

public class TransferWatcherFactory {
    public interface ICustomTransferWatcherFactory {
        ITransferWatcher createWatcher(String type);
    }

    private static ICustomTransferWatcherFactory customTransferWatcherFactory;

    public static void setCustomTransferWatcherFactory(ICustomTransferWatcherFactory customTransferWatcherFactory) {
        TransferWatcherFactory.customTransferWatcherFactory = customTransferWatcherFactory;
    }

    public static ICustomTransferWatcherFactory getCustomTransferWatcherFactory() {
        return customTransferWatcherFactory;
    }


    public static ITransferWatcher createWatcher(String type) {
        ITransferWatcher wather = null;

        if (getCustomTransferWatcherFactory() != null) {
            wather = getCustomTransferWatcherFactory().createWatcher(type);
        }

        if (wather != null) {
            return wather;
        }

        // Type "private_cdss" returns the reflection watcher even if isValid is false.
        // "private_auto" and any other type, including null, return it only when it is valid, else
        // null. Example: type "x" with an invalid watcher yields null.
        if ("private_cdss".equalsIgnoreCase(type)) {
            CDSSReflectionWatcher cdssReflectionTransferWatcher = new CDSSReflectionWatcher();
            wather = cdssReflectionTransferWatcher;
        } else if ("private_auto".equalsIgnoreCase(type)) {
            CDSSReflectionWatcher cdssReflectionTransferWatcher = new CDSSReflectionWatcher();
            if (cdssReflectionTransferWatcher.isValid()) {
                wather = cdssReflectionTransferWatcher;
            }

        } else {
            CDSSReflectionWatcher cdssReflectionTransferWatcher = new CDSSReflectionWatcher();
            if (cdssReflectionTransferWatcher.isValid()) {
                wather = cdssReflectionTransferWatcher;
            }
        }
        return wather;
    }
}
