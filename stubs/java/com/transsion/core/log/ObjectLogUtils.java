// Stand-in for the maker's core library (not served by any registry): hands log lines on to android.util.Log.
package com.transsion.core.log;

import android.util.Log;

public class ObjectLogUtils {
    private final boolean enabled;

    private ObjectLogUtils(Builder builder) {
        enabled = builder.logSwitch && builder.consoleSwitch;
    }

    public void e(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }

    public void w(String tag, String message) {
        if (enabled) Log.w(tag, message);
    }

    public void i(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public void d(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public void v(String tag, String message) {
        if (enabled) Log.v(tag, message);
    }

    public static class Builder {
        private boolean logSwitch;
        private boolean consoleSwitch;

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Builder setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        /** Borders are not drawn by this stand-in. */
        public Builder setBorderSwitch(boolean borderSwitch) {
            return this;
        }

        /** Log heads are not written by this stand-in. */
        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
