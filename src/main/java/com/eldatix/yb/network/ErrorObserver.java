/*
 * Base observer that funnels every non-null stream error into one abstract onError(ApiException),
 * leaving subscription and completion as no-ops for subclasses to override.
 */
package com.eldatix.yb.network;

import android.content.Context;

import com.eldatix.yb.network.ApiError.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 自定义Observer，将全局处理error归一化
 */
public abstract class ErrorObserver<T> implements Observer<T> {

    private Context context;

    public ErrorObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            if (e instanceof ApiException) {
                onError((ApiException) e);
            } else {
                // Errors that are not already ApiException are wrapped with code 1000; a null
                // throwable is dropped without reaching the subclass.
                onError(new ApiException(e, 1000));
            }
        }
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {

    }


}
