/*
 * Runs the subclass's runJob when the system starts a job and returns false whether it finishes or
 * throws, so the job counts as done at once.
 */
package com.transsion.innerloopsdk;

import android.app.job.JobParameters;
import android.app.job.JobService;

public abstract class BaseJobService extends JobService {
    @Override public boolean onStartJob(JobParameters params) {
        try {
            runJob(params);
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    public abstract boolean runJob(JobParameters params);
}
