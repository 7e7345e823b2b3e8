/*
 * Runs a self-rescheduling JobScheduler job. When the network is up, each run asks the ad loader
 * to execute its retry task. At most once per eight hours, a run also stores a timestamp and sends
 * an activity event with the host app's package name and version code. scheduleRetryJob queues the
 * job. runJob does its work and then calls scheduleRetryJob with the normal delay, so the chain
 * keeps going only while each run reaches that call.
 */
package com.transsion.innerloopsdk.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.innerloopsdk.AdLoader;
import com.transsion.innerloopsdk.AppUtil;
import com.transsion.innerloopsdk.AthenaEvent;
import com.transsion.innerloopsdk.BaseJobService;
import com.transsion.innerloopsdk.SdkState;
import com.transsion.innerloopsdk.StormUiPrefs;

public class RetryTaskJobService extends BaseJobService {
    // 测试模式 5min，否则 10min
    public static final long retryIntervalMillis = SdkState.testMode ? 5 * 60 * 1000 : 10 * 60 * 1000;

    /**
     * 处理一次联网，首次固定，其他间隔 retryIntervalMillis
     */
    public static void scheduleRetryJob(Context context,boolean isImmediately) {

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            SdkState.logger.log(android.util.Log.VERBOSE, "InnerLoopSdkCore", " ---> call startJob  RetryTaskJobService ...");
            // Reusing one fixed job id means each schedule call replaces any pending job with that
            // id instead of adding another. The override deadline of twice the interval (20
            // minutes outside test mode) forces a run even if the network constraint is never met.
            JobInfo jobInfo = new JobInfo.Builder(136,
                    new ComponentName(context, RetryTaskJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(isImmediately ? 15*1000:retryIntervalMillis)
                    .setOverrideDeadline(retryIntervalMillis * 2)
                    .setPersisted(true) //持久化设备重启后执行
                    .build();
            jobScheduler.schedule(jobInfo);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SdkState.logger.log(android.util.Log.VERBOSE, "InnerLoopSdkCore", "onStopJob Id: " + params.getJobId());
        // False asks the system not to retry a job that was stopped early.
        return false;
    }

    @Override
    public boolean runJob(JobParameters params) {
        SdkState.logger.log(android.util.Log.VERBOSE, "InnerLoopSdkCore", "【RetryTaskJobService】 ===== onStartJob  INTERVAL->"+retryIntervalMillis);

        Context context = getApplicationContext();

        //每次轮询检查网络
        if (context != null) {
            // Any exception from the network check or retry task is swallowed, so the eight-hour
            // check and rescheduling below still run.
            try {
                if (AppUtil.isNetworkAvailable(context)) {
                    AdLoader.getInstance().executeRetryTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //每 8小时上报存一个标记
        long lastActTime = 0;
        SharedPreferencesUtil prefs = StormUiPrefs.getInstance().prefs;
        if (prefs != null) {
            // The default of 0 makes the elapsed time huge when no timestamp is stored yet, so the
            // first run always passes the eight-hour test.
            lastActTime = prefs.getLong("sdk_act_time_key", lastActTime);
        }
        long intervalActMillis = System.currentTimeMillis() - lastActTime;
        long eightHourActPeriod = 8 * 60 * 60 * 1000;
        // Eight hours is 28800000 ms, and the check is strictly greater than that.
        if (intervalActMillis > eightHourActPeriod) {
            long now = System.currentTimeMillis();
            SharedPreferencesUtil savePrefs = StormUiPrefs.getInstance().prefs;
            if (savePrefs != null) {
                // The timestamp is saved before the context check, so a missing core context skips
                // this period's event without retrying it.
                savePrefs.putLong("sdk_act_time_key", now);
            }
            Context coreCtx = CoreUtil.getContext();
            if (coreCtx != null) {
                Bundle bd = new Bundle();
                bd.putString("sdk_version", "1.0.0.012");
                bd.putString("mediaPkgName", coreCtx.getPackageName());
                bd.putString("mediaVersionCode", AppUtil.getVersionCode(coreCtx, coreCtx.getPackageName()) + "");
                AthenaEvent event = AthenaEvent.SDK_ACT;
                new AthenaCust(event.eventName, event.eventCode).trackCommon(bd, null).submit();
            }
        }
        //首次之外的所有情况都使用默认间隔
        scheduleRetryJob(getApplicationContext(),false);

        // False reports that all work finished synchronously inside this call.
        return false;
    }


}
