/*
 * Base callback that parses a response body with Gson into the type argument its subclass fixes,
 * so onSuccess gets an object instead of raw JSON.
 */
package com.gallerel.xiyijiang.callback;

import com.gallerel.xiyijiang.bean.LzyResponse;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    // Parses T, the subclass's type argument; a code other than 0 ends in onError.
    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        // A subclass that gives no type argument fails the ParameterizedType cast.
        T body = new Gson().fromJson(response.body().charStream(),
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        if (body instanceof LzyResponse && ((LzyResponse<?>) body).code != 0) {
            throw new IllegalStateException(((LzyResponse<?>) body).msg);
        }
        return body;
    }
}
