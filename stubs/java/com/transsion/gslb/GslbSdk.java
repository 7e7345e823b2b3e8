// Stand-in for the maker's GSLB (host resolution) library: a host is served at the address in the
// system property gslb.server when it is set, else at https://<host>.
package com.transsion.gslb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GslbSdk {

    public interface InitListener {
        void onInitSuccess(Map<String, String> domains);

        void onInitFail();
    }

    public static void init(Context context, String[] hosts, InitListener listener) {
        Map<String, String> domains = new HashMap<>();
        for (String host : hosts) {
            domains.put(host, getDomain(host));
        }
        if (listener != null) {
            listener.onInitSuccess(domains);
        }
    }

    public static String getDomain(String host) {
        String server = System.getProperty("gslb.server");
        return server != null && !server.isEmpty() ? server : "https://" + host;
    }
}
