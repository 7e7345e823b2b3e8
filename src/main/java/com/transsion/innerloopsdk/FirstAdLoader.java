package com.transsion.innerloopsdk;

import java.util.List;

public class FirstAdLoader extends BaseTaskLoader {

    public FirstAdLoader(TaskEntity task) {
        super(task);
    }

    @Override
    public TaskEntity load() {
        // Returns the first task of TASK_TYPE in the order the scheduler gives, or null when there
        // is none.
        List<TaskEntity> tasks = scheduler.getTasksByType(TaskConstants.TASK_TYPE);
        if (tasks.size() > 0) {
            return tasks.get(0);
        }
        return null;
    }
}
