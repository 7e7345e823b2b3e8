/*
 * Base class for the SDK tests under Robolectric. Before each test it clears the SDK's static
 * singletons and database instance, binds the core utilities to the test application and starts a
 * StubAdServer. The server's address goes into the gslb.server property, which GslbSdk returns for
 * every host; after the test the server is stopped and the database closed. Helpers run init and
 * load, pump the main looper until a condition holds, seed and read stored ads, and collect
 * tracker events from the log. Result records every callback so tests can wait on its call count
 * and check the code or ads.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.innerloopsdk.bean.AdResultBean;
import com.transsion.innerloopsdk.bean.InnerLoopConfigBuilder;
import com.transsion.innerloopsdk.callback.RequestCallback;
import com.transsion.innerloopsdk.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.StubAdServer;

/**
 * Each test gets a fresh SDK (its singletons dropped), a fresh database and the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    static final String MEDIA = "media-demo";
    static final String PLACE = "place-feed";
    Application app;
    StubAdServer server;

    @Before
    public void freshSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these static instances drops whatever earlier tests built in them, so config,
        // ads or settings cannot carry over between tests.
        AppDatabase.INSTANCE = null;
        AdConfigManager.instance = null;
        AdLoader.instance = null;
        AdManager.instance = null;
        SettingsManager.instance = null;
        StormUiPrefs.instance = null;
        CrashReporter.instance = null;
        AppUtil.lastClickTime = 0;
        // CoreUtil.getContext, used by insert, is null until this call.
        CoreUtil.init(app);
        // SharedPreferencesUtil.getInstance answers null until an application is bound.
        SharedPreferencesUtil.bindApplication(app);
        // Port 0 lets the system choose a free port, so consecutive tests never need the same
        // port.
        startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
        AppDatabase.getInstance(app).close();
    }

    /**
     * The property is set after the server is up, so url() already holds the bound port, even when
     * port 0 was asked for.
     */
    void startServer(int port) throws Exception {
        server = StubAdServer.start(StubAdServer.DEFAULT_INVENTORY, port);
        System.setProperty("gslb.server", server.url());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void await(BooleanSupplier condition) {
        // Each round idles the main looper, where RequestCall and DownloadEngineEx post their
        // callbacks, then sleeps 10 ms so the network and download threads can progress. For
        // example, a config answer read on an OkHttp thread only reaches Result after idle() runs
        // the posted task.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Once the deadline is past, the next check of a still-false condition fails the test
            // with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    Result init(String mediaId) {
        Result result = new Result();
        // Unless init rejects the input at once, the answer arrives later, so callers await
        // result.calls > 0.
        InnerLoopManager.init(app, new InnerLoopConfigBuilder.Builder().setMediaId(mediaId).build(), result);
        return result;
    }

    /** Init succeeded and load brought the placement's three ads into the database. */
    void readyWithAds() {
        Result result = init(MEDIA);
        await(() -> result.calls > 0);
        // load takes no callback, so the test polls the database until the placement's three rows
        // exist.
        InnerLoopManager.load(app, PLACE, 3, true);
        await(() -> stored().size() == 3);
    }

    static List<AdInfoEntity> stored() {
        return AdInfoRepository.getInstance().getAdInfosByPid(PLACE);
    }

    static AdInfoEntity stored(String materialId) {
        return AdInfoRepository.getInstance().getAdInfo(PLACE, materialId);
    }

    /** A valid, unused ad of material type 5, which needs no install check. */
    static AdInfoEntity ad(String materialId) {
        AdInfoEntity ad = new AdInfoEntity();
        ad.materialId = materialId;
        ad.pid = PLACE;
        ad.materialTypeId = 5;
        ad.expireTime = 72;
        ad.startTime = System.currentTimeMillis();
        ad.maxClickCount = 3;
        ad.isNoNetShow = 1;
        return ad;
    }

    /**
     * Writes straight through the DAO implementation's insertion adapter instead of the
     * repository, so a test can seed a row with any field values, such as an ad already marked
     * used.
     */
    static void insert(AdInfoEntity ad) {
        ((AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao()).insertionAdapter.insert(ad);
    }

    /** What the SDK reported to the event tracker, one line an event. */
    static List<String> events(String contains) {
        List<String> events = new ArrayList<>();
        // Matches log lines under AthenaCust.TAG, where AthenaCust.submit writes each event as one
        // Log.i line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AthenaCust.TAG)) {
            if (item.msg.contains(contains)) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /** Records what init or an ad call answers. */
    static class Result implements InitListener, RequestCallback {
        /**
         * Counts every callback of any kind, so a test can wait for the first answer or check that
         * exactly one came.
         */
        int calls;
        int code;
        List<AdResultBean> ads;

        @Override
        public void onInitSuccess() {
            calls++;
            // Success is stored as 200, so tests compare one field for both outcomes.
            code = 200;
        }

        @Override
        public void onInitFailure(int code, String message) {
            calls++;
            this.code = code;
        }

        @Override
        public void onLoadSuccess(List<AdResultBean> list) {
            calls++;
            ads = list;
        }

        @Override
        public void onLoadFailure(int errCode, String errMsg) {
            calls++;
            code = errCode;
        }

        /**
         * Needs a prior onLoadSuccess; before it, ads is null.
         */
        List<String> ids() {
            List<String> ids = new ArrayList<>();
            for (AdResultBean ad : ads) {
                ids.add(ad.materialId);
            }
            return ids;
        }
    }
}
