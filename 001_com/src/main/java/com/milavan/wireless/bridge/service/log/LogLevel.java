package com.milavan.wireless.bridge.service.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    int VERBOSE = 0;
    int DEBUG = 1;
    int INFO = 2;
    int WARN = 3;
    int ERROR = 4;
}
