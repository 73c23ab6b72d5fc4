/*
 * Receives download percentages and success or failure from the polling loop.
 */
package com.milavan.upgradesdk;

interface IProgressCallback {
    void onSuccess();

    void onFail();

    void onProgress(int progress);
}
