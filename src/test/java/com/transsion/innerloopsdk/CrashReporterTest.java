/*
 * Checks which crashes CrashReporter reports and how it trims them, using throwables built from
 * hand-made stack frames.
 */
package com.transsion.innerloopsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrashReporterTest extends SdkTestSupport {

    private static Throwable crash(Throwable cause, String... classNames) {
        Throwable crash = new IllegalStateException("boom", cause);
        StackTraceElement[] trace = new StackTraceElement[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            trace[i] = new StackTraceElement(classNames[i], "run", "Source.java", 1);
        }
        crash.setStackTrace(trace);
        return crash;
    }

    @Test
    public void onlySdkCrashesAreReportedWithForeignFramesFiltered() {
        CrashReporter reporter = CrashReporter.getInstance();
        // Neither a crash with no SDK frame nor one whose frames include CrashReporter itself
        // produces a type=error event.
        reporter.reportException(crash(null, "com.example.host.Main", "java.lang.Thread"));
        reporter.reportException(crash(null, "com.transsion.innerloopsdk.AdManager", CrashReporter.class.getName()));
        assertEquals(0, events("type=error").size());

        Throwable hostCause = crash(null, "com.example.host.Worker");
        // The report keeps the SDK and android.os frames and contains
        // java.lang.IllegalStateException.<filtered>. It leaves out every com.example.host frame
        // and any Caused by section.
        reporter.reportException(crash(hostCause, "com.transsion.innerloopsdk.AdManager", "com.example.host.Main", "android.os.Handler"));

        String report = events("type=error").get(0);
        assertTrue(report.contains("java.lang.IllegalStateException.<filtered>"));
        assertTrue(report.contains("com.transsion.innerloopsdk.AdManager.run"));
        assertTrue(report.contains("android.os.Handler.run"));
        assertFalse(report.contains("com.example.host"));
        assertFalse(report.contains("Caused by"));
    }
}
