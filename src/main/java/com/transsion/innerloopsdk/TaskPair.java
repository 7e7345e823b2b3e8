/*
 * Mutable holder for two TaskEntity values, stored as given, nulls included.
 */
package com.transsion.innerloopsdk;

public class TaskPair {
    public TaskEntity first;
    public TaskEntity second;

    public TaskPair(TaskEntity first, TaskEntity second) {
        this.first = first;
        this.second = second;
    }
}
