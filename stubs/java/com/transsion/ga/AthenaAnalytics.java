// Plain stand-in for the maker's analytics service: init does nothing; events are written by AthenaCust.
package com.transsion.ga;

import android.content.Context;

public class AthenaAnalytics {

    public static void init(Context context, String channel, int appId, boolean debug, boolean enable) {
    }
}
