/*
 * Checks BaseRetryTask.retryOnFailure with a task whose processTask always fails, counting runs,
 * load failures and finishing through plain fields.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseRetryTaskTest {
    private int runs;
    private int failures;
    private boolean finished;

    private final BaseRetryTask<RequestParams> alwaysFailing = new BaseRetryTask<RequestParams>() {
        @Override
        public void processTask(TaskEntity taskInfo, RequestParams retryParams) {
            runs++;
            retryOnFailure(taskInfo, retryParams, 1114, "no data");
        }
    };

    private TaskEntity task(int taskExecuteType) {
        TaskEntity task = new TaskEntity(1, taskExecuteType);
        task.listener = () -> finished = true;
        task.callback = new LoadListener<Object>() {
            @Override
            public void onLoadSuccess(Object o) {
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                failures++;
            }
        };
        return task;
    }

    @Test
    public void retryOnFailureRerunsUpToMaxRetryCountThenFailsOnce() {
        // Execute type 1 with retry count 0 runs four times, the first try plus three retries,
        // then reports one failure. With null parameters it reports at once without rerunning.
        alwaysFailing.processTask(task(1), new RequestParams(0));
        assertEquals(4, runs);
        assertEquals(1, failures);

        alwaysFailing.retryOnFailure(task(1), null, 1114, "no data");
        assertEquals(4, runs);
        assertEquals(2, failures);
    }

    @Test
    public void retryOnFailureOnlyFinishesAStoredTask() {
        // Execute type 0 is neither rerun nor reported as a failure, but its listener is still
        // told it finished.
        alwaysFailing.processTask(task(0), new RequestParams(0));

        assertEquals(1, runs);
        assertEquals(0, failures);
        assertTrue(finished);
    }
}
