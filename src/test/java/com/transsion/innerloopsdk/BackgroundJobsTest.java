/*
 * Tests the SDK's background work: the retry job replaying stored tasks and rescheduling itself,
 * tracking-call retries after a failure, release of tracking answers, image caching, clean-up of
 * expired ads, the crash handler and foreground tracking. runRetryJob starts the job service by
 * hand, and attributionTasks reads the stored type 2 tasks, the tracking replays.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.transsion.innerloopsdk.bean.AdResultBean;
import com.transsion.innerloopsdk.job.RetryTaskJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class BackgroundJobsTest extends SdkTestSupport {

    private void runRetryJob() {
        // The service is created through Robolectric and its job is started directly with null
        // parameters, not through the JobScheduler.
        Robolectric.buildService(RetryTaskJobService.class).create().get().onStartJob(null);
    }

    private List<TaskEntity> attributionTasks() {
        return TaskRepository.getInstance().getTasksByType(2);
    }

    @Test
    public void retryJobReplaysStoredTasksReportsAndReschedules() {
        Result init = init(MEDIA);
        // Before the config has come, load only stores its task.
        InnerLoopManager.load(app, PLACE, 3, true);
        await(() -> init.calls > 0);
        // No ads yet, because load ran before the config. The retry job below replays the stored
        // load task: three ads get stored, one sdk_act event is reported, and job 136 is pending
        // again with retryIntervalMillis as its minimum latency.
        assertEquals(0, stored().size());

        runRetryJob();

        await(() -> stored().size() == 3);
        assertEquals(1, events("sdk_act").size());
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(136);
        assertEquals(RetryTaskJobService.retryIntervalMillis, job.getMinLatencyMillis());
    }

    @Test
    public void connectivityChangeReplaysAFailedTrackingCall() throws Exception {
        readyWithAds();
        int port = server.port();
        // With the server stopped, the show's tracking call fails and is stored as one type 2
        // task. Restarting on the same port keeps the stored URL reachable.
        server.stop();
        InnerLoopManager.onShow(app, PLACE, "mat-101", "space-1", 0);
        await(() -> attributionTasks().size() == 1);

        startServer(port);
        // The connectivity broadcast triggers the replay. Success removes the task, and the server
        // sees exactly one hit.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        await(() -> attributionTasks().isEmpty());
        assertEquals(1, server.hits("/track/show/mat-101"));
    }

    @Test
    public void attributionRetryCountsEachFailedTryAndDropsTheTaskAtTheAdsRetryCount() {
        readyWithAds();
        server.stop();
        InnerLoopManager.onShow(app, PLACE, "mat-101", "space-1", 0);
        await(() -> attributionTasks().size() == 1);

        // Each failed execute raises retryCount in the stored JSON by one. After two counted
        // tries, the third reaches the ad's retry count and the task is removed instead of saved.
        for (int tries = 1; tries < 3; tries++) {
            attributionTasks().get(0).execute(null);
            int expected = tries;
            // expected copies the loop variable, because a lambda may only capture an effectively
            // final local.
            await(() -> JsonUtil.getInstance().gson.fromJson(attributionTasks().get(0).parameters, AttributionRequestParams.class).retryCount == expected);
        }
        attributionTasks().get(0).execute(null);
        await(() -> attributionTasks().isEmpty());
    }

    @Test
    public void attributionAnswerReleasesItsBody() throws Exception {
        boolean[] closed = {false};
        ResponseBody body = new ResponseBody() {
            @Override public MediaType contentType() { return null; }
            @Override public long contentLength() { return 0; }
            @Override public BufferedSource source() { return new Buffer(); }
            @Override public void close() { closed[0] = true; }
        };
        String url = server.url() + "/track/show/mat-101";
        Response response = new Response.Builder().request(new Request.Builder().url(url).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
        // The callback is driven with a hand-built 200 response whose body records close(), so the
        // test can see the body released after a successful answer.
        new AttributionUploadCallback(null, 1, PLACE, "mat-101", "clk", "space-1", new AttributionManager.AttributionFailureHandler(
                null, false, "clk", PLACE, "mat-101", url, 1, "space-1", 3)).onResponse(null, response);

        assertTrue(closed[0]);
    }

    @Test
    public void imageCachingFillsTheResultsCacheUrls() {
        Result init = init(MEDIA);
        await(() -> init.calls > 0);
        // Without isNeedCache, load fetches at once and stores no task that the job would fetch
        // again, over the cache paths.
        InnerLoopManager.load(app, PLACE, 3, false);
        await(() -> stored().size() == 3);
        runRetryJob();
        await(() -> {
            for (AdInfoEntity ad : stored()) {
                if (ad.iconImageCache == null || ad.appImageCache == null) return false;
            }
            return true;
        });

        Result result = new Result();
        InnerLoopManager.getAdsSync(app, PLACE, 3, true, result);
        assertEquals(3, result.ads.size());
        for (AdResultBean ad : result.ads) {
            assertTrue(new File(ad.cacheImage.substring("file://".length())).isFile());
            assertTrue(new File(ad.iconCacheImage.substring("file://".length())).isFile());
        }
    }

    @Test
    public void expiredUnusedAdsAreDeletedWithTheirImages() throws Exception {
        File image = new File(app.getCacheDir(), "old-image");
        File icon = new File(app.getCacheDir(), "old-icon");
        assertTrue(image.createNewFile() && icon.createNewFile());
        // An unused ad started 73 hours ago with two real cache files sits beside a fresh ad that
        // must survive the clean-up.
        AdInfoEntity expired = ad("mat-old");
        expired.startTime = System.currentTimeMillis() - 73 * 3600 * 1000L;
        expired.appImageCache = image.getPath();
        expired.iconImageCache = icon.getPath();
        insert(expired);
        insert(ad("mat-new"));
        // init stores the clean-up task this way; the retry job runs it.
        AdLoader.getInstance().executeTask(new TaskEntity(4, 0), null);

        runRetryJob();

        assertNull(stored("mat-old"));
        assertEquals(1, stored().size());
        await(() -> !image.exists() && !icon.exists());
    }

    @Test
    public void crashHandlerReportsAnSdkCrashAndHandsItOn() {
        Throwable[] handedOn = new Throwable[1];
        // Setting a default handler before init lets the test see that the SDK's handler passes
        // the same throwable on after reporting it as a type=error event.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        init(MEDIA);
        RuntimeException crash = new RuntimeException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        assertTrue(events("type=error").get(0).contains("boom"));
    }

    @Test
    public void activityLifecycleTracksTheForeground() throws Exception {
        init(MEDIA);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        // The 600 ms sleep after pause comes before polling for isAppInForeground to turn false;
        // resume then has to turn it true again.
        Thread.sleep(600);
        await(() -> !AppState.isAppInForeground);

        activity.resume();
        await(() -> AppState.isAppInForeground);
        assertFalse(activity.get().isFinishing());
    }
}
