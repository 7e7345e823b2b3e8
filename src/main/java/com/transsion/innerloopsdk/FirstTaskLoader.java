package com.transsion.innerloopsdk;

import java.util.List;

/**
 * Loader that picks the first stored task of the given task's type.
 */
public class FirstTaskLoader extends BaseTaskLoader {

    public FirstTaskLoader(TaskEntity task) {
        super(task);
    }

    @Override
    public TaskEntity load() {
        // Returns the first task of this task's type in the order the repository gives, or null when there
        // is none.
        List<TaskEntity> tasks = repository.getTasksByType(task.taskType);
        if (tasks.size() > 0) {
            return tasks.get(0);
        }
        return null;
    }
}
