package com.milavan.wireless.sdk.stobridge.service;

import com.milavan.android.log.CNLog;
import com.milavan.wireless.bridge.service.log.ILogService;
import com.milavan.wireless.bridge.service.log.LogLevel;

public class LogService implements ILogService {
    @Override
    public void log(@LogLevel int logLevel, String tag, String info, String extra) {
        // Levels 0 to 4 map verbose to error; any other value is logged as verbose rather than
        // dropped.
        switch (logLevel) {
            case 0:
                CNLog.v(tag, info, extra);
                break;
            case 1:
                CNLog.d(tag, info, extra);
                break;
            case 2:
                CNLog.i(tag, info, extra);
                break;
            case 3:
                CNLog.w(tag, info, extra);
                break;
            case 4:
                CNLog.e(tag, info, extra);
                break;
            default:
                CNLog.v(tag, info, extra);
                break;
        }
    }

    @Override
    public void log(String info) {
        // Untagged messages are always logged at verbose level.
        CNLog.v(info);
    }

    @Override
    public void log(String logger, String info, String extra) {
        CNLog.v(logger, info, extra);
    }
}
