/*
 * Catches uncaught exceptions and reports those whose stack passes through SDK classes as an
 * SDK_TECH "error" event, then hands the exception to the stored previous handler. reportException
 * rebuilds the cause chain with only SDK, android. and java. frames kept, prints it to text and
 * submits it with the common SDK fields.
 */
package com.transsion.innerloopsdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.athenacust.AthenaCust;
import com.transsion.core.CoreUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Must be assigned before this object is installed as the handler, because uncaughtException
     * forwards to it after every report attempt.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static CrashReporter instance;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        if (ex == null) {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "【CrashHandler】 handleException--- ex==null");
        } else {
            // Reporting failures are caught and printed, so the exception still reaches
            // defaultHandler.
            try {
                reportException(ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【CrashHandler】 ---uncaughtException---  ");
        defaultHandler.uncaughtException(thread, ex);

    }


    public final void reportException(Throwable innerLoopSdkCrashInfo) {
        if (innerLoopSdkCrashInfo == null) {
            return;
        }

        // The first pass covers the whole cause chain. Reporting goes ahead only if some frame is
        // in the SDK package and no frame belongs to this class, so an exception raised while
        // reporting is not reported again.
        boolean hasTrimTargetFrame = false;
        boolean hasReportFrame = false;
        Throwable cause = innerLoopSdkCrashInfo;
        while (cause != null) {
            for (StackTraceElement element : cause.getStackTrace()) {
                String className = element.getClassName();
                hasTrimTargetFrame |= !TextUtils.isEmpty(className) && className.startsWith("com.transsion.innerloopsdk");
                hasReportFrame |= CrashReporter.class.getName().equals(element.getClassName());
            }
            cause = cause.getCause();
        }
        if (hasTrimTargetFrame && !hasReportFrame) {
            // Causes are pushed outermost first, so popping yields the innermost cause first and
            // each rebuilt Throwable can wrap the one built before it. Example: A is caused by B,
            // which is caused by C, and B has no SDK frame. C' is built, B is dropped, and A' is
            // then built with cause C'.
            LinkedList<Throwable> stack = new LinkedList<>();
            cause = innerLoopSdkCrashInfo;
            while (cause != null) {
                stack.push(cause);
                cause = cause.getCause();
            }
            Throwable prev = null;
            while (!stack.isEmpty()) {
                cause = stack.pop();
                StackTraceElement[] elements = cause.getStackTrace();
                List<StackTraceElement> result = new ArrayList<>();
                // A plain Throwable loses the original exception type, so this leading synthetic
                // frame records the original class name.
                result.add(new StackTraceElement(cause.getClass().getName(), "<filtered>", "<filtered>", 1));
                boolean hasTargetFrame = false;
                for (StackTraceElement e : elements) {
                    String className = e.getClassName();
                    if (!TextUtils.isEmpty(className) && className.startsWith("com.transsion.innerloopsdk")) {
                        result.add(e);
                        hasTargetFrame = true;
                    } else {
                        if (!TextUtils.isEmpty(className) && (className.startsWith("android.") || className.startsWith("java."))) {
                            result.add(e);
                        } else {
                            // Frames from any other package become placeholders, so the frame
                            // count and positions still match the original trace.
                            result.add(new StackTraceElement("<filtered>", "<filtered>", "<filtered>", 1));
                        }
                    }
                }
                if (hasTargetFrame) {
                    if (prev == null) {
                        prev = new Throwable(cause.getMessage());
                    } else {
                        prev = new Throwable(cause.getMessage(), prev);
                    }
                    prev.setStackTrace(result.toArray(new StackTraceElement[0]));
                }
            }
            if (prev != null) {
                StringWriter sw = new StringWriter();
                prev.printStackTrace(new PrintWriter(sw));
                String crashMessage = sw.toString();
                // The Context is checked only after the trace text is built; when it is null, the
                // report is dropped.
                final Context context = CoreUtil.getContext();
                if (context == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("sdk_version", "1.0.0.012");
                bundle.putString("mediaPkgName", context.getPackageName());
                bundle.putString("mediaVersionCode", AppUtil.getVersionCode(context, context.getPackageName()) + "");
                bundle.putString("type", "error");
                bundle.putString("message", crashMessage);
                new AthenaCust(AthenaEvent.SDK_TECH.eventName, AthenaEvent.SDK_TECH.eventCode)
                        .trackCommon(bundle, null)
                        .submit();
            }
        }
    }


}
