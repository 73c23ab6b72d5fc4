/*
 * A process-wide single instance that links the client's upload callback to whichever watcher is
 * currently set. The watcher never gets the client callback directly. It gets an internal
 * forwarder that looks up the current client callback on each result, so either side can be
 * replaced on its own. Upload requests go to the current watcher and are dropped when none is set.
 */
package com.milavan.wireless.locus.transfer;

public class TransferObserver implements ITransferObserver {
    private ITransferWatcher watcher;
    private static TransferObserver instance;
    private ITransferCallback callback;

    private TransferObserver() {
    }

    public static TransferObserver getInstance() {
        if (instance == null) {
            instance = new TransferObserver();
        }
        return instance;
    }

    @Override
    public void setWatcher(ITransferWatcher watcher) {
        // Setting the same watcher again does nothing. A new watcher first detaches the old
        // watcher's callback, so results from the old one no longer reach the client.
        // clientCallback is a field initializer, so it already exists when this runs.
        if (this.watcher == watcher) {
            return;
        }
        if (this.watcher != null) {
            this.watcher.setCallback(null);
        }

        this.watcher = watcher;
        if (this.watcher != null) {
            this.watcher.setCallback(clientCallback);
        }
    }

    @Override
    public ITransferWatcher getWatcher() {
        return watcher;
    }

    @Override
    public synchronized void setCallback(ITransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized ITransferCallback getCallback() {
        return this.callback;
    }

    /**
     * Results that arrive while no client callback is set are dropped.
     */
    private ITransferCallback clientCallback = new ITransferCallback() {
        @Override
        public void onSuccess(String deviceId, String record, String extraInfo) {
            ITransferCallback callback = TransferObserver.this.getCallback();
            if (callback == null) {
                return;
            }
            callback.onSuccess(deviceId, record, extraInfo);
        }

        @Override
        public void onFail(String deviceId, String record, String extraInfo, String errorInfo) {
            ITransferCallback callback = TransferObserver.this.getCallback();
            if (callback == null) {
                return;
            }
            callback.onFail(deviceId, record, extraInfo, errorInfo);
        }
    };

    @Override
    public synchronized void notifyUploadWatchers(String topic, String locations, String requestId) {
        if (getWatcher() != null) {
            getWatcher().notifyUpload(topic, locations, requestId);
        }
    }
}
