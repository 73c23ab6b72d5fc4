package com.milavan.one.hybrid.common.taskcenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds pending tasks by name until a page consumes them, and tells the executors registered for a
 * name when a task of that name is posted.
 */
public class CNCTaskCenter {
    private static final CNCTaskCenter INSTANCE = new CNCTaskCenter();

    private final Map<String, CNCTask> tasks = new LinkedHashMap<>();
    private final List<CNCTaskExecutor> executors = new ArrayList<>();

    public static CNCTaskCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(CNCTask task) {
        if (task == null || task.taskName == null) {
            return;
        }
        tasks.put(task.taskName, task);
        for (CNCTaskExecutor executor : new ArrayList<>(executors)) {
            if (task.taskName.equals(executor.getTaskName())) {
                executor.doTask();
            }
        }
    }

    public synchronized CNCTask getTask(String taskName) {
        return taskName == null ? null : tasks.get(taskName);
    }

    public synchronized void removeTask(CNCTask task) {
        if (task != null && tasks.get(task.taskName) == task) {
            tasks.remove(task.taskName);
        }
    }

    public synchronized void registerTaskExecutor(CNCTaskExecutor executor) {
        if (executor != null) {
            executors.add(executor);
        }
    }
}
