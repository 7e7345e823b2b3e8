// Stand-in for the maker's http library (not served by any registry): one request, sent with OkHttp;
// callbacks are delivered on the main looper.
package com.transsion.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.transsion.http.impl.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    final boolean log;
    final String url;
    final String pathname;
    final Request request;

    RequestCall(boolean post, boolean log, String url, String pathname, Object tag, String content) {
        this.log = log;
        this.url = url;
        this.pathname = pathname;
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (post) {
            builder.post(RequestBody.create(JSON, content));
        }
        this.request = builder.build();
    }

    /** Sends the request; a non-2xx answer or an I/O error goes to onFailure. */
    public void execute(StringCallback callback) {
        if (log) Log.d("HttpClient", request.method() + " " + url);
        HttpClient.OK_HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(-1, e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    int code = answer.code();
                    String body = answer.body().string();
                    if (answer.isSuccessful()) {
                        MAIN.post(() -> callback.onSuccess(code, body));
                    } else {
                        MAIN.post(() -> callback.onFailure(code, answer.message(), null));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
