/* Stand-in for OkGo's PostRequest. */
package com.lzy.okgo.request;

import okhttp3.FormBody;

public class PostRequest<T> extends GetRequest<T> {
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    /**
     * Without params, this stub sends GET, not POST.
     */
    public PostRequest<T> params(String key, String value) {
        builder.post(form.add(key, value).build());
        return this;
    }
}
