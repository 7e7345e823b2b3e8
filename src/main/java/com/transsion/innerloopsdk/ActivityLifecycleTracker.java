package com.transsion.innerloopsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Tracks foreground state. The single-thread executor applies resume and pause updates in order.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public boolean isPaused = true;
    public boolean isForeground;
    public Executor executor;
    public ActivityLifecycleTracker() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override 
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override 
    public void onActivityResumed(Activity activity) {
        executor.execute(() -> {
            if (!this.isForeground) {
                try {
                    AppState.isAppInForeground = true;
                    SdkState.logger.log(6, "InnerLoopSdkCore", "【Foreground】 " + "registerLifecycleCallback: " + " background: " + true);
                } catch (Exception e) {
                    SdkState.logger.log(6, "InnerLoopSdkCore", "【Foreground】 " + "Listener thrown an exception: " + e);
                }
            }
            // Clearing isPaused cancels the effect of any pending background check.
            this.isPaused = false;
            this.isForeground = true;
        });
    }

    @Override 
    public void onActivityPaused(@NonNull Activity activity) {
        executor.execute(() -> {
                this.isPaused = true;
                try {
                    // The app counts as background only if still paused 500 ms later, so moving
                    // between activities does not flip the state.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (ActivityLifecycleTracker.this.isForeground && ActivityLifecycleTracker.this.isPaused) {
                                ActivityLifecycleTracker.this.isForeground = false;
                                try {
                                    AppState.isAppInForeground = false;
                                    SdkState.logger.log(6, "InnerLoopSdkCore", "【Foreground】 " + "registerLifecycleCallback: " + " background: " + false);
                                } catch (Exception e) {
                                    SdkState.logger.log(6, "InnerLoopSdkCore", "【Foreground】 " + "Listener thrown an exception: " + e);
                                }
                            }
                        }
                    }, 500L);
                } catch (Throwable t) {
                    SdkState.logger.log(6, "InnerLoopSdkCore", "【Foreground】 " + "Background task failed with a throwable: " + t);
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
