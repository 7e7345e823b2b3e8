package com.transsion.innerloopsdk;

public class ParameterTaskLoader extends BaseTaskLoader {

    public ParameterTaskLoader(TaskEntity task) {
        super(task);
    }

    @Override
    public TaskEntity load() {
        // Returns null without querying when the parameters JSON parses to null, which Gson does
        // for empty or null input.
        AttributionRequestParams params = JsonUtil.getInstance().gson.fromJson(task.parameters, AttributionRequestParams.class);
        if (params == null) return null;
        // Finds the first stored task whose parameters contain the key
        return repository.getTaskDao().loadTaskByParameter(params.taskKey);
    }
}
