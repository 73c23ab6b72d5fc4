package com.milavan.wireless.cdss;

/**
 * A sync topic as the app registers it.
 */
public class Topic {
    public String name;
    public String version;
    public boolean needLogin;
    public int priority;

    public Topic() {
    }

    public Topic(String name, String version, boolean needLogin, int priority) {
        this.name = name;
        this.version = version;
        this.needLogin = needLogin;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Topic{" + name + ", v" + version + ", needLogin=" + needLogin + ", priority=" + priority + "}";
    }
}
