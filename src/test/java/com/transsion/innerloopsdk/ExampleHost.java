/*
 * Runs the SDK as a host app would, in one Robolectric test against a stub ad server: init, load,
 * sync and async fetches, show and click on the first ad, then unLoad and onDestroy, printing each
 * answer. Every callback sets answered, and waitForAnswer polls it, then clears it for the next
 * call.
 */
package com.transsion.innerloopsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.transsion.innerloopsdk.bean.AdResultBean;
import com.transsion.innerloopsdk.bean.InnerLoopConfigBuilder;
import com.transsion.innerloopsdk.callback.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.StubAdServer;

/**
 * The shortest host app: run with mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private final List<AdResultBean> ads = new ArrayList<>();
    private boolean answered;

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start(StubAdServer.DEFAULT_INVENTORY, 0);
        System.setProperty("gslb.server", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InnerLoopManager.init(activity, new InnerLoopConfigBuilder.Builder().setMediaId("media-demo").build(), new InitListener() {
            @Override
            public void onInitSuccess() {
                System.out.println("init: success, secureKey " + AdConfigManager.getInstance().secureKey);
                answered = true;
            }

            @Override
            public void onInitFailure(int code, String message) {
                System.out.println("init: failure " + code + " " + message);
                answered = true;
            }
        });
        waitForAnswer();

        InnerLoopManager.load(activity, "place-feed", 3, true);
        // Two seconds of main-looper idling give the load time to store ads before getAdsSync
        // reads them.
        idle(2000);
        // Each callback() call clears answered, so the wait below ends on any answer given after
        // the getAdsAsync callback is built.
        InnerLoopManager.getAdsSync(activity, "place-feed", 2, false, callback("getAdsSync"));
        InnerLoopManager.getAdsAsync(activity, "place-feed", 2, 5, callback("getAdsAsync"));
        waitForAnswer();

        // Show and click go to the first ad served, if any. The printed hit counts show whether
        // each tracking call reached the server.
        if (!ads.isEmpty()) {
            AdResultBean ad = ads.get(0);
            InnerLoopManager.onShow(activity, "place-feed", ad.materialId, "space-1", 0);
            InnerLoopManager.onClick(activity, "place-feed", ad.materialId, "space-1", 0);
            idle(1000);
            System.out.println("tracking hits for " + ad.materialId + ": show " + server.hits("/track/show/" + ad.materialId)
                    + ", click " + server.hits("/track/click/" + ad.materialId));
        }
        InnerLoopManager.unLoad(activity, "place-feed");
        InnerLoopManager.onDestroy(activity, "place-feed");
        System.out.println("unLoad and onDestroy done");
        server.stop();
    }

    private RequestCallback callback(String call) {
        answered = false;
        return new RequestCallback() {
            @Override
            public void onLoadSuccess(List<AdResultBean> list) {
                System.out.println(call + ": " + list);
                ads.addAll(list);
                answered = true;
            }

            @Override
            public void onLoadFailure(int code, String message) {
                System.out.println(call + ": failure " + code + " " + message);
                answered = true;
            }
        };
    }

    private void waitForAnswer() throws InterruptedException {
        // Polls at most 500 times at 20 ms each, about ten seconds, and goes on even with no
        // answer.
        for (int i = 0; i < 500 && !answered; i++) {
            idle(20);
        }
        answered = false;
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs the main looper's pending work and sleeps 10 ms until time is up, so work posted
        // from background threads meanwhile also runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
