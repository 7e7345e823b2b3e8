/*
 * Drives InnerLoopManager.init and the ad entry points on the fresh SDK and local StubAdServer
 * that SdkTestSupport sets up for each test. Where the answer comes back on the main looper, a
 * test waits with await until Result.calls is positive. It then checks Result.code, the stored
 * config and the server's hit counts.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestSupport {

    @Test
    public void knownMediaIdFetchesAndStoresTheConfigAndResetsUseStatus() {
        // The ad is stored as used before init runs, so the last assertion can see init reset
        // useStatus to 0.
        AdInfoEntity used = ad("mat-9");
        used.useStatus = 1;
        insert(used);

        Result result = init(MEDIA);
        await(() -> result.calls > 0);

        assertEquals(200, result.code);
        assertEquals("sk-demo-7f3a", AdConfigManager.getInstance().secureKey);
        assertTrue(ConfigStore.getInstance().getConfigData().contains("sk-demo-7f3a"));
        assertEquals(0, stored("mat-9").useStatus);
    }

    @Test
    public void unknownMediaIdGetsTheServersCodeAfterThreeRetries() {
        Result result = init("media-unknown");
        await(() -> result.calls > 0);

        assertEquals(4001, result.code);
        // Four hits are the first request plus three retries, each answered 4001 by the server,
        // which gives that code for any mediaId its inventory does not list.
        assertEquals(4, server.hits("/sdk/config"));
        assertEquals("", ConfigStore.getInstance().getConfigData());
    }

    @Test
    public void unreachableServerGives1201() {
        // With the server stopped, every config request fails at the connection rather than
        // getting an answer.
        server.stop();
        Result result = init(MEDIA);
        await(() -> result.calls > 0);

        assertEquals(InitFailCode.INIT_CALLBACK_FAIL_CODE_NETWORK.code, result.code);
    }

    @Test
    public void unparseableConfigAnswerFailsInit() {
        Result result = new Result();
        // The callback is called directly with a body that is not JSON, so no server round trip or
        // await is needed.
        new ConfigRequestCallback(null, 1, 0, result).onSuccess(200, "<html>");

        assertEquals(InitFailCode.INIT_CALLBACK_FAIL_CODE_NETWORK.code, result.code);
    }

    @Test
    public void emptyMediaIdGives1200AtOnce() {
        Result result = init("");

        // One call with no await shows that an empty mediaId is rejected synchronously, before any
        // request.
        assertEquals(1, result.calls);
        assertEquals(InitFailCode.INIT_CALLBACK_FAIL_CODE_MEDIAID.code, result.code);
    }

    @Test
    public void callsBeforeInitGive1204() {
        Result sync = new Result();
        Result async = new Result();
        // freshSdk dropped the singletons and this test never runs init, so both entry points
        // answer with the init-error code.
        InnerLoopManager.getAdsSync(app, PLACE, 2, false, sync);
        InnerLoopManager.getAdsAsync(app, PLACE, 2, 5, async);

        assertEquals(InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.code, sync.code);
        assertEquals(InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.code, async.code);
    }
}
