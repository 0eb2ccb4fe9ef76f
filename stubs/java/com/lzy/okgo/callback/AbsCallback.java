/* Stand-in for OkGo's AbsCallback: calls back on the main thread. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class AbsCallback<T> implements Callback {

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The error response holds a null body and no exception, unlike OkGo's, which carries the
        // failure's exception.
        onMainThread(() -> onError(new Response<>(null)));
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) {
        try (response) {
            if (!response.isSuccessful()) {
                throw new IOException();
            }
            T body = convertResponse(response);
            onMainThread(() -> onSuccess(new Response<>(body)));
        } catch (Exception e) {
            onFailure(call, null);
        }
    }
}
