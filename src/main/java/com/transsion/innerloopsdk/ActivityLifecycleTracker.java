/*
 * Tracks whether the app is in the foreground from activity resume and pause callbacks, and
 * publishes the result in AppState.isAppInForeground. A resume marks the app as foreground at
 * once. A pause only sets a flag and schedules a check 500 ms later on the same executor. That
 * check marks the app as background only if no resume cleared the flag in the meantime. The
 * callbacks only enqueue work; the flags are read and changed inside the executor's tasks.
 */
package com.transsion.innerloopsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tracks foreground state. The single-thread executor applies resume and pause updates and the
 * background checks in order.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by each pause and cleared by each resume. The delayed check reads it to tell whether a
     * resume arrived within the 500 ms window.
     */
    public boolean isPaused = true;
    public boolean isForeground;
    public ScheduledExecutorService executor;
    public ActivityLifecycleTracker() {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override 
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override 
    public void onActivityResumed(Activity activity) {
        executor.execute(() -> {
            // Only a background-to-foreground transition writes AppState and logs. Repeated
            // resumes just refresh the two flags.
            if (!this.isForeground) {
                try {
                    AppState.isAppInForeground = true;
                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【Foreground】 " + "registerLifecycleCallback: " + " background: " + true);
                } catch (Exception e) {
                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【Foreground】 " + "Listener thrown an exception: " + e);
                }
            }
            this.isPaused = false;
            this.isForeground = true;
        });
    }

    @Override 
    public void onActivityPaused(@NonNull Activity activity) {
        executor.execute(() -> {
                this.isPaused = true;
                try {
                    // Example: activity A pauses at 0 ms and activity B resumes at 100 ms. The
                    // resume task sets isPaused to false, so this check at about 500 ms does
                    // nothing and the app stays in the foreground. With no resume, both flags
                    // still hold and the app is marked as background.
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityLifecycleTracker.this.isForeground && ActivityLifecycleTracker.this.isPaused) {
                                ActivityLifecycleTracker.this.isForeground = false;
                                try {
                                    AppState.isAppInForeground = false;
                                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【Foreground】 " + "registerLifecycleCallback: " + " background: " + false);
                                } catch (Exception e) {
                                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【Foreground】 " + "Listener thrown an exception: " + e);
                                }
                            }
                        }
                    }, 500L, TimeUnit.MILLISECONDS);
                } catch (Throwable t) {
                    // A failed schedule, such as a rejection after the executor is shut down, is
                    // logged here and does not escape the executor task.
                    SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【Foreground】 " + "Background task failed with a throwable: " + t);
                }
            });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
