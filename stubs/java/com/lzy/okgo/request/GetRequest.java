/* Stand-in for OkGo's GetRequest. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

public class GetRequest<T> {
    protected final okhttp3.Request.Builder builder;

    public GetRequest(String url) {
        builder = new okhttp3.Request.Builder().url(url);
    }

    public void execute(AbsCallback<T> callback) {
        // Callbacks run on OkHttp's worker thread, unlike OkGo's main-thread delivery.
        OkGo.client.newCall(builder.build()).enqueue(callback);
    }
}
