/*
 * Builds the Retrofit instance used for API calls and supplies RxJava transformers for threading
 * and response unwrapping. create stores the context and constructs a client whose constructor
 * rebuilds the static OkHttp client and Retrofit, so the most recent create decides which base URL
 * getRetrofit returns from any instance. Responses pass through ResultUnwrapper, which turns an
 * ApiResponse into its data or an exception, and ErrorResumer, which converts any error into an
 * error stream built by ApiError.from.
 */
package com.eldatix.yb.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static String baseUrl = "aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8=";
    private File cacheDir;
    private Cache cache = null;
    private static Retrofit retrofit;
    private static OkHttpClient httpClient;
    private static ResultTransformer resultTransformer = new ResultTransformer();
    private static Context appContext;

    private RetrofitClient() {
    }

    /**
     * A null context keeps the previously stored appContext, which the constructor needs for the
     * cache directory, so the first call must pass a non-null context.
     */
    public static RetrofitClient create(Context context, final String url) {
        if (context != null) {
            appContext = context;
        }
        return new RetrofitClient(context, url);
    }


    private RetrofitClient(Context context, final String url) {
        this(context, url, null);
    }

    private RetrofitClient(Context context, String url, Map<String, String> headers) {

        // A null or empty url falls back to baseUrl.
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        //设置缓存路径
        if (cacheDir == null) {
            // cacheDir and cache are instance fields, so each new client starts with them null and
            // creates them again here.
            cacheDir = new File(appContext.getCacheDir(), "app_cache");
        }

        //设置缓存 10M
        try {
            if (cache == null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MB limit; a failure to create the
                // cache is only logged and construction continues.
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            Log.e("OKHttp", "Could not create http cache", e);
        }

        //设置超时时间

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();


        // Bodies are parsed with Gson and calls return RxJava 2 types; Retrofit throws here for a
        // base URL it cannot parse or whose path does not end in a slash.
        retrofit = new Retrofit.Builder()
                .client(httpClient)//use client
                // 添加Gson转换器
                .addConverterFactory(GsonConverterFactory.create())
                // 添加RxJava适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url)
                .build();

    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Runs subscription and disposal on the io scheduler and delivers results on the Android main
     * thread; unlike the other transformers this is a per-instance field.
     */
    ObservableTransformer threadTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable observable) {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };


    private static class ResultTransformer<T> implements ObservableTransformer {
        @Override
        public ObservableSource apply(Observable observable) {
            // Unwraps each ApiResponse first, then maps any error, including the one
            // ResultUnwrapper throws, through ApiError.from into a new error stream.
            return observable.map(new ResultUnwrapper<T>()).onErrorResumeNext(new ErrorResumer<T>());
        }
    }

    public static class ResultUnwrapper<T> implements Function<ApiResponse<T>, T> {
        @Override
        public T apply(ApiResponse<T> response) {
            if (response.isSuccess()) {
                return response.getData();
            } else {
                // Code and msg are joined with no separator, so code 500 with msg "fail" gives
                // "500fail"; a null msg adds nothing.
                throw new RuntimeException(response.getCode() + (response.getMsg() != null ? response.getMsg() : ""));
            }
        }
    }

    public static class ErrorResumer<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) {
            return toErrorObservable(throwable);
        }

        public Observable<T> toErrorObservable(Throwable throwable) {
            return Observable.error(ApiError.from(throwable));
        }
    }


}
