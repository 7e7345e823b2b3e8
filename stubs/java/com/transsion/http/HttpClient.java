// Stand-in for the maker's http library (not served by any registry): builds requests that OkHttp
// sends; see RequestCall and DownloadEngineEx.
package com.transsion.http;

import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpClient {
    static final OkHttpClient OK_HTTP = new OkHttpClient();

    public static Builder download(Context context) {
        return new Builder(false);
    }

    public static Builder post(Context context) {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private boolean log;
        private String url;
        private String pathname;
        private Object tag;
        private String content = "";

        Builder(boolean post) {
            this.post = post;
        }

        public Builder log(boolean log) {
            this.log = log;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder pathname(String pathname) {
            this.pathname = pathname;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** The JSON body of a POST. */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(post, log, url, pathname, tag, content);
        }
    }
}
