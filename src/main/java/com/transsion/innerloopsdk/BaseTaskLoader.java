/*
 * Base for task loaders: each keeps the TaskEntity passed to it and the shared TaskRepository, and
 * returns a TaskEntity from load().
 */
package com.transsion.innerloopsdk;

public abstract class BaseTaskLoader {
    public TaskEntity task;
    public TaskRepository repository;

    public BaseTaskLoader(TaskEntity task) {
        this.task = task;
        this.repository = TaskRepository.getInstance();
    }

    public abstract TaskEntity load();
}
