// Stand-in for the maker's http library (not served by any registry): downloads a RequestCall's URL
// to its pathname on a named pool of threads; callbacks are delivered on the main looper.
package com.transsion.http;

import com.transsion.http.impl.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

public class DownloadEngineEx {
    private static final Map<String, DownloadEngineEx> engines = new HashMap<>();
    private final ExecutorService executor;

    private DownloadEngineEx(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public static synchronized DownloadEngineEx getEngine(String name, int threads) {
        DownloadEngineEx engine = engines.get(name);
        if (engine == null) {
            engine = new DownloadEngineEx(threads);
            engines.put(name, engine);
        }
        return engine;
    }

    /** Writes to a temporary file first, so a failed download leaves no file at the pathname. */
    public void execute(RequestCall call, DownloadCallback callback) {
        executor.execute(() -> {
            File file = new File(call.pathname);
            File part = new File(call.pathname + ".part");
            try (Response response = HttpClient.OK_HTTP.newCall(call.request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long max = response.body().contentLength();
                long progress = 0;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; progress += n) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                long loaded = progress;
                RequestCall.MAIN.post(() -> {
                    callback.onLoading(call.url, loaded, max);
                    callback.onSuccess(call.url, file);
                });
            } catch (Exception e) {
                part.delete();
                RequestCall.MAIN.post(() -> callback.onFailure(call.url, e.toString()));
            }
        });
    }
}
