package com.milavan.one.hybrid.common.taskcenter;

/**
 * Is told when a task of its name is posted to the task centre.
 */
public interface CNCTaskExecutor {
    void doTask();

    String getTaskName();
}
