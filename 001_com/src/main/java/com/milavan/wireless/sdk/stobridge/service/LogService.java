/*
 * Routes bridge log calls to CNLog, picking the CNLog method that matches the level.
 */
package com.milavan.wireless.sdk.stobridge.service;

import com.milavan.android.log.CNLog;
import com.milavan.wireless.bridge.service.log.ILogService;
import com.milavan.wireless.bridge.service.log.LogLevel;

public class LogService implements ILogService {
    @Override
    public void log(@LogLevel int logLevel, String tag, String info, String extra) {
        switch (logLevel) {
            case LogLevel.VERBOSE:
                CNLog.v(tag, info, extra);
                break;
            case LogLevel.DEBUG:
                CNLog.d(tag, info, extra);
                break;
            case LogLevel.INFO:
                CNLog.i(tag, info, extra);
                break;
            case LogLevel.WARN:
                CNLog.w(tag, info, extra);
                break;
            case LogLevel.ERROR:
                CNLog.e(tag, info, extra);
                break;
            default:
                // An unknown level, e.g. a value outside the five LogLevel constants, falls back
                // to verbose instead of being dropped.
                CNLog.v(tag, info, extra);
                break;
        }
    }

    @Override
    public void log(String info) {
        // The overloads without a level always log at verbose.
        CNLog.v(info);
    }

    @Override
    public void log(String logger, String info, String extra) {
        // logger is passed where the tag goes in the level-based overload.
        CNLog.v(logger, info, extra);
    }
}
