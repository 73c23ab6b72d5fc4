package com.milavan.one.hybrid.common.taskcenter;

import java.io.Serializable;
import java.util.Map;

/**
 * A named piece of work that native code leaves for a page to pick up, with its parameters.
 */
public class CNCTask implements Serializable {
    public String taskName;
    public Map<String, Object> params;

    public CNCTask() {
    }

    public CNCTask(String taskName, Map<String, Object> params) {
        this.taskName = taskName;
        this.params = params;
    }
}
