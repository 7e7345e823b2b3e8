// Stand-in for the maker's event tracker: an analytics service is not rebuilt, so submit writes the
// event's name, code and bundles to android.util.Log under the tag "AthenaCust".
package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class AthenaCust {
    public static final String TAG = "AthenaCust";
    private final String eventName;
    private final int eventCode;
    private Object data;
    private Bundle common;

    public AthenaCust(String eventName, int eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    public AthenaCust trackCommon(Bundle data, Bundle common) {
        this.data = data;
        this.common = common;
        return this;
    }

    public AthenaCust trackCommon(ArrayList<Bundle> data, Bundle common) {
        this.data = data;
        this.common = common;
        return this;
    }

    public void submit() {
        Log.i(TAG, eventName + " " + eventCode + " " + data + " " + common);
    }
}
