/*
 * Public entry point of the SDK. init checks the context and the media ID, installs the crash
 * handler and stores the config. It then posts the rest to the main thread: analytics and an init
 * event, a config request when no config is cached, the start-up tasks, the retry job, the network
 * receiver and a reset of ad use status in the database. Every other method first checks hasKey
 * (getAdsAsync also checks hasConfig), then delegates to CacheRepository or AdManager. Each
 * catches any exception so it never reaches the caller.
 */
package com.transsion.innerloopsdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.gslb.GslbSdk;
import com.transsion.innerloopsdk.bean.InnerLoopConfigBuilder;
import com.transsion.innerloopsdk.callback.RequestCallback;
import com.transsion.innerloopsdk.database.AppDatabase;
import com.transsion.innerloopsdk.job.RetryTaskJobService;

public class InnerLoopManager {
    public static final String TAG = "InnerLoopSdkCore";

    // 替换为实际的Athena应用ID
    private static final int ATHENA_APP_ID = 0;

    public static void init(Context context, InnerLoopConfigBuilder configBuilder) {
        init(context, configBuilder, null);
    }

    public static void init(Context context, InnerLoopConfigBuilder configBuilder, final InitListener initListener) {
        // configBuilder is read before any check, so it must not be null; a null context then
        // returns without calling the listener.
        SdkState.logger.log(Log.VERBOSE, TAG, "sdk init mediaId:" + configBuilder.getMediaId() + ";test:" + configBuilder.isTest() + ";debug:" + configBuilder.isDebug());
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(configBuilder.getMediaId())) {
            if (null != initListener) {
                SdkState.logger.log(Log.ERROR, TAG, "初始化失败-请检查媒体ID");
                InitFailCode failCode = InitFailCode.INIT_CALLBACK_FAIL_CODE_MEDIAID;
                // An empty media ID is the only case reported through the listener; without a
                // listener init just returns.
                initListener.onInitFailure(failCode.code, failCode.message);
            }
            return;
        }
        CoreUtil.init(context);
        CrashReporter crashReport = CrashReporter.getInstance();
        // The previous default handler is stored on the reporter before the reporter replaces it
        // as the default handler.
        crashReport.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        SdkState.logger.log(Log.VERBOSE, TAG, "【CrashHandler】 init mDefaultHandler : " + crashReport.defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(crashReport);
        SharedPreferencesUtil.bindApplication(context);
        // Synchronously stores the media ID as AdConfigManager's key, along with the test and
        // debug flags, before any posted work runs.
        setInfoAndDebug(configBuilder);
        // The posted block runs later on the main thread; when init is called from the main
        // thread, the GSLB init and lifecycle registration below run first.
        new Handler(Looper.getMainLooper()).post(() -> {
            AthenaAnalytics.init(context, "inner_cycle_sdk", ATHENA_APP_ID, configBuilder.isDebug(), false);
            String mediaId = configBuilder.getMediaId();
            Context appContext = CoreUtil.getContext();
            if (appContext != null) {
                Bundle customBundle = new Bundle();
                customBundle.putString("sdk_version", "1.0.0.012");
                customBundle.putString("mediaPkgName", appContext.getPackageName());
                customBundle.putString("mediaVersionCode", AppUtil.getVersionCode(appContext, appContext.getPackageName()) + "");
                customBundle.putString("type", "init");
                customBundle.putString("mid", mediaId);
                new AthenaCust(AthenaEvent.SDK_TECH.eventName, AthenaEvent.SDK_TECH.eventCode).trackCommon(customBundle, null).submit();
            }
            final AdConfigManager configManager = AdConfigManager.getInstance();
            // With a stored config the listener succeeds at once; otherwise a looping config task
            // (type 0, RequestParams(3)) is queued with a TaskResultCallback holding the config
            // manager and the listener.
            if (configManager.hasConfig()) {
                if (null != initListener) {
                    initListener.onInitSuccess();
                }
            } else {
                AdLoader
                        .getInstance()
                        .executeTask(new TaskEntity(0, 1, true, JsonUtil.getInstance().toJson(new RequestParams(3))), new TaskResultCallback(configManager, initListener));
            }
            AdLoader adLoader = AdLoader.getInstance();
            // Per TaskEntity.execute, type 4 runs ClearInvalidAdTask, type 3 runs
            // ImageCacheRetryTask, and the looping type 0 runs ConfigRequestTask with
            // RequestParams(0).
            adLoader.executeTask(new TaskEntity(4, 0), null);
            adLoader.executeTask(new TaskEntity(3), null);
            adLoader.executeTask(new TaskEntity(0, 0, true, JsonUtil.getInstance().toJson(new RequestParams(0))), null);
            RetryTaskJobService.scheduleRetryJob(CoreUtil.getContext(), true);
            //注册网络状态监听
            if (adLoader.networkReceiver == null) {
                adLoader.networkReceiver = new NetStatusReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Only the first init registers the receiver, so each broadcast arrives once.
                CoreUtil.getContext().registerReceiver(adLoader.networkReceiver, filter);
            }

            // 执行广告信息表的更新语句
            AdInfoDaoImpl adInfoDao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
            // Runs resetUseStatusStatement in its own transaction on the main thread; the
            // statement is released in finally, so it is returned even if the update throws.
            SupportSQLiteStatement statement = adInfoDao.resetUseStatusStatement.acquire();
            adInfoDao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                adInfoDao.database.setTransactionSuccessful();
            } finally {
                adInfoDao.database.endTransaction();
                adInfoDao.resetUseStatusStatement.release(statement);
            }
        });
        try {
            // Any exception here, including a ClassCastException from an application context that
            // is not an Application, is printed and swallowed, so init still returns normally.
            GslbSdk.init(context, new String[]{"api.market-one.example", "api.market-two.example",
                    "api.market-three.example", "ind-api.market-one.example",
                    "ind-api.market-two.example", "ind-api.market-three.example"}, new GslbInitListener());
            // 注册Activity生命周期监听
            ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(tracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInfoAndDebug(InnerLoopConfigBuilder configBuilder) {
        // A null builder changes nothing; debug is copied both to the logger, which decides
        // output, and to SdkState.
        if (configBuilder != null) {
            AdConfigManager.getInstance().key = configBuilder.getMediaId();
            SdkState.testMode = configBuilder.isTest();
            boolean debug = configBuilder.isDebug();
            SdkState.logger.debugEnabled = debug;
            SdkState.debugMode = debug;
        }
    }


    /**
     * 加载指定广告位的广告缓存
     *
     * @param placeId    广告位id
     */
    public static void load(Context context, String placeId, int cacheCount, boolean checkCache) {
        try {
            // Before init has stored a key, load only logs; it never throws to the caller because
            // every exception is printed.
            if (!AdConfigManager.getInstance().hasKey()) {
                SdkState.logger.log(Log.ERROR, TAG, "sdk not init");
                return;
            }
            CacheRepository.getInstance().loadCache(context, placeId, cacheCount, checkCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步获取广告数据
     *
     * @param placeId         广告位id
     * @param requestCallback 广告结果callback
     */
    public static void getAdsSync(Context context, String placeId, int expectCount, boolean fromCache, RequestCallback requestCallback) {
        try {
            // Before init, the callback fails at once with INIT_CALLBACK_FAIL_CODE_INIT_ERROR.
            if (!AdConfigManager.getInstance().hasKey()) {
                if (null != requestCallback) {
                    requestCallback.onLoadFailure(InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.code, InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.message);
                }
                return;
            }
            AdManager.getInstance().getAdsSync(placeId, expectCount, fromCache, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步获取广告数据
     *
     * @param placeId         广告位id
     * @param timeoutSeconds  超时秒数
     * @param requestCallback 广告结果callback
     */
    public static void getAdsAsync(Context context, String placeId, int expectCount, int timeoutSeconds, RequestCallback requestCallback) {
        try {
            // Unlike getAdsSync, this also fails while no config is stored, e.g. right after init
            // while the config task is still pending.
            if (!AdConfigManager.getInstance().hasKey() || !AdConfigManager.getInstance().hasConfig()) {
                if (null != requestCallback) {
                    requestCallback.onLoadFailure(InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.code, InitFailCode.INIT_CALLBACK_FAIL_CODE_INIT_ERROR.message);
                }
                return;
            }
            AdManager.getInstance().getAdsAsync(placeId, expectCount, timeoutSeconds, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据上报接口
     */
    public static void onShow(Context context, String placeId, String materialId, String cid, int position) {
        try {
            // Show events sent before init are dropped with only a log line.
            if (!AdConfigManager.getInstance().hasKey()) {
                SdkState.logger.log(Log.ERROR, TAG, "sdk not init");
                return;
            }
            AdManager.getInstance().onShow(placeId, materialId, cid, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onClick(Context context, String placeId, String materialId, String cid, int position) {
        try {
            if (!AdConfigManager.getInstance().hasKey()) {
                SdkState.logger.log(Log.ERROR, TAG, "sdk not init");
                return;
            }
            // Unlike onShow, onClick passes the context on to AdManager.
            AdManager.getInstance().onClick(context, placeId, materialId, cid, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放广告位缓存
     */
    public static void unLoad(Context context, String placeId) {
        // unLoad and onDestroy share the same guard and differ only in the AdManager method they
        // call.
        try {
            if (!AdConfigManager.getInstance().hasKey()) {
                SdkState.logger.log(Log.ERROR, TAG, "sdk not init");
                return;
            }
            AdManager.getInstance().unLoad(placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Context context, String placeId) {
        try {
            if (!AdConfigManager.getInstance().hasKey()) {
                SdkState.logger.log(Log.ERROR, TAG, "sdk not init");
                return;
            }
            AdManager.getInstance().onDestroy(placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
