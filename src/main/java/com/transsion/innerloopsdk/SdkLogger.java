/*
 * Writes SDK log lines through ObjectLogUtils when debug output is on, either through the
 * debugEnabled flag or a system property. The level picks e, w, i, d or v, and any other level
 * prints nothing. d and v always use InnerLoopManager.TAG.
 */
package com.transsion.innerloopsdk;

import android.util.Log;

import com.transsion.core.log.ObjectLogUtils;

import java.lang.reflect.Method;

public class SdkLogger {
    public static SdkLogger instance;
    public boolean debugEnabled;
    public ObjectLogUtils logUtil;

    public static SdkLogger getInstance() {
        if(instance == null) {
            synchronized (SdkLogger.class) {
                if(instance == null) {
                    instance = new SdkLogger();
                }
            }
        }
        return instance;
    }

    public SdkLogger() {
        // Starts from SdkState.debugMode; setInfoAndDebug later overwrites debugEnabled with the
        // builder's debug flag.
        debugEnabled = SdkState.debugMode;
        // These switches are fixed; whether anything prints is decided in log.
        logUtil = new ObjectLogUtils.Builder()
                .setLogSwitch(true)// log总开关
                .setConsoleSwitch(true)// 是否输出到控制台
                .setBorderSwitch(false)// 输出日志是否带边框开关
                .setLogHeadSwitch(false)// log 头开关
                .create();
    }

    public void log(int level, String tag, String message) {
        boolean shouldLog = debugEnabled;
        if (!shouldLog){
            // When the flag is off, the system property log.tag.inner.loop is read by reflection
            // on every call; only the exact value debug turns logging on, and a failed lookup
            // leaves it off.
            String debugProp = null;
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                debugProp = (String) method.invoke(clazz, "log.tag.inner.loop");
            } catch (Exception e) {
                e.printStackTrace();
            }
            shouldLog = "debug".equals(debugProp);
        }
        if (shouldLog) {
            switch (level) {
                case Log.ERROR:
                    logUtil.e(tag, message);
                    break;
                case Log.WARN:
                    logUtil.w(tag, message);
                    break;
                case Log.INFO:
                    logUtil.i(tag, message);
                    break;
                case Log.DEBUG:
                    logUtil.d(tag, message);
                    break;
                case Log.VERBOSE:
                    logUtil.v(tag, message);
                    break;
            }
        }
    }

    public void d(String message) {
        log(Log.DEBUG, InnerLoopManager.TAG, message);
    }

    public void v(String message) {
        log(Log.VERBOSE, InnerLoopManager.TAG, message);
    }

    public void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

}
