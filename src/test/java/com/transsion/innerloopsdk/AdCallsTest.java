/*
 * Runs the public ad calls end to end against the stub server: loading, serving stored ads
 * synchronously and asynchronously, show and click tracking, unloading and destroying. Most tests
 * start from readyWithAds and the async ones from init. Each then checks stored ads, stored tasks,
 * server hits or reported events.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class AdCallsTest extends SdkTestSupport {

    @Test
    public void loadStoresALoopTaskAndBringsThePlacementsAds() {
        readyWithAds();

        TaskEntity task = TaskRepository.getInstance().getTaskByPlaceId(PLACE);
        assertTrue(task.isLoopTask);
        // The stored icon points at the stub server's own port, so the expected URL is rebuilt
        // from server.port().
        assertEquals("http://127.0.0.1:" + server.port() + "/images/red.png", stored("mat-101").appIcon);
    }

    @Test
    public void getAdsSyncServesStoredAdsOnceEach() {
        readyWithAds();
        Result first = new Result();
        Result second = new Result();
        Result third = new Result();
        // Three sync calls each ask for two. The first takes two ads and the second gets the only
        // one left. The third finds no valid stored ad and fails with NO_CACHE_DATA, so served ads
        // are not served again.
        InnerLoopManager.getAdsSync(app, PLACE, 2, false, first);
        InnerLoopManager.getAdsSync(app, PLACE, 2, false, second);
        InnerLoopManager.getAdsSync(app, PLACE, 2, false, third);

        assertEquals(Arrays.asList("mat-101", "mat-102"), first.ids());
        assertEquals(Arrays.asList("mat-103"), second.ids());
        assertEquals(InitFailCode.NO_CACHE_DATA.code, third.code);
    }

    @Test
    public void getAdsAsyncBringsAdsFromTheServerByScore() {
        Result init = init(MEDIA);
        await(() -> init.calls > 0);
        Result result = new Result();
        InnerLoopManager.getAdsAsync(app, PLACE, 3, 5, result);
        await(() -> result.calls > 0);

        // The order mat-101, mat-103, mat-102 follows the server's score rather than the stored
        // order, and the served ad ends up marked used with useStatus 1.
        assertEquals(Arrays.asList("mat-101", "mat-103", "mat-102"), result.ids());
        assertEquals(1, stored("mat-102").useStatus);
    }

    @Test
    public void getAdsAsyncAnswersOnceWhenTheTimeoutComesFirst() {
        Result init = init(MEDIA);
        await(() -> init.calls > 0);
        Result result = new Result();
        InnerLoopManager.getAdsAsync(app, PLACE, 2, 1, result);
        // The timeout is one second and the main looper is advanced one second. The callback fails
        // with NO_CACHE_DATA_TIMEOUT, the late answer still stores two ads, and the callback is
        // called only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(InitFailCode.NO_CACHE_DATA_TIMEOUT.code, result.code);
        await(() -> stored().size() == 2);
        assertEquals(1, result.calls);
    }

    @Test
    public void onShowCountsTracksAndRefillsTenSecondsLater() {
        readyWithAds();
        int adRequests = server.hits("/sdk/ads");
        InnerLoopManager.onShow(app, PLACE, "mat-101", "space-1", 0);

        assertEquals(1, stored("mat-101").clientShowTimes);
        await(() -> server.hits("/track/show/mat-101") == 1);
        assertEquals(1, events("show_sdk").size());
        // Advancing the main looper ten seconds lets the delayed refill run, seen as exactly one
        // more /sdk/ads hit than before the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> server.hits("/sdk/ads") == adRequests + 1);
    }

    @Test
    public void onClickOpensTheLinkTracksAndIgnoresAFastSecondClick() {
        readyWithAds();
        InnerLoopManager.onClick(app, PLACE, "mat-101", "space-1", 0);
        // The second, immediate click is ignored: only one activity starts, the click count stays
        // 1 and the server sees one click track.
        InnerLoopManager.onClick(app, PLACE, "mat-101", "space-1", 0);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://apps.example/puzzle", opened.getDataString());
        assertEquals(1, stored("mat-101").clientClickTimes);
        assertTrue(events("click_sdk").get(0).contains("jump_status=1"));
        assertTrue(events("click_sdk").get(0).contains("material_id=mat-101"));
        await(() -> server.hits("/track/click/mat-101") == 1);
    }

    @Test
    public void unLoadDropsThePlacementsStoredTask() {
        readyWithAds();
        assertNotNull(TaskRepository.getInstance().getTaskByPlaceId(PLACE));
        InnerLoopManager.unLoad(app, PLACE);

        assertNull(TaskRepository.getInstance().getTaskByPlaceId(PLACE));
        assertEquals(1, events("unBind").size());
    }

    @Test
    public void onDestroyMakesServedAdsAvailableAgain() {
        readyWithAds();
        InnerLoopManager.getAdsSync(app, PLACE, 3, false, new Result());
        InnerLoopManager.onDestroy(app, PLACE);
        Result again = new Result();
        InnerLoopManager.getAdsSync(app, PLACE, 3, false, again);

        assertEquals(3, again.ads.size());
    }
}
