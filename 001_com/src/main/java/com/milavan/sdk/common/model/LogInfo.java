/*
 * Carries one log record in one of two shapes: a key with a description, or an API name with a
 * result code and message. Each constructor sets only its own fields and leaves the rest null.
 * Setters return this, so a record can be filled by chaining, as in new LogInfo(k,
 * d).setApi_name(n).
 */
package com.milavan.sdk.common.model;

public class LogInfo {
    private String log_key;
    private String log_desc;
    private String api_name;
    private String api_code;
    private String api_msg;

    public LogInfo(String log_key, String log_desc) {
        this.log_key = log_key;
        this.log_desc = log_desc;
    }

    /**
     * Leaves log_key and log_desc null.
     */
    public LogInfo(String api_name, String api_code, String api_msg) {
        this.api_name = api_name;
        this.api_code = api_code;
        this.api_msg = api_msg;
    }

    public String getApi_code() {
        return api_code;
    }

    public String getApi_msg() {
        return api_msg;
    }

    public String getApi_name() {
        return api_name;
    }

    public String getLog_desc() {
        return log_desc;
    }

    public String getLog_key() {
        return log_key;
    }

    public LogInfo setApi_code(String api_code) {
        this.api_code = api_code;
        return this;
    }

    public LogInfo setApi_msg(String api_msg) {
        this.api_msg = api_msg;
        return this;
    }

    public LogInfo setApi_name(String api_name) {
        this.api_name = api_name;
        return this;
    }

    public LogInfo setLog_desc(String log_desc) {
        this.log_desc = log_desc;
        return this;
    }

    public LogInfo setLog_key(String log_key) {
        this.log_key = log_key;
        return this;
    }

    /**
     * Lists all five fields whichever constructor was used; an unset field prints as null, giving
     * for example LogInfo{log_key='k', log_desc='d', api_name='null', ...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LogInfo{log_key='");
        sb.append(log_key);
        sb.append('\'');
        sb.append(", log_desc='");
        sb.append(log_desc);
        sb.append('\'');
        sb.append(", api_name='");
        sb.append(api_name);
        sb.append('\'');
        sb.append(", api_code='");
        sb.append(api_code);
        sb.append('\'');
        sb.append(", api_msg='");
        sb.append(api_msg);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
