package com.transsion.innerloopsdk;

/**
 * Type 2 task: replays a stored tracking call. Success removes the task; a failure counts the try
 * in the stored parameters, and the task is removed once the tries reach adCount.
 */
public class AttributionRetryTaskExecutor extends BaseRetryTask<AttributionRequestParams> {

    public AttributionRetryTaskExecutor() {
        super(AttributionRequestParams.class);
    }

    @Override
    public void processTask(final TaskEntity taskInfo, final AttributionRequestParams retryParams) {
        AttributionManager.getInstance().executeAttribution(retryParams.type, retryParams.placeId, retryParams.materialId,
                retryParams.attributionUrl, retryParams.adEventId, retryParams.adSpaceId, retryParams.adCount, false, success -> {
                    // The count rises only on failure, because a success short-circuits first.
                    // With adCount 3, the first and second failed tries save the task and the
                    // third removes it. With adCount 0 or 1, the first failure removes it.
                    if (!success && ++retryParams.retryCount < retryParams.adCount) {
                        // The JSON is rewritten so that the raised count is stored for the next
                        // run.
                        taskInfo.parameters = JsonUtil.getInstance().toJson(retryParams);
                        TaskRepository.getInstance().saveTask(taskInfo);
                    } else {
                        TaskRepository.getInstance().removeTask(taskInfo);
                    }
                    finish(taskInfo);
                });
    }
}
