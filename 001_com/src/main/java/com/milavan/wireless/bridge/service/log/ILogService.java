package com.milavan.wireless.bridge.service.log;

/**
 * The host's log.
 */
public interface ILogService {

    void log(@LogLevel int logLevel, String tag, String info, String extra);

    void log(String info);

    void log(String logger, String info, String extra);
}
