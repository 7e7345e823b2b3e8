/*
 * Loader for ad tasks. It parses the task's JSON parameters for a placeId and returns the stored
 * task for that place. It returns null when the parameters parse to nothing or no task is stored.
 */
package com.transsion.innerloopsdk;

public class AdTaskHelper extends BaseTaskLoader {

    public AdTaskHelper(TaskEntity task) {
        super(task);
    }

    @Override
    public TaskEntity load() {
        AdRequestParams adRequestParams = JsonUtil.getInstance().gson.fromJson(task.parameters, AdRequestParams.class);
        if (adRequestParams == null) {
            return null;
        }
        return repository.getTaskByPlaceId(adRequestParams.placeId);
    }

}
